/*
 * Dialog button listener whose only action is to dismiss the dialog, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.activities.DeviceOTAActivity;

public class OtaDialogDismissListener implements DialogInterface.OnClickListener {
    final DeviceOTAActivity activity;

    public OtaDialogDismissListener(DeviceOTAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
