/*
 * Opens the Wi-Fi selection screen for a result, unless a connection is in progress or the Wi-Fi
 * check fails.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.device.activities.DeviceWifiSelectActivity;
import com.tencent.device.activities.WifiDeviceBindActivity;

public class WifiSelectClickListener implements View.OnClickListener {
    final WifiDeviceBindActivity activity;

    public WifiSelectClickListener(WifiDeviceBindActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        if (WifiDeviceBindActivity.isConnecting(this.activity))
            return;
        // The connection check runs first, so the Wi-Fi check is skipped while connecting.
        if (!WifiDeviceBindActivity.checkWifiEnabled(this.activity))
            return;
        Intent intent = new Intent(this.activity, DeviceWifiSelectActivity.class);
        // The chosen network comes back through the activity's onActivityResult under request code
        // 100.
        this.activity.startActivityForResult(intent, 100);
    }
}
