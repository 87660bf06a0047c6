/*
 * Dialog button listener that dismisses the dialog, then calls triggerUpgrading followed by
 * triggerStartUpgrade on the OTA activity, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.activities.DeviceOTAActivity;

public class OtaResetDialogListener implements DialogInterface.OnClickListener {
    final DeviceOTAActivity activity;

    public OtaResetDialogListener(DeviceOTAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        DeviceOTAActivity.triggerUpgrading(this.activity);
        DeviceOTAActivity.triggerStartUpgrade(this.activity);
    }
}
