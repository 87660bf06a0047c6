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
        if (WIFIStorageDevice.isConnected(this.activity.getApplicationContext(), this.activity.targetDevice)) {
            WiFiStorageRebindActivity.setConnected(this.activity, true);
            WiFiStorageRebindActivity.rebindDevice(this.activity, this.activity, this.activity.targetDevice);
            return;
        }
        this.activity.runOnUiThread(new RebindUiRunnable(this));
    }
}
