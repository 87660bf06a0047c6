/*
 * Click listener that starts a Wi-Fi info sync in the bind activity; the clicked view is not
 * consulted.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.WifiDeviceBindActivity;

public class WifiBindClickListener implements View.OnClickListener {
    final WifiDeviceBindActivity activity;

    public WifiBindClickListener(WifiDeviceBindActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        this.activity.syncWifiInfo();
    }
}
