/*
 * Handles the upgrade button of the forced-upgrade dialog: it dismisses the dialog, clears the
 * dialog reference stored on the activity, and opens the OTA screen for the current device's DIN.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.av.VideoActivity;
import com.tencent.device.ota.DeviceCheckUpgrade;

class UpgradeConfirmListener implements DialogInterface.OnClickListener
{
	final VideoActivityReceiver receiver;

	UpgradeConfirmListener(VideoActivityReceiver paramVideoActivityReceiver)
	{
		receiver = paramVideoActivityReceiver;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.dismiss();
		VideoActivity.setUpdateDialog(receiver.activity, null);
		DeviceCheckUpgrade.getInstance().openOtaActivity(receiver.activity, receiver.activity.deviceInfo.din);
	}
}
