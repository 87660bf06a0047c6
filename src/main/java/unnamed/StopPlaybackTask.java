package unnamed;

import com.tencent.device.superav.module.CloudVideoPlayerManager;

/**
 * Ends the recording's playback and puts the play button back.
 */
public class StopPlaybackTask implements Runnable
{
	final CloudVideoPlayerManager manager;

	public StopPlaybackTask(CloudVideoPlayerManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{
		manager.changePlayButton(0);
		// Cleared before release, so the once-a-second view update ends at its next run.
		CloudVideoPlayerManager.setPlaying(manager, false);
		manager.releasePlayer();
	}
}
