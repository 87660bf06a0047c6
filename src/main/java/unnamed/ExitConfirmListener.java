package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.device.superav.ui.CloudPagerView;

/**
 * Confirm of the cloud page's "downloading, leave?" dialog: the screen closes.
 */
public class ExitConfirmListener implements DialogInterface.OnClickListener
{
	final CloudPagerView page;
	final Activity activity;

	public ExitConfirmListener(CloudPagerView page, Activity activity)
	{
		this.page = page;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The dialog is dismissed before the screen finishes, so it does not outlive its window.
		dialog.dismiss();
		activity.finish();
	}
}
