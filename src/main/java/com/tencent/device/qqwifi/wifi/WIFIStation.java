package com.tencent.device.qqwifi.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.device.datadef.DeviceInfo;
import com.tencent.open.base.LogUtility;

import java.util.ArrayList;
import java.util.List;

import unnamed.StationNetworkCallback;
import unnamed.StationNetworkListenRunnable;

/**
 * Joins the phone to a Wi-Fi storage device's own access point as a station (product type 16) and
 * back to the user's network, over WifiManager. Network ids of 0 or less count as no network, as
 * the connect code treats them.
 */
public final class WIFIStation {
    /**
     * Poll interval in ms. waitForConnection waits at most times × 100 ms; for example, 50 tries
     * come to about 5 s.
     */
    private static final int WAIT_STEP = 100;

    /**
     * The one callback that follows the Wi-Fi network and binds the process to it, so requests to
     * the device go over Wi-Fi even when that network has no internet access.
     */
    private static StationNetworkCallback networkCallback;

    private WIFIStation() {
    }

    public static WifiManager getWifiManager(Context context) {
        if (context == null) {
            return null;
        }
        // Uses the application context so the returned manager does not keep an Activity alive.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static boolean setWifiEnabled(Context context, boolean enabled) {
        WifiManager wifiManager = getWifiManager(context);
        return wifiManager != null && wifiManager.setWifiEnabled(enabled);
    }

    /**
     * The gateway of the current Wi-Fi connection in dotted form, which is the device itself when
     * the phone is on the device's access point; null without one.
     */
    public static String getGatewayAddress(Context context) {
        return getLeaseAddress(context, true);
    }

    /**
     * The address of the DHCP server the current Wi-Fi connection got its lease from, that is the
     * access point the phone is connected to; null without one.
     */
    public static String getConnectedAddress(Context context) {
        return getLeaseAddress(context, false);
    }

    private static String getLeaseAddress(Context context, boolean gateway) {
        WifiManager wifiManager = getWifiManager(context);
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        // 0 means no lease or no gateway, and is reported as null.
        int address = dhcpInfo == null ? 0 : (gateway ? dhcpInfo.gateway : dhcpInfo.serverAddress);
        return address == 0 ? null : formatAddress(address);
    }

    public static String getSsid(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return wifiInfo == null ? null : wifiInfo.getSSID();
    }

    public static String getBssid(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return wifiInfo == null ? null : wifiInfo.getBSSID();
    }

