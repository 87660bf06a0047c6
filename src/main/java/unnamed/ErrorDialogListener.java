/*
 * Handles a click on the scan screen's error dialog by dismissing the dialog and then finishing
 * the scan activity, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.activities.DeviceScanActivity;

public class ErrorDialogListener
        implements android.content.DialogInterface.OnClickListener
    {
        final DeviceScanActivity activity;

        public ErrorDialogListener(DeviceScanActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialogErr, int which)
        {
            dialogErr.dismiss();
            activity.finish();
        }
    }
