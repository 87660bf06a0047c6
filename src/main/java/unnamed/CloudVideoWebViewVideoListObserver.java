package unnamed;

import android.os.Bundle;

import com.tencent.device.superav.model.VideoUrlInfo;
import com.tencent.device.superav.ui.CloudVideoWebView;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Collections;

import mqq.observer.BusinessObserver;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A day's recordings for the web player ("device_get_vod_GetFileInfoByName": ret and list of
 * filename, url, start_time and end_time as "yyyy-MM-dd-HH-mm-ss"), shown on the UI thread.
 */
public class CloudVideoWebViewVideoListObserver implements BusinessObserver, Runnable
{
	final CloudVideoWebView view;
	private final ArrayList<VideoUrlInfo> result = new ArrayList<VideoUrlInfo>();

	public CloudVideoWebViewVideoListObserver(CloudVideoWebView view)
	{
		this.view = view;
	}

	@Override
	public void onReceive(int type, boolean isSuccess, Bundle bundle)
	{
		result.clear();
		JSONObject json = SmartDeviceUtil.okAnswer(isSuccess, bundle, "CloudVideoWebView");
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
				info.startTime = CloudVideoWebView.accessParseTimeMillis(view, info.startTimeStr);
				info.endTime = CloudVideoWebView.accessParseTimeMillis(view, info.endTimeStr);
				result.add(info);
			}
			Collections.sort(result);
		}
		catch (Exception e)
		{
			QLog.e("CloudVideoWebView", 1, "recording list unreadable: " + e);
			result.clear();
		}
		view.post(this);
	}

	@Override
	public void run()
	{
		CloudVideoWebView.setLoadingVideos(view, false);
		CloudVideoWebView.accessDismissProgress(view);
		CloudVideoWebView.getVideoList(view).clear();
		CloudVideoWebView.getVideoList(view).addAll(result);
		CloudVideoWebView.accessRefreshVideoList(view);
	}
}
