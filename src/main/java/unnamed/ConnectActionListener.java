/*
 * Turns the outcome of a Wi-Fi Direct connect request into a value stored on the ConnectRunnable
 * through its static setRetryCount: 1 when the request is accepted and -5 when it fails.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

import com.tencent.device.qqwifi.task.ConnectRunnable;

public class ConnectActionListener implements WifiP2pManager.ActionListener {
    final ConnectRunnable connectRunnable;

    public ConnectActionListener(ConnectRunnable connectRunnable) {
        this.connectRunnable = connectRunnable;
    }

    @Override
    public void onFailure(int reason) {
        ConnectRunnable.setRetryCount(this.connectRunnable, -5);
    }

    @Override
    public void onSuccess() {
        ConnectRunnable.setRetryCount(this.connectRunnable, 1);
    }
}
