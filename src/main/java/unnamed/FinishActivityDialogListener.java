/*
 * Dismisses the clicked dialog first and then finishes the held activity, whichever button index
 * it receives.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.device.superav.ui.LivePagerView;

/**
 * Confirm of the live page's "downloading, leave?" dialog: the screen closes.
 */
public class FinishActivityDialogListener implements DialogInterface.OnClickListener
{
	final LivePagerView page;
	final Activity activity;

	public FinishActivityDialogListener(LivePagerView page, Activity activity)
	{
		this.page = page;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Dismissing before finish keeps the dialog from outliving its activity's window.
		dialog.dismiss();
		activity.finish();
	}
}
