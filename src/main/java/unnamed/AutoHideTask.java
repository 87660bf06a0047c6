package unnamed;

import android.view.View;

import com.tencent.device.superav.ui.AudiencesFloatingView;

/**
 * 5 s after the viewers badge showed: it hides and stays hidden.
 */
public class AutoHideTask implements Runnable
{
	final AudiencesFloatingView view;

	public AutoHideTask(AudiencesFloatingView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		// The hidden flag is set as well as GONE, so the badge does not come back on its own.
		AudiencesFloatingView.setHidden(view, true);
		view.setVisibility(View.GONE);
	}
}
