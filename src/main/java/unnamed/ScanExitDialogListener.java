/*
 * Dialog button listener that dismisses the dialog before finishing the scan activity, for
 * whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.activities.DeviceScanActivity;

public class ScanExitDialogListener implements DialogInterface.OnClickListener {
    final DeviceScanActivity activity;

    public ScanExitDialogListener(DeviceScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.finish();
    }
}
