package unnamed;

import com.tencent.device.superav.ui.LiveVideoView;

import java.util.TimerTask;

/**
 * 500 ms after a pan, tilt or zoom command: the next one may be sent.
 */
public class PlatformControlTimerTask extends TimerTask
{
	final LiveVideoView view;

	public PlatformControlTimerTask(LiveVideoView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		// This runs on the Timer's thread, not the UI thread, and only re-enables control.
		LiveVideoView.setControlEnabled(view, true);
	}
}
