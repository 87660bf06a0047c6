/*
 * Restarts the manager's existing player, then marks it playing, switches the play button and
 * schedules the view updates.
 */
package unnamed;

import com.tencent.device.superav.module.CloudVideoPlayerManager;

/**
 * Plays the paused recording again.
 */
public class StartPlaybackTask implements Runnable
{
	final CloudVideoPlayerManager manager;

	public StartPlaybackTask(CloudVideoPlayerManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{
		if (manager.playerWrapper == null)
		{
			return;
		}
		manager.playerWrapper.start();
		// The flag must be set before scheduling, since ViewUpdateTask returns at once while
		// playing is false.
		CloudVideoPlayerManager.setPlaying(manager, true);
		manager.changePlayButton(1);
		CloudVideoPlayerManager.scheduleViewUpdate(manager);
	}
}
