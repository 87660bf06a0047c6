package unnamed;

import android.os.Bundle;

import com.tencent.device.superav.model.VideoUrlInfo;
import com.tencent.device.superav.ui.CloudVideoView1;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.ToLongFunction;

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
	/**
	 * Filled on the answer thread and copied into the view's list in run on the UI thread.
	 */
	private final ArrayList<VideoUrlInfo> result = new ArrayList<VideoUrlInfo>();

	public CloudVideoView1VideoListObserver(CloudVideoView1 view)
	{
		this.view = view;
	}

	@Override
	public void onReceive(int type, boolean isSuccess, Bundle bundle)
	{
		read(isSuccess, bundle, result, "CloudVideoView1", time -> CloudVideoView1.parseTimeMillis(view, time));
		view.post(this);
	}

	/**
	 * Fills result with the recordings of a day's answer, sorted by start, their times read by
	 * parseTime; a failed or unreadable answer leaves it empty.
	 */
	static void read(boolean isSuccess, Bundle bundle, ArrayList<VideoUrlInfo> result, String tag, ToLongFunction<String> parseTime)
	{
		// Cleared first, so a reused observer never keeps an earlier day's entries.
		result.clear();
		JSONObject json = SmartDeviceUtil.okAnswer(isSuccess, bundle, tag);
		JSONArray list = json == null ? null : json.optJSONArray("list");
		try
		{
			// A missing list leaves result empty, the same as a failed request.
			for (int i = 0; list != null && i < list.length(); i++)
			{
				JSONObject item = list.getJSONObject(i);
				VideoUrlInfo info = new VideoUrlInfo();
				info.name = item.optString("filename");
				info.url = item.optString("url");
				info.startTimeStr = item.optString("start_time");
				info.endTimeStr = item.optString("end_time");
				// Any exception from parsing or from the JSON lands in the catch, which drops the
				// whole list, not just this entry.
				info.startTime = parseTime.applyAsLong(info.startTimeStr);
				info.endTime = parseTime.applyAsLong(info.endTimeStr);
				result.add(info);
			}
			Collections.sort(result);
		}
		catch (Exception e)
		{
			QLog.e(tag, 1, "recording list unreadable: " + e);
			result.clear();
		}
	}

	@Override
	public void run()
	{
		CloudVideoView1.hideProgressDialog(view);
		// Replaced, not appended, so the view shows only this day.
		CloudVideoView1.getVideoList(view).clear();
		CloudVideoView1.getVideoList(view).addAll(result);
		CloudVideoView1.updateVideoState(view);
	}
}
