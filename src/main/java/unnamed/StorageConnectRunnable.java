/*
 * Starts a storage-device connection. It reports the attempt, binds the device, and then connects
 * by one of two routes depending on productType. If binding fails, it signals failure to the
 * activity's handler with message 2.
 */
package unnamed;

import android.os.Message;

import com.tencent.device.qqwifi.WiFiStorageActivity;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.utils.QWifiUtils;
import com.tencent.device.qqwifi.wifi.WIFIStorageDevice;
import com.tencent.device.utils.SmartDeviceReport;

public class StorageConnectRunnable implements Runnable {
    final WiFiStorageActivity activity;

    public StorageConnectRunnable(WiFiStorageActivity wiFiStorageActivity) {
        this.activity = wiFiStorageActivity;
    }

    @Override
    public void run() {
        SmartDeviceReport.report(null, "134242115", String.valueOf(this.activity.deviceInfo.din), 0, WiFiStorageActivity.getRetryCount(this.activity), this.activity.deviceInfo.productId, QWifiUtils.getAdminFlag(this.activity.deviceInfo), this.activity.deviceInfo.serialNum, "WIFISD");
        if (WIFIStorageDevice.bindDevice(this.activity, this.activity.deviceInfo)) {
            // Product type 16 connects through the activity's own connect method. Every other type
            // goes through TaskManager.connectDevice with no password, and StorageTaskAction
            // receives the result.
            if (this.activity.deviceInfo.productType == 16) {
                WiFiStorageActivity.connect(this.activity, this.activity, this.activity.deviceInfo);
            } else {
                TaskManager.getInstance().connectDevice(this.activity.deviceInfo, this.activity, new StorageTaskAction(this.activity), this.activity.appInterface, null);
            }
        } else if (WiFiStorageActivity.getHandler(this.activity) != null) {
            // With no handler, a failed bind sends no message.
            Message msg = WiFiStorageActivity.getHandler(this.activity).obtainMessage();
            msg.what = 2;
            WiFiStorageActivity.getHandler(this.activity).sendMessage(msg);
        }
    }
}
