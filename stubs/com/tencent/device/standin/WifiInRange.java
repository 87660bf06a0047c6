/*
 * Stand-in for the Wi-Fi access points near the phone and the Wi-Fi storage device behind one of
 * them, over Robolectric's WifiManager (the phone's radio). Settings, read by setUp():
 * -Dwifi=<ssid>/<bssid>/<gateway>[/<capabilities>[/<password>[/<MHz>]]],... are the access points in
 * range (the scan results, on 2412 MHz when no MHz is given); the phone has the first one saved and is joined to it, with the gateway
 * address its lease names. ShadowStationWifi joins another one when the plug-in enables a saved
 * network whose password the access point takes.
 * -Dwifistorage=<PID>:<SN>:<deviceName>:<version>[:<owner uin>] is a storage device: its HTTP server
 * (WifiStorageServer) listens at the gateway address of the access point named in
 * -Dwifistorageap (the last one listed when not given), on -Dwifistorageport (80, the HTTP port,
 * when not given); -Dwifistoragefiles is the directory of its files; -Dwifistoragesession=<uin>:<session>
 * a user attached to it with that session.
 * The Wi-Fi Direct peers in range (-Dp2p) are ShadowP2pRadio's, loaded here too.
 */
package com.tencent.device.standin;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class WifiInRange {
    /** One access point near the phone. */
    public static final class AccessPoint {
        public String ssid;
        public String bssid;
        public String gateway;
        public String capabilities;
        public String password;
    }

    public static final List<AccessPoint> accessPoints = new ArrayList<>();
    /** The storage device's server, while -Dwifistorage asks for one. */
    public static WifiStorageServer device;

    private WifiInRange() {
    }

    public static synchronized void setUp(Application app) {
        accessPoints.clear();
        ShadowP2pRadio.load();
        if (device != null) {
            device.close();
            device = null;
        }
        List<ScanResult> scan = new ArrayList<>();
        for (String spec : System.getProperty("wifi", "").split(",")) {
            String[] f = spec.split("/", 6);
            if (f.length >= 3) {
                AccessPoint ap = new AccessPoint();
                ap.ssid = f[0];
                ap.bssid = f[1];
                ap.gateway = f[2];
                ap.capabilities = f.length > 3 ? f[3] : "[ESS]";
                ap.password = f.length > 4 ? f[4] : "";
                accessPoints.add(ap);
                // Every access point is reported at a fixed -50 dBm, where a real scan gives each
                // its measured level. 2412 MHz, used when no MHz is given, is channel 1 of the 2.4
                // GHz band.
                scan.add(ShadowScanResult.newInstance(ap.ssid, ap.bssid, ap.capabilities, -50,
                        f.length > 5 ? Integer.parseInt(f[5]) : 2412));
            }
        }
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ShadowWifiManager radio = Shadows.shadowOf(wifi);
        radio.setScanResults(scan);
        if (!accessPoints.isEmpty()) {
            WifiConfiguration saved = new WifiConfiguration();
            saved.SSID = "\"" + accessPoints.get(0).ssid + "\"";
            saved.BSSID = accessPoints.get(0).bssid;
            join(wifi, accessPoints.get(0), wifi.addNetwork(saved));
        }
        String[] d = System.getProperty("wifistorage", "").split(":", 5);
        if (d.length >= 4 && !accessPoints.isEmpty()) {
            AccessPoint at = find(System.getProperty("wifistorageap", accessPoints.get(accessPoints.size() - 1).ssid));
            try {
                try {
                    device = new WifiStorageServer(at.gateway, Integer.parseInt(System.getProperty("wifistorageport", "80")));
                } catch (java.net.BindException e) {
                    // This machine does not let the run take the device's port (80 needs privileges
                    // on some): the device listens on a free port, and the plug-in's table of known
                    // devices points there.
                    device = new WifiStorageServer(at.gateway, 0);
                    for (com.tencent.device.qqwifi.wifi.WIFIStorageDevice known : com.tencent.device.qqwifi.wifi.WIFIStorageDevice.knownDevices) {
                        known.port = device.port();
                    }
                }
                device.pid = d[0];
                device.sn = d[1];
                device.deviceName = d[2];
                device.version = d[3];
                device.owner = d.length > 4 ? d[4] : "";
                device.mac = at.bssid;
                String files = System.getProperty("wifistoragefiles", "");
                device.files = files.isEmpty() ? Files.createTempDirectory("wifistorage").toFile() : new File(files);
                // -Dwifistoragesession=<uin>:<session>: that user is attached with that session (the
                // disk's own light-app page holds it).
                String[] attached = System.getProperty("wifistoragesession", "").split(":", 2);
                if (attached.length == 2) {
                    device.sessions.put(attached[1], attached[0]);
                }
            } catch (IOException e) {
                throw new IllegalStateException("the storage device cannot listen at " + at.gateway, e);
            }
        }
    }

    public static synchronized AccessPoint find(String ssid) {
        for (AccessPoint ap : accessPoints) {
            if (ap.ssid.equals(ssid) || ("\"" + ap.ssid + "\"").equals(ssid)) {
                return ap;
            }
        }
        return null;
    }

    /** The phone joins the access point as the saved network networkId and gets a lease from its gateway. */
    static void join(WifiManager wifi, AccessPoint ap, int networkId) {
        try {
            byte[] gateway = InetAddress.getByName(ap.gateway).getAddress();
            byte[] own = gateway.clone();
            // The phone's address is always the gateway's with the last byte plus one, so a
            // gateway ending in .255 gives .0. A real lease may hand out any free address of the
            // network.
            own[3] = (byte) (own[3] + 1);
            WifiInfo info = ShadowWifiInfo.newInstance();
            ShadowWifiInfo shadow = Shadow.extract(info);
            shadow.setSSID(ap.ssid);
            shadow.setBSSID(ap.bssid);
            shadow.setNetworkId(networkId);
            shadow.setSupplicantState(SupplicantState.COMPLETED);
            shadow.setInetAddress(InetAddress.getByAddress(own));
            Shadows.shadowOf(wifi).setConnectionInfo(info);
            DhcpInfo lease = new DhcpInfo();
            lease.gateway = lease.serverAddress = asInt(gateway);
            lease.ipAddress = asInt(own);
            Shadows.shadowOf(wifi).setDhcpInfo(lease);
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone left its network and looks for one: no address, no lease. */
    static void leave(WifiManager wifi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadow = Shadow.extract(info);
        shadow.setNetworkId(-1);
        shadow.setSupplicantState(SupplicantState.SCANNING);
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        Shadows.shadowOf(wifi).setDhcpInfo(new DhcpInfo());
    }

    // DhcpInfo holds an address in network byte order read as a little-endian int.
    private static int asInt(byte[] a) {
        return (a[0] & 0xff) | (a[1] & 0xff) << 8 | (a[2] & 0xff) << 16 | (a[3] & 0xff) << 24;
    }
}
