package unnamed;

import android.os.Bundle;

import com.tencent.device.superav.model.VideoUrlInfo;
import com.tencent.device.superav.ui.CloudVideoWebView;

import java.util.ArrayList;

import mqq.observer.BusinessObserver;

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
		// The parsing is shared with CloudVideoView1VideoListObserver; only the log tag and the
		// time parser differ.
		CloudVideoView1VideoListObserver.read(isSuccess, bundle, result, "CloudVideoWebView",
				time -> CloudVideoWebView.accessParseTimeMillis(view, time));
		view.post(this);
	}

	@Override
	public void run()
	{
		// Loading ends even for a failed or empty answer.
		CloudVideoWebView.setLoadingVideos(view, false);
		CloudVideoWebView.accessDismissProgress(view);
		// Replaced, not merged, so only this day's recordings show.
		CloudVideoWebView.getVideoList(view).clear();
		CloudVideoWebView.getVideoList(view).addAll(result);
		CloudVideoWebView.accessRefreshVideoList(view);
	}
}
