/*
 * The answer carrying the play address arrives on the request thread, so the url is kept in a
 * field and the object posts itself to the view. On the UI thread it stores the address on the
 * current recording, reuses or builds a play-parameter object bound to the view's layout, play
 * button and time line, and starts playback through the view's player manager.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.device.superav.model.VideoUrlInfo;
import com.tencent.device.superav.module.CloudVideoPlayerManager$VideoPlayParam;
import com.tencent.device.superav.ui.CloudVideoView1;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.qphone.base.util.QLog;

import mqq.observer.BusinessObserver;
import org.json.JSONObject;

/**
 * The play address of the chosen recording ("get_cloud_storage_url": ret and url); the player
 * opens it at startPosition ms into the recording, on the UI thread.
 */
public class CloudVideoView1StorageUrlObserver implements BusinessObserver, Runnable
{
	final CloudVideoView1 view;
	final int startPosition;
	final boolean showLoading;
	private String playUrl;

	public CloudVideoView1StorageUrlObserver(CloudVideoView1 view, int startPosition, boolean showLoading)
	{
		this.view = view;
		this.startPosition = startPosition;
		this.showLoading = showLoading;
	}

	@Override
	public void onReceive(int type, boolean isSuccess, Bundle bundle)
	{
		JSONObject json = SmartDeviceUtil.okAnswer(isSuccess, bundle, "CloudVideoView1");
		// A null answer or a missing url key leaves playUrl null, which run logs and stops on.
		playUrl = json == null ? null : json.optString("url", null);
		view.post(this);
	}

	@Override
	public void run()
	{
		VideoUrlInfo info = CloudVideoView1.getCurrentVideoInfo(view);
		if (info == null || TextUtils.isEmpty(playUrl))
		{
			QLog.e("CloudVideoView1", 1, "no play address for " + (info == null ? null : info.name));
			return;
		}
		info.cloudUrl = playUrl;
		info.hasCloudUrl = true;
		CloudVideoPlayerManager$VideoPlayParam param = CloudVideoView1.getPlayerManager(view).getPlayParam();
		// The player manager's parameters are tried first, then the view's own; a new object is
		// made only when both are null, and only then does it get the view's status listener.
		if (param == null)
		{
			param = CloudVideoView1.getPlayParam(view);
		}
		if (param == null)
		{
			param = new CloudVideoPlayerManager$VideoPlayParam();
			param.statusListener = view.videoStatusListener;
		}
		param.videoLayout = CloudVideoView1.getVideoLayout(view);
		param.playButton = CloudVideoView1.getPlayImage(view);
		param.timeLineLayout = CloudVideoView1.getTimeLineLayout(view);
		param.videoInfo = info;
		param.startPosition = startPosition;
		// Clearing stopped lets a reused parameter object from an earlier stopped playback play
		// again.
		param.stopped = false;
		CloudVideoView1.setPlayParam(view, param);
		CloudVideoView1.getPlayerManager(view).playVideo2(param, showLoading);
	}
}
