package unnamed;

import android.content.DialogInterface;

import com.tencent.device.superav.ui.SuperVideoActivity;

/**
 * Confirm of the "downloading, leave?" dialog: the screen closes, ending the download.
 */
public class FinishDialogListener implements DialogInterface.OnClickListener
{
	final SuperVideoActivity activity;

	public FinishDialogListener(SuperVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// The loading dialog reference is cleared before finishing, so no later code reaches a
		// dialog on a closed screen.
		SuperVideoActivity.setLoadingDialog(activity, null);
		activity.finish();
	}
}
