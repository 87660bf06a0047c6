package unnamed;

import android.content.DialogInterface;

import com.tencent.device.superav.ui.SuperVideoActivity;

/**
 * Cancel of the "downloading, leave?" dialog: the dialog closes and the screen stays.
 */
public class ActivityDialogDismissListener implements DialogInterface.OnClickListener
{
	final SuperVideoActivity activity;

	public ActivityDialogDismissListener(SuperVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// Clears the screen's dialog reference, so the dialog is no longer treated as showing.
		SuperVideoActivity.setLoadingDialog(activity, null);
	}
}
