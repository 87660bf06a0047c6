/*
 * Stand-in for what the phone's Wi-Fi radio does on its own when a saved network is enabled, over
 * Robolectric's ShadowWifiManager (registered with shadows= in robolectric.properties): it joins the
 * access point in range (WifiInRange) whose SSID the network names when the network's key is the
 * access point's password (or the access point is open); a wrong key leaves the phone scanning.
 * Reconnecting does the same for the network enabled last.
 */
package com.tencent.device.standin;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWifiManager;

@Implements(WifiManager.class)
public class ShadowStationWifi extends ShadowWifiManager {
    @RealObject
    private WifiManager wifi;
    private int lastEnabled = -1;

    /** Reconnecting joins the network enabled last again, as enabling it does. */
    @Implementation
    @Override
    protected boolean reconnect() {
        return lastEnabled >= 0 && enableNetwork(lastEnabled, true);
    }

    @Implementation
    @Override
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        boolean enabled = super.enableNetwork(netId, attemptConnect);
        if (!enabled || !attemptConnect) {
            return enabled;
        }
        lastEnabled = netId;
        for (WifiConfiguration config : getConfiguredNetworks()) {
            WifiInRange.AccessPoint ap = config.networkId == netId ? WifiInRange.find(config.SSID) : null;
            if (ap != null) {
                String key = config.preSharedKey != null ? config.preSharedKey : config.wepKeys[0];
                if (key != null && key.length() > 1 && key.startsWith("\"") && key.endsWith("\"")) {
                    key = key.substring(1, key.length() - 1);
                }
                if (ap.password.isEmpty() || ap.password.equals(key)) {
                    WifiInRange.join(wifi, ap, netId);
                } else {
                    WifiInRange.leave(wifi);
                }
            }
        }
        return enabled;
    }

    // ---- scan results handed as a copy ----
    /** Each call hands a new list of the scan results, as Android does, so a caller may clear it. */
    @Implementation
    @Override
    protected java.util.List<android.net.wifi.ScanResult> getScanResults() {
        java.util.List<android.net.wifi.ScanResult> results = super.getScanResults();
        return results == null ? null : new java.util.ArrayList<>(results);
    }
}
