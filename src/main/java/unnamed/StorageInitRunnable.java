/*
 * A runnable that opens the storage activity's dialog for the given device, with the device and
 * context fixed at construction so it can be posted and run later.
 */
package unnamed;

import android.content.Context;

import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.WiFiStorageActivity;

public class StorageInitRunnable implements Runnable {
    final DeviceInfo deviceInfo;
    final Context context;
    final WiFiStorageActivity activity;

    public StorageInitRunnable(WiFiStorageActivity wiFiStorageActivity, DeviceInfo deviceInfo, Context context) {
        this.activity = wiFiStorageActivity;
        this.deviceInfo = deviceInfo;
        this.context = context;
    }

    @Override
    public void run() {
        WiFiStorageActivity.showDialog(this.activity, this.deviceInfo, this.context);
    }
}
