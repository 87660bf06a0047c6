package unnamed;

import com.tencent.device.superav.module.VideoPlayerWrapper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

/**
 * Stops and frees a player on a worker thread, as the SDK's release may take a while.
 */
public class PlayerReleaseTask implements Runnable
{
	final VideoPlayerWrapper wrapper;
	final TVK_IMediaPlayer player;

	public PlayerReleaseTask(VideoPlayerWrapper wrapper, TVK_IMediaPlayer player)
	{
		this.wrapper = wrapper;
		this.player = player;
	}

	@Override
	public void run()
	{
		// Stop comes before release. An exception from either is swallowed, so the worker thread
		// keeps running.
		try
		{
			player.stop();
			player.release();
		}
		catch (Exception e)
		{
			// a player that failed to open has nothing to stop
		}
	}
}
