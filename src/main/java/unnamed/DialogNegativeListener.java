/*
 * Dialog button handler that only closes the clicked dialog, leaving the search activity's
 * progress dialog and other state untouched; the button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;

public class DialogNegativeListener
    implements android.content.DialogInterface.OnClickListener
{
    final com.tencent.device.activities.DeviceSearchActivity activity;

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    public DialogNegativeListener(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity)
    {
        super();
        activity = devicesearchactivity;
    }
}
