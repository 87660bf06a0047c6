/*
 * Runnable that replays the manager's current video through its web view plugin, starting at the
 * offset seekMs. It returns without effect when the play parameters, their video info or the
 * plugin are missing.
 */
package unnamed;

import com.tencent.device.superav.module.CloudWebVideoPlayerManager;
import com.tencent.device.superav.module.CloudWebVideoPlayerManager$VideoPlayParam;

/**
 * The page plays its recording again from seekMs.
 */
public class PlayerSeekTask implements Runnable
{
	final CloudWebVideoPlayerManager manager;
	final long seekMs;

	public PlayerSeekTask(CloudWebVideoPlayerManager manager, long seekMs)
	{
		this.manager = manager;
		this.seekMs = seekMs;
	}

	@Override
	public void run()
	{
		CloudWebVideoPlayerManager$VideoPlayParam param = CloudWebVideoPlayerManager.playParamOf(manager);
		if (param == null || param.videoInfo == null || CloudWebVideoPlayerManager.webViewPluginOf(manager) == null)
		{
			return;
		}
		CloudWebVideoPlayerManager.webViewPluginOf(manager).playVideoUrl(param.videoInfo, seekMs);
	}
}
