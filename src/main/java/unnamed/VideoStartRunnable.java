package unnamed;

import com.tencent.device.superav.ui.LiveVideoView;

/**
 * Starts the audio-only animation once its view is shown.
 */
public class VideoStartRunnable implements Runnable
{
	final LiveVideoView view;

	public VideoStartRunnable(LiveVideoView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		// The animation may be null when this runs; then nothing starts.
		if (LiveVideoView.getAudioAnimation(view) != null)
		{
			LiveVideoView.getAudioAnimation(view).start();
		}
	}
}
