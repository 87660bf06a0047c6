package unnamed;

import android.content.DialogInterface;

import com.tencent.device.activities.DeviceBindedActivity;

/**
 * Cancel button of the bound page's confirm dialog: closes the dialog.
 */
public class DialogCancelListener implements DialogInterface.OnClickListener
{
    final DeviceBindedActivity activity;

    public DialogCancelListener(DeviceBindedActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Dismissing the dialog is all that happens. The bound page stays as it was.
        dialog.dismiss();
    }
}
