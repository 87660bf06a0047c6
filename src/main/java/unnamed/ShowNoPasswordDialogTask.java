/*
 * Runnable that shows the bind confirm dialog for the captured device, passing the activity both
 * as owner and as the context argument, so the step can be posted to a handler.
 */
package unnamed;

import com.tencent.device.datadef.DeviceInfo;

public class ShowNoPasswordDialogTask
    implements Runnable
{
    final com.tencent.device.activities.DeviceSearchActivity activity;
    final DeviceInfo info;

    public void run()
    {
        com.tencent.device.activities.DeviceSearchActivity.accessShowBindConfirmDialog(activity, info, activity);
    }

    public ShowNoPasswordDialogTask(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity, DeviceInfo deviceinfo)
    {
        super();
        activity = devicesearchactivity;
        info = deviceinfo;
    }
}
