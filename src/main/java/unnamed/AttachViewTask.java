/*
 * Runs once the player wrapper's view is attached and opens the manager's current URL at the start
 * position of its play parameters.
 */
package unnamed;

import com.tencent.device.superav.module.CloudVideoPlayerManager;
import com.tencent.device.superav.module.CloudVideoPlayerManager$VideoPlayParam;

/**
 * With the player's view attached, the recording is opened at the requested position.
 */
public class AttachViewTask implements Runnable
{
	final CloudVideoPlayerManager manager;

	public AttachViewTask(CloudVideoPlayerManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{
		CloudVideoPlayerManager$VideoPlayParam param = CloudVideoPlayerManager.getPlayParam(manager);
		// While the wrapper, parameters or URL is missing nothing opens, and the task does not
		// retry.
		if (manager.playerWrapper == null || param == null || CloudVideoPlayerManager.getCurrentUrl(manager) == null)
		{
			return;
		}
		manager.playerWrapper.openUrl(CloudVideoPlayerManager.getCurrentUrl(manager), 0, param.startPosition, false);
	}
}
