/*
 * The answer arrives on the request thread, so the url is kept and the object posts itself to the
 * view. On the UI thread it records the address on the current recording, reuses the view's
 * play-parameter object or builds one bound to the view's layout, play button and time line, and
 * hands playback to the video plugin from startMs.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.device.superav.model.VideoUrlInfo;
import com.tencent.device.superav.module.CloudWebVideoPlayerManager$VideoPlayParam;
import com.tencent.device.superav.ui.CloudVideoWebView;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.qphone.base.util.QLog;

import mqq.observer.BusinessObserver;
import org.json.JSONObject;

/**
 * The play address of the chosen recording ("get_cloud_storage_url": ret and url); the page plays
 * it from startMs into the recording, on the UI thread.
 */
public class CloudVideoWebViewStorageUrlObserver implements BusinessObserver, Runnable
{
	final CloudVideoWebView view;
	final long startMs;
	private String playUrl;

	public CloudVideoWebViewStorageUrlObserver(CloudVideoWebView view, long startMs)
	{
		this.view = view;
		this.startMs = startMs;
	}

	@Override
	public void onReceive(int type, boolean isSuccess, Bundle bundle)
	{
		JSONObject json = SmartDeviceUtil.okAnswer(isSuccess, bundle, "CloudVideoWebView");
		playUrl = json == null ? null : json.optString("url", null);
		view.post(this);
	}

	@Override
	public void run()
	{
		VideoUrlInfo info = CloudVideoWebView.getCurrentVideo(view);
		// Without a current recording, an address or a video plugin nothing plays, and the failure
		// is only logged.
		if (info == null || TextUtils.isEmpty(playUrl) || CloudVideoWebView.getVideoPlugin(view) == null)
		{
			QLog.e("CloudVideoWebView", 1, "no play address for " + (info == null ? null : info.name));
			return;
		}
		info.cloudUrl = playUrl;
		info.hasCloudUrl = true;
		CloudWebVideoPlayerManager$VideoPlayParam param = CloudVideoWebView.getPlayParam(view);
		if (param == null)
		{
			param = new CloudWebVideoPlayerManager$VideoPlayParam();
			param.videoLayout = CloudVideoWebView.getVideoLayout(view);
			param.playButton = CloudVideoWebView.getPlayButton(view);
			param.timeLineLayout = CloudVideoWebView.getTimeLineLayout(view);
			// The new object is stored on the view at once, so later answers reuse it with the
			// same layout bindings.
			CloudVideoWebView.setPlayParam(view, param);
		}
		param.videoInfo = info;
		param.startPosition = startMs;
		param.paused = false;
		// The manager gets the same parameters the plugin is about to play, with paused cleared.
		CloudVideoWebView.getPlayerManager(view).setPlayParam(param);
		CloudVideoWebView.getVideoPlugin(view).playVideoUrl(info, startMs);
	}
}
