package unnamed;

import com.tencent.device.superav.module.CloudVideoPlayerManager;
import com.tencent.device.superav.module.CloudVideoPlayerManager$VideoPlayParam;
import com.tencent.device.superav.module.VideoPlayerWrapper;

/**
 * Opens a recording: on a worker thread the player is made (after the player plug-in is installed,
 * which replays the request), then on the UI thread it takes the place of the old one and its view
 * is attached.
 */
public class PlayVideoTask implements Runnable
{
	final CloudVideoPlayerManager manager;
	final CloudVideoPlayerManager$VideoPlayParam param;
	private VideoPlayerWrapper wrapper;

	public PlayVideoTask(CloudVideoPlayerManager manager, CloudVideoPlayerManager$VideoPlayParam param)
	{
		this.manager = manager;
		this.param = param;
	}

	@Override
	public void run()
	{
		// The same instance runs twice: first on a worker with no wrapper, then from the handler
		// with the wrapper it made.
		if (wrapper == null)
		{
			if (!CloudVideoPlayerManager.getPluginInstall(manager).isInstalled())
			{
				// Nothing is built yet; the pending flag lets the finished install replay the
				// request.
				CloudVideoPlayerManager.setPlayPending(manager, true);
				CloudVideoPlayerManager.getPluginInstall(manager).startInstall();
				return;
			}
			wrapper = CloudVideoPlayerManager.createPlayerWrapper(manager, param);
			CloudVideoPlayerManager.setCurrentUrl(manager, param.videoInfo.cloudUrl);
			if (CloudVideoPlayerManager.getHandler(manager) != null)
			{
				CloudVideoPlayerManager.getHandler(manager).post(this);
			}
			return;
		}
		// UI thread: a newer request has taken over, or the old player gives way.
		if (manager.getPlayParam() != param)
		{
			// The request changed, by identity, while the player was being made, so the new player
			// is dropped.
			wrapper.release();
			return;
		}
		if (manager.playerWrapper != null && manager.playerWrapper != wrapper)
		{
			// The old player is released only when it is a different object, so reusing the
			// current one does not release it.
			manager.playerWrapper.release();
		}
		// The new player is assigned before attachPlayerView, so it is this player's view that
		// gets attached.
		manager.playerWrapper = wrapper;
		manager.attachPlayerView();
	}
}
