/*
 * A runnable that replaces the rebind activity's progress indicator with its dialog for the given
 * device, using the device and context captured at construction so it can run later on another
 * thread.
 */
package unnamed;

import android.content.Context;

import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.WiFiStorageRebindActivity;

public class RebindStartRunnable implements Runnable {
    final DeviceInfo deviceInfo;
    final Context context;
    final WiFiStorageRebindActivity activity;

    public RebindStartRunnable(WiFiStorageRebindActivity wiFiStorageRebindActivity, DeviceInfo deviceInfo, Context context) {
        this.activity = wiFiStorageRebindActivity;
        this.deviceInfo = deviceInfo;
        this.context = context;
    }

    @Override
    public void run() {
        WiFiStorageRebindActivity.dismissProgress(this.activity);
        WiFiStorageRebindActivity.showDialog(this.activity, this.deviceInfo, this.context);
    }
}
