/*
 * Runnable that sets the web player's play button from a state code. It reads the manager's
 * current play parameters and does nothing when there are none or no button. Otherwise it hides
 * the button or shows it with the play image.
 */
package unnamed;

import android.view.View;

import com.tencent.device.R;
import com.tencent.device.superav.module.CloudWebVideoPlayerManager;
import com.tencent.device.superav.module.CloudWebVideoPlayerManager$VideoPlayParam;

/**
 * The web player's play button: hidden while the page plays (1) or moves on (4), shown otherwise.
 */
public class PlayerIconUpdater implements Runnable
{
	final CloudWebVideoPlayerManager manager;
	final int how;

	public PlayerIconUpdater(CloudWebVideoPlayerManager manager, int how)
	{
		this.manager = manager;
		this.how = how;
	}

	@Override
	public void run()
	{
		CloudWebVideoPlayerManager$VideoPlayParam param = CloudWebVideoPlayerManager.playParamOf(manager);
		if (param == null || param.playButton == null)
		{
			return;
		}
		if (how == 1 || how == 4)
		{
			param.playButton.setVisibility(View.GONE);
		}
		else
		{
			// Every code other than 1 and 4, such as 0 or 2, lands here and shows the button with
			// the play image set again.
			param.playButton.setImageResource(R.drawable.device_camera_play);
			param.playButton.setVisibility(View.VISIBLE);
		}
	}
}
