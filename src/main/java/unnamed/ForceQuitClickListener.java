/*
 * Handles the cancel button of the forced-upgrade dialog: it dismisses the dialog, clears the
 * dialog reference stored on the activity, and then finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.av.VideoActivity;

class ForceQuitClickListener implements DialogInterface.OnClickListener
{
	final VideoActivityReceiver receiver;

	ForceQuitClickListener(VideoActivityReceiver paramVideoActivityReceiver)
	{
		receiver = paramVideoActivityReceiver;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.dismiss();
		VideoActivity.setUpdateDialog(receiver.activity, null);
		receiver.activity.finish();
	}
}
