/*
 * Applies status messages to the storage activity. Messages 1 and 2 set the status to the same
 * number and report an event with the device's din, retry count, productId, admin flag and serial
 * number. Message 3 makes the status view visible and sets status 3. Any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tencent.device.qqwifi.WiFiStorageActivity;
import com.tencent.device.qqwifi.utils.QWifiUtils;
import com.tencent.device.utils.SmartDeviceReport;

public class StorageStatusHandler extends Handler {
    final WiFiStorageActivity activity;

    public StorageStatusHandler(WiFiStorageActivity wiFiStorageActivity) {
        this.activity = wiFiStorageActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Message 1 is what StorageTaskAction and StorageSavePasswordAction send for result 0.
            case 1:
                WiFiStorageActivity.setStatus(this.activity, 1);
                SmartDeviceReport.report(null, "134242116", String.valueOf(this.activity.deviceInfo.din), 0, WiFiStorageActivity.getRetryCount(this.activity), this.activity.deviceInfo.productId, QWifiUtils.getAdminFlag(this.activity.deviceInfo), this.activity.deviceInfo.serialNum, "WIFISD");
                return;
            // Message 2 is sent on cancel, on a failed bind and on failing connection results.
            case 2:
                WiFiStorageActivity.setStatus(this.activity, 2);
                SmartDeviceReport.report(null, "134242117", String.valueOf(this.activity.deviceInfo.din), 0, WiFiStorageActivity.getRetryCount(this.activity), this.activity.deviceInfo.productId, QWifiUtils.getAdminFlag(this.activity.deviceInfo), this.activity.deviceInfo.serialNum, "WIFISD");
                return;
            case 3:
                WiFiStorageActivity.getStatusView(this.activity).setVisibility(0);
                WiFiStorageActivity.setStatus(this.activity, 3);
                return;
            default:
                return;
        }
    }
}
