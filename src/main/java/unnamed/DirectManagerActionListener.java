/*
 * Provides a Wi-Fi Direct action listener tied to a WIFIDirectManager whose success and failure
 * callbacks both do nothing, so the request's outcome has no effect here.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

import com.tencent.device.qqwifi.wifi.WIFIDirectManager;

public class DirectManagerActionListener implements WifiP2pManager.ActionListener {
    final WIFIDirectManager manager;

    public DirectManagerActionListener(WIFIDirectManager wIFIDirectManager) {
        this.manager = wIFIDirectManager;
    }

    @Override
    public void onFailure(int reason) {
    }

    @Override
    public void onSuccess() {
    }
}
