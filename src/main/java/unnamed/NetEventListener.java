package unnamed;

import com.tencent.device.ble.GattManager;
import com.tencent.mobileqq.msf.sdk.handler.INetEventHandler;

/**
 * Resends the data points that failed while the network was down, once it is back.
 */
public class NetEventListener implements INetEventHandler {

    final GattManager manager;

    public NetEventListener(GattManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetChangeEvent(boolean connected) {
        // Losing the network does nothing. Each change to connected starts one resend.
        if (connected) {
            manager.resendOnNetworkConnected();
        }
    }
}
