/*
 * Sets the visibility of the play button in the manager's current play parameters. Any value other
 * than 1 shows the button with the play icon, so 0 and 2 act alike.
 */
package unnamed;

import android.view.View;

import com.tencent.device.R;
import com.tencent.device.superav.module.CloudVideoPlayerManager;
import com.tencent.device.superav.module.CloudVideoPlayerManager$VideoPlayParam;

/**
 * The play button: 0 shown (nothing playing), 1 hidden (playing or loading), 2 shown again after a
 * failure.
 */
public class ChangeButtonTask implements Runnable
{
	final CloudVideoPlayerManager manager;
	final int what;

	public ChangeButtonTask(CloudVideoPlayerManager manager, int what)
	{
		this.manager = manager;
		this.what = what;
	}

	@Override
	public void run()
	{
		CloudVideoPlayerManager$VideoPlayParam param = CloudVideoPlayerManager.getPlayParam(manager);
		// The parameters are read when the task runs, not when it is posted; with none, or no
		// button, nothing changes.
		if (param == null || param.playButton == null)
		{
			return;
		}
		if (what == 1)
		{
			param.playButton.setVisibility(View.GONE);
		}
		else
		{
			param.playButton.setImageResource(R.drawable.device_camera_play);
			param.playButton.setVisibility(View.VISIBLE);
		}
	}
}
