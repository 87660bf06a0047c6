package unnamed;

import com.tencent.device.superav.module.CloudVideoPlayerManager;

/**
 * 1.2 s after a quiet start: a recording that is not playing yet shows that it is loading.
 */
public class DelayedStartTask implements Runnable
{
	final CloudVideoPlayerManager manager;

	public DelayedStartTask(CloudVideoPlayerManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{
		// Nothing changes if playback started within the delay, or if no play button shows.
		if (CloudVideoPlayerManager.isShowPlayButton(manager) && !CloudVideoPlayerManager.isPlaying(manager))
		{
			manager.changePlayButton(1);
		}
	}
}
