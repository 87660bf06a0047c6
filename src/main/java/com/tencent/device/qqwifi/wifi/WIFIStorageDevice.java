/*
 * Recognizes Wi-Fi storage devices and turns matches into DeviceInfo records whose serial number
 * comes from the MAC address. A device is either an access point used as a station (product type
 * 16) or a Wi-Fi Direct peer (type 17), and is matched by its SSID or peer name against static
 * prefix tables. The find methods feed the build methods. bindDevice tries the current connection,
 * then Wi-Fi Direct, then the station list, and copies the first matching record into the caller's
 * DeviceInfo. mergeDeviceLists reconciles a room list with an engine list in place, using a
 * model-dependent flag to pick which product type wins and dropping devices the server already
 * lists.
 */
package com.tencent.device.qqwifi.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Build;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.open.base.LogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class WIFIStorageDevice {
    /**
     * Set once per process in the static block below. When true, Wi-Fi Direct (type 17) room
     * entries take priority over station (type 16) entries in mergeDeviceLists.
     */
    private static boolean BOOL_DIRECT_FIRST = false;

    static {
        // True for a fixed set of device models matched by name, or else for one brand; every
        // other device keeps false.
        if (!Build.MODEL.contains("Nexus") && !Build.MODEL.contains("P6-U06") && !Build.MODEL.equals("E7") && !Build.MODEL.contains("GT-N7108D") && !Build.MODEL.contains("HM 1S")) {
            if (Build.BRAND.contains("samsung")) {
                BOOL_DIRECT_FIRST = true;
            }
        } else {
            BOOL_DIRECT_FIRST = true;
        }
        LogUtility.c("WIFIX", "BOOL_DIRECT_FIRST " + BOOL_DIRECT_FIRST);
    }

    /**
     * Station prefixes, tried in order by findDeviceBySsid with a substring match, so a prefix may
     * appear anywhere in the SSID; both entries share one product id and port 80.
     */
    public static final WIFIStorageDevice[] knownDevices = {new WIFIStorageDevice("\u79fb\u52a8\u8bbe\u5907", "DIRECT-dmfm_", 1000000523, 80), new WIFIStorageDevice("\u54c1\u80dc", "PISEN_Disk_", 1000000523, 80)};
    /**
     * Values stored in DeviceInfo.productType; the methods below compare against the literals 16
     * and 17 directly.
     */
    public static final int productTypeDirect = 17;
    public static final int productTypeStation = 16;
    /**
     * Wi-Fi Direct prefixes, which findDirectDevice matches only at the start of the peer's device
     * name.
     */
    public static final WIFIStorageDevice[] directDevices = {new WIFIStorageDevice("\u79fb\u52a8\u8bbe\u5907", "dmfm_", 1000000523, 80)};
    public String remark;
    public String ssidPrefix;
    public int productId;
    public int port;

    public WIFIStorageDevice(String remark, String ssidPrefix, int productId, int port) {
        this.remark = remark;
        this.ssidPrefix = ssidPrefix;
        this.productId = productId;
        this.port = port;
    }

    /**
     * Returns false only when deviceInfo or its netAddress is null; every other path returns true,
     * whether or not a reconnect was issued. A station device is reconnected only when the current
     * BSSID already equals netAddress, and type 17 takes no action.
     */
    public static boolean connectDevice(Context context, DeviceInfo deviceInfo) {
        if (deviceInfo == null || deviceInfo.netAddress == null) {
            return false;
        }
        if (deviceInfo.productType == 16) {
            WifiManager wifiManager = WIFIStation.getWifiManager(context);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String bssid = wifiInfo.getBSSID();
                    if ((bssid != null) && (bssid.equals(deviceInfo.netAddress))) {
                        WIFIStation.connectNetwork(context, wifiInfo.getSSID(), wifiInfo.getNetworkId());
                    }
                }
            }
        } else if (deviceInfo.productType == 17) {
        }
        return true;
    }

    /**
     * True when the current connection's SSID contains a known prefix; no BSSID-to-SSID map is
     * used here.
     */
    public static boolean isConnectedToStorageDevice(Context context) {
        WifiManager wifiManager = WIFIStation.getWifiManager(context);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if ((wifiInfo != null) && (wifiInfo.getSSID() != null) && (findDeviceBySsid(wifiInfo.getSSID(), wifiInfo.getBSSID(), null) != null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the map, keyed by BSSID, holds an entry for bssid, that entry replaces the given SSID.
     * The first knownDevices entry whose prefix occurs in the SSID wins, so surrounding quotes do
     * not block a match: "PISEN_Disk_A1" with its quotes still matches the second entry. A null
     * SSID with no mapping yields null.
     */
    public static WIFIStorageDevice findDeviceBySsid(String ssid, String bssid, HashMap ssidMap) {
        if ((ssidMap != null) && (bssid != null)) {
            String mappedSsid = (String) ssidMap.get(bssid);
            if (mappedSsid != null) {
                ssid = mappedSsid;
            }
        }
        if (ssid != null) {
            for (int i = 0; i < knownDevices.length; i++) {
                if (ssid.contains(knownDevices[i].ssidPrefix)) {
                    return knownDevices[i];
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no known prefix matches; otherwise a station record (type 16) whose
     * serial, netAddress and appSecret all come from bssid.
     */
    public static DeviceInfo buildDeviceInfo(String ssid,
                                             String bssid, HashMap ssidMap,
                                             String capabilities) {
        DeviceInfo deviceInfo = null;
        WIFIStorageDevice device = findDeviceBySsid(ssid, bssid, ssidMap);
        if (device != null) {
            deviceInfo = new DeviceInfo();
            deviceInfo.productType = 16;
            deviceInfo.productId = device.productId;
            // strip surrounding quotes from the SSID
            deviceInfo.name = ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
            deviceInfo.remark = device.remark;
            deviceInfo.serialNum = makeSerialNum(bssid, 16);
            deviceInfo.netAddress = bssid;
            deviceInfo.type = null;
            deviceInfo.status = 3;
            deviceInfo.userStatus = 10;
            deviceInfo.appSecret = bssid;
            // WEP is checked before WPA, so a capabilities string naming both gives 2; null
            // capabilities leaves netType unset here.
            if (capabilities != null) {
                if (capabilities.contains("WEP")) {
                    deviceInfo.netType = 2;
                } else if (capabilities.contains("WPA")) {
                    deviceInfo.netType = 1;
                } else {
                    deviceInfo.netType = 0;
                }
            }
        }
        return deviceInfo;
    }

    /**
     * Matches only directDevices, by prefix at the start of deviceName; a null device or name
     * gives null.
     */
    public static WIFIStorageDevice findDirectDevice(WifiP2pDevice p2pDevice) {
        if ((p2pDevice != null) && (p2pDevice.deviceName != null)) {
            for (int i = 0; i < directDevices.length; i++) {
                if (p2pDevice.deviceName.startsWith(directDevices[i].ssidPrefix)) {
                    return directDevices[i];
                }
            }
        }
        return null;
    }

    /**
     * Builds a type 17 record keyed by the peer's deviceAddress. netType is always 2 for these
     * peers, and makeSerialNum keeps the MAC digits as they are, without the type 16 reduction.
     */
    public static DeviceInfo buildDirectDeviceInfo(WifiP2pDevice p2pDevice) {
        DeviceInfo deviceInfo = null;
        WIFIStorageDevice device = findDirectDevice(p2pDevice);
        if (device != null) {
            deviceInfo = new DeviceInfo();

            deviceInfo.netType = 2;

            deviceInfo.productType = 17;
            deviceInfo.productId = device.productId;
            deviceInfo.serialNum = makeSerialNum(p2pDevice.deviceAddress, 17);
            deviceInfo.name = p2pDevice.deviceName;
            deviceInfo.remark = device.remark;
            deviceInfo.netAddress = p2pDevice.deviceAddress;
            deviceInfo.type = null;

            deviceInfo.status = 3;
            deviceInfo.userStatus = 10;
            deviceInfo.appSecret = p2pDevice.deviceAddress;
        }
        return deviceInfo;
    }

    /**
     * Serial is netAddress with colons removed plus "1000"; unlike makeSerialNum it never reduces
     * the address or checks its length.
     */
    public static String serialFromNetAddress(DeviceInfo info) {
        return info.netAddress.replaceAll(":", "") + "1000";
    }

    /**
     * Returns a result only when netAddress is set; for type 16 the current BSSID must also equal
     * it.
     */
    public static String getConnectedDeviceName(DeviceInfo info, Context context) {
        String result = null;
        if ((info != null) && (info.netAddress != null) && ((info.productType == 16) || (info.productType == 17))) {
            if (info.productType == 16) {
                WifiManager wifiManager = WIFIStation.getWifiManager(context);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        String bssid = wifiInfo.getBSSID();
                        if ((bssid != null) && (bssid.equals(info.netAddress))) {
                            result = WIFIStation.getConnectedAddress(context);
                        }
                    }
                }
            } else if (info.productType == 17) {
                // For Wi-Fi Direct, the shared address last stored on the receiver is returned
                // without comparing it to netAddress.
                result = WiFiDirectBroadcastReceiver.currentDeviceAddress;
            }
        }
        return result;
    }

    /**
     * Tries three sources in order and stops at the first record whose productId and serial both
     * match: the current Wi-Fi connection, Wi-Fi Direct peers when isDirectSupported allows it,
     * then the station list. On a match, copyDeviceInfo overwrites fields of the caller's
     * deviceInfo in place, so the argument is both query and output. Returns false at once if no
     * WifiManager is available.
     */
    public static boolean bindDevice(Context context, DeviceInfo deviceInfo) {
        LogUtility.c("WIFIX", "setDevice :pid" + deviceInfo.productId + "," + deviceInfo.productType + "==" + deviceInfo.serialNum);
        WifiManager wifiManager = WIFIStation.getWifiManager(context);
        if (wifiManager == null) {
            return false;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getSSID() != null) {
            LogUtility.c("WIFIX", "WifiInfo " + wifiInfo.getSSID());
            // Scan results supply the security capabilities of the current network, matched by
            // SSID; if none matches, capabilities stays null and buildDeviceInfo leaves netType
            // unset.
            List<ScanResult> scanResults = wifiManager.getScanResults();
            String capabilities = null;

            if (scanResults != null) {
                Iterator<ScanResult> iterator = scanResults.iterator();

                while (iterator.hasNext()) {
                    ScanResult scanResult = iterator.next();
                    if (scanResult != null && scanResult.SSID.equals(wifiInfo.getSSID())) {
                        capabilities = scanResult.capabilities;
                        break;
                    }
                }
            }
            // A null map means the SSID is matched exactly as the connection reports it.
            DeviceInfo info = buildDeviceInfo(wifiInfo.getSSID(), wifiInfo.getBSSID(), null, capabilities);
            // The current network counts only when its rebuilt serial equals the requested serial
            // exactly.
            if (info != null && info.productId == deviceInfo.productId && info.serialNum.equals(deviceInfo.serialNum)) {
                LogUtility.c("WIFIX", info.name + "|| " + info.productId + " " + info.productType + "::::" + info.serialNum);
                copyDeviceInfo(deviceInfo, info);
                return true;
            }
        }
        boolean found = false;
        if (isDirectSupported(deviceInfo.productId)) {
            WIFIDirectManager wifiDirectManager = WIFIDirectManager.getInstance();
            if (wifiDirectManager != null) {
                WifiP2pDevice peerDevice = wifiDirectManager.findFirstPeer();
                LogUtility.c("WIFIX", "direct " + peerDevice + "?" + (peerDevice == null ? null : peerDevice.deviceName));
                if (peerDevice != null && peerDevice.deviceName != null) {
                    DeviceInfo info = buildDirectDeviceInfo(peerDevice);
                    String suffix = null;
                    if (info != null && info.name != null && info.name.length() > 6) {
                        suffix = info.name.substring(info.name.length() - 6, info.name.length() - 1);
                    }
                    if (info != null && info.productId == deviceInfo.productId && (info.serialNum.equals(deviceInfo.serialNum) || deviceInfo.serialNum.contains(suffix))) {
                        copyDeviceInfo(deviceInfo, info);
                        return true;
                    }
                }
                found = wifiDirectManager.checkPeerState(deviceInfo.productId, deviceInfo);
                LogUtility.c("WIFIX", "direct " + found);
                if (found) {
                    return true;
                }
            }
        }
        // Fallback over the station list; found stays false unless an entry matches, and the loop
        // stops at the first match.
        ArrayList list = WIFIStation.getStationList(context);
        if (list != null) {
            for (int index = 0; index < list.size(); index++) {
                DeviceInfo info2 = (DeviceInfo) list.get(index);
                LogUtility.c("WIFIX", "info: " + (info2 == null ? (Object) info2 : (Object) info2.name));
                String str3 = null;
                // Besides an exact serial match, an entry also matches when deviceInfo.serialNum
                // contains five characters from the end of the entry's name, excluding the last
                // character. For a name "PISEN_Disk_A1B2C3" (length 17), substring(11, 16) is
                // "A1B2C".
                if (info2 != null && info2.name != null && info2.name.length() > 6) {
                    str3 = info2.name.substring(info2.name.length() - 6, info2.name.length() - 1);
                }
                if (info2 != null && info2.productId == deviceInfo.productId && (info2.serialNum.equals(deviceInfo.serialNum) || (str3 != null && deviceInfo.serialNum.contains(str3)))) {
                    copyDeviceInfo(deviceInfo, info2);
                    found = true;
                    break;
                }
            }
        }
        LogUtility.c("WIFIX", "SetDevice " + found + "  " + deviceInfo.productType + " " + deviceInfo.name);
        return found;
    }

    /**
     * Copies identity and network fields from info2 into info1. serialNum, status, userStatus,
     * type and appSecret of info1 keep their values. Does nothing if either argument is null.
     */
    public static void copyDeviceInfo(DeviceInfo info1, DeviceInfo info2) {
        if ((info1 == null) || (info2 == null)) {
            return;
        }
        info1.productId = info2.productId;
        info1.productType = info2.productType;
        info1.name = info2.name;
        info1.remark = info2.remark;
        info1.netAddress = info2.netAddress;
        info1.netType = info2.netType;
    }

    /**
     * Checks knownDevices only; ids in directDevices are not consulted.
     */
    public static boolean isKnownProductId(int productId) {
        WIFIStorageDevice[] devices = knownDevices;
        int j = devices.length;
        for (int i = 0; i < j; i++) {
            WIFIStorageDevice device = devices[i];
            if (device.productId == productId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Edits deviceInfoFromEngine in place and never changes deviceInfoFromRoom; does nothing when
     * either list is null, though the server list is fetched before that check.
     */
    public static void mergeDeviceLists(List deviceInfoFromRoom,
                                        List deviceInfoFromEngine) {
        DeviceInfo[] serverDevices = TencentIMEngine.getServerDeviceList();

        if ((deviceInfoFromRoom != null) && (deviceInfoFromEngine != null)) {
            int j = deviceInfoFromRoom.size();
            if (j > 0) {
                // The first room entry's type decides the purge: when it is 16 or 17, every engine
                // entry of that type is removed so room entries can replace them.
                int productType = ((DeviceInfo) deviceInfoFromRoom.get(0)).productType;
                if ((productType == 16) || (productType == 17)) {
                    // Walks backwards so each removal does not shift entries still to be visited.
                    for (int i = -1 + deviceInfoFromEngine.size(); (i >= 0) && (i < deviceInfoFromEngine.size()); i--) {
                        if (((DeviceInfo) deviceInfoFromEngine.get(i)).productType == productType) {
                            deviceInfoFromEngine.remove(i);
                        }
                    }
                }
            }

            int firstType = BOOL_DIRECT_FIRST ? 17 : 16;
            int secondType = BOOL_DIRECT_FIRST ? 16 : 17;
            // Each room entry is added unless rejected. For firstType, a name overlap in either
            // direction removes the same-productId engine entry, and the room entry is added in
            // its place. For secondType, an exact name match replaces in the same way, but a mere
            // overlap keeps the engine entry and drops the room entry. With firstType 16, a type
            // 17 room entry "dmfm_12" facing an engine entry "DIRECT-dmfm_12" is dropped. Room
            // entries of other types, or with no same-productId engine entry, are always added.
            for (int k = 0; k < j; k++) {
                boolean add = true;
                Iterator iterator = deviceInfoFromEngine.iterator();
                while (iterator.hasNext()) {
                    DeviceInfo inf = (DeviceInfo) iterator.next();
                    if (((DeviceInfo) deviceInfoFromRoom.get(k)).productId != inf.productId) {
                        continue;
                    }
                    if (((DeviceInfo) deviceInfoFromRoom.get(k)).productType == firstType) {
                        if (((DeviceInfo) deviceInfoFromRoom.get(k)).name.contains(inf.name) ||
                                inf.name.contains(((DeviceInfo) deviceInfoFromRoom.get(k)).name)) {
                            add = true;
                            iterator.remove();
                            break;
                        }
                    } else {
                        if (((DeviceInfo) deviceInfoFromRoom.get(k)).productType != secondType) {
                            continue;
                        }
                        if (((DeviceInfo) deviceInfoFromRoom.get(k)).name.equals(inf.name)) {
                            add = true;
                            iterator.remove();
                            break;
                        }
                        if (((DeviceInfo) deviceInfoFromRoom.get(k)).name.contains(inf.name) ||
                                inf.name.contains(((DeviceInfo) deviceInfoFromRoom.get(k)).name)) {
                            add = false;
                            break;
                        }
                    }
                }
                if (add) {
                    deviceInfoFromEngine.add(deviceInfoFromRoom.get(k));
                }
            }

            // drop devices the server already knows about
            if (serverDevices != null) {
                // For each server device, only the first engine entry whose serial equals its
                // serial, ignoring case, is removed.
                int count = serverDevices.length;
                for (int m = 0; m < count; m++) {
                    DeviceInfo serverDevice = serverDevices[m];
                    for (int n = 0; n < deviceInfoFromEngine.size(); n++) {
                        if (!serverDevice.serialNum.equalsIgnoreCase(((DeviceInfo) deviceInfoFromEngine.get(n)).serialNum)) {
                            continue;
                        }
                        deviceInfoFromEngine.remove(n);
                        break;
                    }
                }
            }
        }
    }

    public static boolean isDirectSupported(int productId) {
        return false;
    }

    /**
     * A MAC that is null or at most 8 characters gives a fixed serial. Otherwise colons are
     * dropped and "1000" appended. For type 16 the digits are first parsed as hex and reduced:
     * "02:11:22:33:44:55" becomes 0x001122334455, printed as "1122334455" because leading zeros
     * are lost, giving "11223344551000". Non-hex type 16 input makes Long.parseLong throw
     * NumberFormatException.
     */
    public static String makeSerialNum(String macAddress, int productType) {
        if ((macAddress == null) || (macAddress.length() <= 8)) {
            return "0000000000001000";
        }
        macAddress = macAddress.replaceAll(":", "");

        if (productType == 16) {
            // subtracts 0x020000000000, the locally administered bit of the address
            macAddress = Long.toString(Long.parseLong(macAddress, 16) - 2199023255552L, 16).toLowerCase();
        }
        return macAddress + "1000";
    }
}
