package unnamed;

import com.tencent.device.superav.module.CloudVideoPlayerManager$VideoPlayParam;
import com.tencent.device.superav.module.CloudVideoPlayerManager$VideoStatusListener;
import com.tencent.device.superav.ui.CloudVideoView1;

/**
 * A recording played to its end: playback goes on with the one before it in the day's list.
 */
public class VideoStatusListenerImpl implements CloudVideoPlayerManager$VideoStatusListener
{
	final CloudVideoView1 view;

	public VideoStatusListenerImpl(CloudVideoView1 view)
	{
		this.view = view;
	}

	@Override
	public void onVideoStatusChanged(CloudVideoPlayerManager$VideoPlayParam param)
	{
		// A null param names no recording, so nothing plays next; otherwise the recording before
		// param's one plays.
		if (param != null)
		{
			view.playPreviousVideo(param.videoInfo);
		}
	}
}