    /**
     * The storage devices among the last Wi-Fi scan results, one DeviceInfo (product type 16) per
     * access point; null without a Wi-Fi manager.
     */
    public static ArrayList getStationList(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null) {
            return null;
        }
        ArrayList stations = new ArrayList();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                // Results without an SSID are skipped before building a DeviceInfo.
                if (scanResult == null || scanResult.SSID == null) {
                    continue;
                }
                DeviceInfo info = WIFIStorageDevice.buildDeviceInfo(scanResult.SSID, scanResult.BSSID, null, scanResult.capabilities);
                // Keeps only the first result per netAddress. buildDeviceInfo returns null for
                // networks that are not storage devices.
                if (info != null && !containsAddress(stations, info.netAddress)) {
                    stations.add(info);
                }
            }
        }
        return stations;
    }

    /**
     * A profile for the device's access point. netType 0 is open, 1 WPA and 2 WEP (as
     * WIFIStorageDevice reads the capabilities); a secured network without a password gives null.
     */
    public static WifiConfiguration createConfiguration(String ssid, String bssid, String password, int netType) {
        // Only open networks may go without a password. A secured one with a null or empty
        // password yields no profile.
        if (ssid == null || (netType != 0 && TextUtils.isEmpty(password))) {
            return null;
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID and WPA passphrase in double quotes; quote leaves
        // text that is already quoted as is.
        config.SSID = quote(ssid);
        if (bssid != null) {
            config.BSSID = bssid;
        }
        if (netType == 1) {
            config.preSharedKey = quote(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if (netType == 2) {
            // A WEP key of 10, 26 or 58 hex digits is given as is, any other as text.
            boolean hexKey = (password.length() == 10 || password.length() == 26 || password.length() == 58) && password.matches("[0-9A-Fa-f]+");
            // 10, 26 and 58 hex digits are 40-, 104- and 232-bit keys; other text is quoted and
            // taken as an ASCII key.
            config.wepKeys[0] = hexKey ? password : quote(password);
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            // Both open and shared-key authentication are allowed, so either kind of WEP access
            // point accepts the profile.
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /**
     * The saved profile whose SSID is the given name, quoted or not.
     */
    public static WifiConfiguration findConfiguration(WifiManager wifiManager, String name) {
        if (wifiManager == null || name == null) {
            return null;
        }
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            String quoted = quote(name);
            for (WifiConfiguration config : configs) {
                // Matches the SSID both quoted and bare, since a saved SSID may be stored either
                // way.
                if (config != null && config.SSID != null && (config.SSID.equals(quoted) || config.SSID.equals(name))) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Removes every saved profile whose SSID is the given name and saves the change.
     */
    public static void removeConfiguration(WifiManager wifiManager, String name) {
        if (wifiManager == null || name == null) {
            return;
        }
        WifiConfiguration config;
        // Loops because several profiles may share one SSID. A failed removal breaks out, since
        // the next search would find the same profile again.
        while ((config = findConfiguration(wifiManager, name)) != null) {
            if (!wifiManager.removeNetwork(config.networkId)) {
                break;
            }
        }
        // Persists the removals.
        wifiManager.saveConfiguration();
    }

    /**
     * The saved profile bound to the given access point address (BSSID).
     */
    public static WifiConfiguration findConfigurationByAddress(WifiManager wifiManager, String bssid) {
        if (wifiManager == null || bssid == null) {
            return null;
        }
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // BSSIDs are compared ignoring letter case. A profile without a BSSID never
                // matches.
                if (config != null && bssid.equalsIgnoreCase(config.BSSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Makes the network the one the phone joins, and asks the Wi-Fi to join it now.
     */
    public static boolean selectNetwork(WifiManager wifiManager, int networkId) {
        // Ids of 0 or less count as no network, as in the rest of this class.
        if (wifiManager == null || networkId <= 0) {
            return false;
        }
        // Passing true disables the other saved networks, so the phone does not drift back to the
        // user's network while it is on the device. The result is this call's, not reconnect's.
        boolean enabled = wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
        return enabled;
    }

    /**
     * Joins the saved network with the given id, or, without an id, the one saved under the SSID.
     */
    public static boolean connectNetwork(Context context, String ssid, int networkId) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null) {
            return false;
        }
        // An explicit id wins. The SSID is searched only without one, and if neither yields an id,
        // selectNetwork returns false.
        if (networkId <= 0 && ssid != null) {
            WifiConfiguration config = findConfiguration(wifiManager, ssid);
            if (config != null) {
                networkId = config.networkId;
            }
        }
        return selectNetwork(wifiManager, networkId);
    }

    /**
     * Checks every 100 ms, at most the given number of times, whether the phone has joined the
     * network and holds an address.
     */
    public static boolean waitForConnection(WifiManager wifiManager, int networkId, int times) {
        if (wifiManager == null) {
            return false;
        }
        // Blocks the calling thread for up to times × 100 ms. A times of 0 or less returns false
        // without checking.
        for (int i = 0; i < times; i++) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // All four must hold: the right network, authentication done, and an address assigned
            // (0 means none yet).
            if (wifiInfo != null && wifiInfo.getNetworkId() == networkId && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED && wifiInfo.getIpAddress() != 0) {
                return true;
            }
            try {
                Thread.sleep(WAIT_STEP);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        }
        LogUtility.c("WIFIX", "waitForConnection timeout " + networkId);
        return false;
    }

    /**
     * Follows the Wi-Fi network and waits on the lock, at most timeout ms, until it is available
     * (or someone else notifies the lock).
     */
    public static void waitForNetwork(Context context, int timeout, Object lock) {
        synchronized (lock) {
            // Registers while holding the lock. A notify from the callback must hold the same
            // lock, so it cannot come before wait starts and be lost.
            listenForNetwork(context, lock);
            try {
                // Returns the same way on timeout, notify or interrupt, so the caller has to check
                // the network itself.
                lock.wait(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After delay ms, follows the Wi-Fi network again (the network the phone is on by then) and
     * notifies the lock when it is available; does not wait.
     */
    public static void scheduleCallback(Context context, int delay, Object lock) {
        // Runs on the main looper whatever thread calls it; delay is in ms.
        new Handler(Looper.getMainLooper()).postDelayed(new StationNetworkListenRunnable(context, lock), delay);
    }

    /**
     * Leaves the device's network and goes back to the network with the given id, if any.
     */
    public static void disconnect(Context context, String name, int networkId) {
        // Unbinds the process first, so later traffic no longer goes to the device's network.
        stopListening(context);
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null) {
            return;
        }
        WifiConfiguration config = findConfiguration(wifiManager, name);
        if (config != null) {
            // Disables rather than removes: the profile stays saved but is no longer joined on its
            // own.
            wifiManager.disableNetwork(config.networkId);
        }
        if (networkId > 0) {
            selectNetwork(wifiManager, networkId);
        }
    }

    /**
     * Registers the callback that binds the process to the Wi-Fi network and notifies the lock
     * once it is available, in place of the one registered before.
     */
    public static synchronized void listenForNetwork(Context context, Object lock) {
        // bindProcessToNetwork exists only from API 23. Below that, nothing is registered and the
        // caller's wait runs to its timeout.
        if (Build.VERSION.SDK_INT < 23 || context == null) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        // Only one callback at a time. Unregistering the old one keeps it from binding the process
        // or notifying a lock nobody waits on.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        networkCallback = new StationNetworkCallback(connectivityManager, lock);
        NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    /**
     * Drops the network callback and the process binding to the device's network.
     */
    public static synchronized void stopListening(Context context) {
        if (Build.VERSION.SDK_INT < 23 || context == null) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        // Clears any process binding, even when no callback was registered.
        connectivityManager.bindProcessToNetwork(null);
    }

    private static boolean containsAddress(ArrayList devices, String address) {
        for (int i = 0; i < devices.size(); i++) {
            DeviceInfo info = (DeviceInfo) devices.get(i);
            if (info.netAddress != null && info.netAddress.equals(address)) {
                return true;
            }
        }
        return false;
    }

    private static String quote(String text) {
        // The length > 1 test makes a lone " get quoted instead of passing as already quoted.
        if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
            return text;
        }
        return "\"" + text + "\"";
    }

    // DhcpInfo holds addresses in network byte order read as a little-endian int.
    private static String formatAddress(int address) {
        return (address & 0xff) + "." + ((address >> 8) & 0xff) + "." + ((address >> 16) & 0xff) + "." + ((address >> 24) & 0xff);
    }
}
