/*
 * Runnable that refreshes the activity's found devices from the engine and then sends a message
 * with what 1 to the UI handler, the code SearchResultHandler treats as the end of the search.
 */
package unnamed;

import android.os.Message;

import com.tencent.device.JNICallCenter.TencentIMEngine;

public class SearchTimeoutTask
    implements Runnable
{
    final com.tencent.device.activities.DeviceSearchActivity activity;

    public void run()
    {
        Message message = new Message();
        activity.foundDevices = TencentIMEngine.getNFCDeviceList();
        message.what = 1;
        activity.uiHandler.sendMessage(message);
    }

    public SearchTimeoutTask(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity)
    {
        super();
        activity = devicesearchactivity;
    }
}
