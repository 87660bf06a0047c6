/*
 * Dialog button listener that dismisses the dialog, then ends the OTA activity through finishWith
 * with the reason "user closed", whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.activities.DeviceOTAActivity;

public class OtaUserCloseDialogListener implements DialogInterface.OnClickListener {
    final DeviceOTAActivity activity;

    public OtaUserCloseDialogListener(DeviceOTAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        DeviceOTAActivity.finishWith(this.activity, "user closed");
    }
}
