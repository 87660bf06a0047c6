/*
 * Tries to bind the rebind activity's device. On success it puts the activity into rebind mode and
 * connects; on failure it hands the page restore to the UI thread.
 */
package unnamed;

import com.tencent.device.qqwifi.WiFiStorageRebindActivity;
import com.tencent.device.qqwifi.wifi.WIFIStorageDevice;

public class RebindCheckRunnable implements Runnable {
    final WiFiStorageRebindActivity activity;

    public RebindCheckRunnable(WiFiStorageRebindActivity wiFiStorageRebindActivity) {
        this.activity = wiFiStorageRebindActivity;
    }

    @Override
    public void run() {
        if (WIFIStorageDevice.bindDevice(this.activity.getApplicationContext(), this.activity.deviceInfo)) {
            WiFiStorageRebindActivity.setRebindMode(this.activity, true);
            WiFiStorageRebindActivity.connect(this.activity, this.activity, this.activity.deviceInfo);
            return;
        }
        // Views may only be changed on the UI thread, so the failure path posts RebindUiRunnable
        // instead of changing views here.
        this.activity.runOnUiThread(new RebindUiRunnable(this));
    }
}
