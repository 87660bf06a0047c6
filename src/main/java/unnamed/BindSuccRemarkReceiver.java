/*
 * Listens for remark-change result broadcasts on the bind-success screen and either reports the
 * failure or shows the newly stored remark.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.activities.DeviceBindSuccActivity;

public class BindSuccRemarkReceiver extends BroadcastReceiver
    {
        final DeviceBindSuccActivity activity;

        public BindSuccRemarkReceiver(DeviceBindSuccActivity activity)
        {
            super();
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent)
        {
            // Action matching ignores case, and all other actions are dropped; getAction() and
            // getExtras() are read without null checks.
            if(intent.getAction().equalsIgnoreCase("SmartDevice_DeviceSetRemarkRst"))
            {
                int resultCode = intent.getExtras().getInt("deviceoprstcode");
                // A non-zero code shows a toast log of a fixed message with the code appended;
                // zero re-reads the device by serial number and shows its remark.
                if(resultCode != 0)
                    TencentIMEngine.showToastLog((new StringBuilder("\u4FEE\u6539\u5907\u6CE8\u5931\u8D25")).append(String.valueOf(resultCode)).toString());
                else
                    activity.setRemarkText(TencentIMEngine.getDeviceInfoBySerialNum(activity.serialNumber).remark);
            }
        }
    }
