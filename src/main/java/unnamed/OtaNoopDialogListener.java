package unnamed;

import android.content.DialogInterface;

import com.tencent.device.activities.DeviceOTAActivity;

/**
 * Dialog listener that only dismisses the dialog and leaves the activity state unchanged.
 */
public class OtaNoopDialogListener implements DialogInterface.OnClickListener {
    final DeviceOTAActivity activity;

    public OtaNoopDialogListener(DeviceOTAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
