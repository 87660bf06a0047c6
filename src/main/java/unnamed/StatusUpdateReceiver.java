package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.activities.DeviceBindedActivity;
import com.tencent.device.datadef.DeviceInfo;

/**
 * Receives the device status refresh the bound page asked for when the device had no SDK version.
 * The device info is read again; an "enter device" request waiting for it then goes on, with or
 * without a version.
 */
public class StatusUpdateReceiver extends BroadcastReceiver
{
    final DeviceBindedActivity activity;

    // The second argument is unused (callers pass null).
    public StatusUpdateReceiver(DeviceBindedActivity activity, Object unused)
    {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        // Any other action reaching this receiver is ignored; the action match ignores case.
        if (!"SmartDevice_UpdateDeviceStatusResult".equalsIgnoreCase(intent.getAction()))
            return;
        DeviceInfo refreshed = TencentIMEngine.getDeviceInfoBySerialNum(activity.serialNumber, activity.productId);
        // A null lookup keeps the earlier device info and version flag unchanged.
        if (refreshed != null)
        {
            activity.deviceInfo = refreshed;
            activity.hasSdkVersion = !TextUtils.isEmpty(refreshed.SSOBid_Version);
        }
        // Cleared before opening, so a second broadcast cannot open the chat again.
        if (activity.sharePending)
        {
            activity.sharePending = false;
            // Uses activity.deviceInfo, which is still the older info when the lookup returned
            // null.
            TencentIMEngine.openDeviceChatActivity(activity, activity.deviceInfo, false, new LightAppCallback(activity));
        }
    }
}
