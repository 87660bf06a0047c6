package unnamed;

import android.view.View;

import com.tencent.device.superav.ui.SuperVideoActivity;

/**
 * A long press on the title shows or hides the session log overlay.
 */
public class SuperVideoLongClickListener implements View.OnLongClickListener
{
	final SuperVideoActivity activity;

	public SuperVideoLongClickListener(SuperVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v)
	{
		// The mediator is null until the session is set up; the press is consumed either way.
		if (SuperVideoActivity.getMediator(activity) != null)
		{
			SuperVideoActivity.getMediator(activity).reportStatus(true, null);
		}
		return true;
	}
}
