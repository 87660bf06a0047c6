/*
 * Handles a dialog button press by closing the search activity's progress dialog first and then
 * the clicked dialog itself; the button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;

public class BindCancelListener2 implements android.content.DialogInterface.OnClickListener
{
    final com.tencent.device.activities.DeviceSearchActivity activity;

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.dismissProgressDialog();
        dialoginterface.dismiss();
    }

    public BindCancelListener2(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity)
    {
        super();
        activity = devicesearchactivity;
    }
}
