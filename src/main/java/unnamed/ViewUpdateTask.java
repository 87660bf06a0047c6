/*
 * Moves the time line to the player's position, then reposts itself on the manager's handler. The
 * loop ends once playing is false, the player or play parameters are gone, or there is no handler.
 */
package unnamed;

import com.tencent.device.superav.module.CloudVideoPlayerManager;
import com.tencent.device.superav.module.CloudVideoPlayerManager$VideoPlayParam;

/**
 * Once a second while a recording plays: the time line follows the play position.
 */
public class ViewUpdateTask implements Runnable
{
	final CloudVideoPlayerManager manager;

	public ViewUpdateTask(CloudVideoPlayerManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{
		CloudVideoPlayerManager$VideoPlayParam param = CloudVideoPlayerManager.getPlayParam(manager);
		if (param == null || manager.playerWrapper == null || !CloudVideoPlayerManager.isPlaying(manager))
		{
			return;
		}
		if (param.timeLineLayout != null && param.videoInfo != null)
		{
			long position = manager.playerWrapper.getCurrentPosition();
			// The player position counts from the recording's start, so the recording's start time
			// is added: a start time of 10000 plus a position of 2500 gives 12500.
			param.timeLineLayout.onPlayProgressRate(0f, param.videoInfo.startTime + position);
		}
		if (CloudVideoPlayerManager.getHandler(manager) != null)
		{
			CloudVideoPlayerManager.getHandler(manager).postDelayed(this, 1000L);
		}
	}
}
