package unnamed;

import android.os.Bundle;

import com.tencent.device.superav.model.VideoUrlInfo;
import com.tencent.device.superav.ui.CloudVideoView1;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Collections;

import mqq.observer.BusinessObserver;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A day's recordings ("device_get_vod_GetFileInfoByName": ret and list of filename, url,
 * start_time and end_time as "yyyy-MM-dd-HH-mm-ss"), sorted by start and shown on the UI thread.
 * A failed request shows the day as empty.
 */
public class CloudVideoView1VideoListObserver implements BusinessObserver, Runnable
{
	final CloudVideoView1 view;
	private final ArrayList<VideoUrlInfo> result = new ArrayList<VideoUrlInfo>();

	public CloudVideoView1VideoListObserver(CloudVideoView1 view)
	{
		this.view = view;
	}

	@Override
	public void onReceive(int type, boolean isSuccess, Bundle bundle)
	{
		result.clear();
		JSONObject json = SmartDeviceUtil.okAnswer(isSuccess, bundle, "CloudVideoView1");
		JSONArray list = json == null ? null : json.optJSONArray("list");
		try
		{
			for (int i = 0; list != null && i < list.length(); i++)
			{
				JSONObject item = list.getJSONObject(i);
				VideoUrlInfo info = new VideoUrlInfo();
				info.name = item.optString("filename");
				info.url = item.optString("url");
				info.startTimeStr = item.optString("start_time");
				info.endTimeStr = item.optString("end_time");
				info.startTime = CloudVideoView1.parseTimeMillis(view, info.startTimeStr);
				info.endTime = CloudVideoView1.parseTimeMillis(view, info.endTimeStr);
				result.add(info);
			}
			Collections.sort(result);
		}
		catch (Exception e)
		{
			QLog.e("CloudVideoView1", 1, "recording list unreadable: " + e);
			result.clear();
		}
		view.post(this);
	}

	@Override
	public void run()
	{
		CloudVideoView1.hideProgressDialog(view);
		CloudVideoView1.getVideoList(view).clear();
		CloudVideoView1.getVideoList(view).addAll(result);
		CloudVideoView1.updateVideoState(view);
	}
}
