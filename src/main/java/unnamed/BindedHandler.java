package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.activities.DeviceBindedActivity;

/**
 * Handles "enter device" (what 1) after the progress dialog is shown. With the device's SDK
 * version known the device's page opens at once; otherwise the request waits for the status
 * refresh, which StatusUpdateReceiver answers.
 */
public class BindedHandler extends Handler
{
    final DeviceBindedActivity activity;

    public BindedHandler(DeviceBindedActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        // Any other message is ignored.
        if (msg.what != 1)
            return;
        // The request is only marked pending here; the status refresh is what opens the page
        // later.
        if (!activity.hasSdkVersion)
        {
            activity.sharePending = true;
            return;
        }
        // Cleared before opening, so the pending request is not answered a second time.
        activity.sharePending = false;
        TencentIMEngine.openDeviceChatActivity(activity, activity.deviceInfo, false, new LightAppCallback(activity));
    }
}
