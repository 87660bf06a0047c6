/*
 * Runnable that only shows the search activity's progress dialog, so callers can post that step to
 * a handler and have it run on the handler's thread.
 */
package unnamed;

public class ShowBindingToastTask
    implements Runnable
{
    final com.tencent.device.activities.DeviceSearchActivity activity;

    public void run()
    {
        activity.showProgressDialog();
    }

    public ShowBindingToastTask(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity)
    {
        super();
        activity = devicesearchactivity;
    }
}
