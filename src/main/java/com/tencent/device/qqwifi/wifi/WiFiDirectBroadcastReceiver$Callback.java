/*
 * Receives Wi-Fi Direct results: a single device address, or a refreshed peer list.
 */
package com.tencent.device.qqwifi.wifi;

import java.util.ArrayList;

public abstract interface WiFiDirectBroadcastReceiver$Callback {
    public abstract void onDeviceAddressReceived(String address);

    public abstract void onPeerListUpdated(ArrayList peers);
}
