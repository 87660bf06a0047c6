/*
 * Collects Wi-Fi scan results and sorts the networks into 2.4 GHz and 5 GHz groups, one entry per
 * SSID. The constructor registers a receiver for scan-results broadcasts, and release must be
 * called to unregister it. startScan asks the WifiManager for a scan, and the receiver reaches
 * this helper's WifiManager, listener and raw result list through the static accessors.
 * refreshGroups then rebuilds groupedResults and groupTypes from that raw list, and isOn2GBand
 * checks one network's band against it.
 */
package com.tencent.device.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.WifiInfoEntityComparator;
import unnamed.WifiInfoEntityReverseComparator;
import unnamed.WifiScanResultReceiver;

public class WifiDeviceBindHelper {

    /**
     * Raw ScanResult list; this class only reads it, and the receiver gets it through
     * getScanResultList.
     */
    private ArrayList scanResults;
    /**
     * Each element is a list of WifiInfoEntity for one band, kept in step with groupTypes by
     * index.
     */
    private ArrayList groupedResults;
    private ArrayList groupTypes;
    private Context context;
    private WifiManager wifiManager;
    private WifiScanResultReceiver scanReceiver;
    private WifiScanFinishListener scanFinishListener;
    
    public static final int BAND_UNKNOWN = -1;
    public static final int BAND_2G = 0;
    public static final int BAND_5G = 1;

    /**
     * Group ids are separate from the band values above: BAND_2G is 0 while GROUP_2G is 1.
     */
    public static final int GROUP_2G = 1;
    public static final int GROUP_5G = 2;

    // Accessors used by the scan result receiver.
    public static WifiManager getWifiManager(WifiDeviceBindHelper helper) {
        return helper.wifiManager;
    }

    public static WifiScanFinishListener getScanFinishListener(WifiDeviceBindHelper helper) {
        return helper.scanFinishListener;
    }

    public static ArrayList getScanResultList(WifiDeviceBindHelper helper) {
        return helper.scanResults;
    }

    public WifiDeviceBindHelper(Context context) {
        scanResults = new ArrayList<ScanResult>();
        groupedResults = new ArrayList<List>();
        groupTypes = new ArrayList<Integer>();
        
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.scanReceiver = new WifiScanResultReceiver(this, null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        this.context.registerReceiver(scanReceiver, intentFilter);
        
        
    }

    public void startScan() {
        if (wifiManager != null) {
            wifiManager.startScan();
        }
    }

    public List getScanResults() {
        return this.scanResults;
    }

    /**
     * Lists of entries, one per band group, in the order of {@link #getGroupTypes()}.
     */
    public ArrayList getGroupedResults() {
        return groupedResults;
    }

    /**
     * Group ids (GROUP_2G / GROUP_5G) matching {@link #getGroupedResults()}.
     */
    public List getGroupTypes() {
        // The synchronized wrapper is a view over the same list, so a later refreshGroups or
        // release changes what the caller sees.
        return Collections.synchronizedList(groupTypes);
    }

    /**
     * Merges entries by SSID, keeping the one with the stronger signal.
     */
    @SuppressWarnings("unchecked")
    private void mergeStrongest(ArrayList src, ArrayList result) {
        if (src == null || src.size() <= 0) {
            return;
        }

        for (int i = 0; i < src.size(); i++) {
            WifiInfoEntity tmp = (WifiInfoEntity)src.get(i);
            if (tmp == null) {
                continue;
            }
            
            // contains and indexOf use WifiInfoEntity.equals, so SSIDs that differ only in case
            // count as one network.
            if (result.contains(tmp)) {
                int index = result.indexOf(tmp);
                WifiInfoEntity toMerge = (WifiInfoEntity)result.remove(index);
                // The stronger entry is appended at the end; on equal levels the earlier one
                // stays.
                if (toMerge.signalLevel < tmp.signalLevel) {
                    result.add(tmp);
                } else {
                    result.add(toMerge);
                }
            } else {
                result.add(tmp);
            }
        }
    }

    /**
     * Rebuilds the band groups from the latest scan results.
     */
    public void refreshGroups() {
        clearResults();
        
        ArrayList immediateScanResults = new ArrayList<WifiInfoEntity>();
        ArrayList mergedWifiList = new ArrayList<WifiInfoEntity>();
        ArrayList list2G = new ArrayList<WifiInfoEntity>();
        ArrayList list5G = new ArrayList<WifiInfoEntity>();
        
        WifiInfoEntity tmpEntity;
        for (ScanResult sr : (ArrayList<ScanResult>) scanResults) {
            // Results with an empty SSID are skipped and never reach any group.
            if (sr != null && !TextUtils.isEmpty(sr.SSID)) {
                tmpEntity = new WifiInfoEntity();
                tmpEntity.ssid = sr.SSID;
                // calculateSignalLevel maps the dBm reading to a level from 0 to 3.
                tmpEntity.signalLevel = WifiManager.calculateSignalLevel(sr.level, 4);
                tmpEntity.band = getBandOfFrequency(sr.frequency);
                tmpEntity.secured = isWpaSecured(sr.capabilities);
                immediateScanResults.add(tmpEntity);
            }
        }

        // e.g. "Home" at 2412 MHz level 1 and "home" at 5180 MHz level 3 merge into the single 5
        // GHz "home" entry, which then appears only in the 5 GHz group.
        mergeStrongest(immediateScanResults, mergedWifiList);

        for (WifiInfoEntity it : (ArrayList<WifiInfoEntity>) mergedWifiList) {
            // Anything not on the 2.4 GHz band, including BAND_UNKNOWN, lands in the 5 GHz list.
            if (it.band == BAND_2G) {
                it.is24G = true;
                list2G.add(it);
            } else {
                it.is24G = false;
                list5G.add(it);
            }
        }

        Collections.sort(list2G, new WifiInfoEntityComparator(this));
        Collections.sort(list5G, new WifiInfoEntityReverseComparator(this));

        // Only non-empty lists become groups, and 2.4 GHz always comes first, so with no 2.4 GHz
        // networks index 0 is the 5 GHz group.
        if (list2G.size() > 0) {
            groupTypes.add(GROUP_2G);
            groupedResults.add(list2G);
        }

        if (list5G.size() > 0) {
            groupTypes.add(GROUP_5G);
            groupedResults.add(list5G);
        }
    }

    /**
     * Checks whether the network with the given SSID is on the 2.4 GHz band; when several
     * scan results share the SSID, the BSSID picks the one to check.
     */
    public boolean isOn2GBand(String ssid, String device_bssid) {
        if (scanResults.size() <= 0) {
            return false;
        }

        List tmpList = new ArrayList<ScanResult>();
        for (ScanResult sr : (ArrayList<ScanResult>) scanResults) {
            if (sr != null && sr.SSID.equalsIgnoreCase(ssid)) {
                tmpList.add(sr);
            }
        }

        if (tmpList.size() <= 0) {
            return false;
        }

        // With a single match the BSSID is not checked; with several, only results whose BSSID
        // equals device_bssid, ignoring case, decide.
        if (tmpList.size() == 1) {
            int onlyFrq = ((ScanResult) tmpList.get(0)).frequency;
            if (getBandOfFrequency(onlyFrq) == BAND_2G) {
                return true;
            }
        } else {
            // e.g. two "Lab" results at 2437 and 5200 MHz, with device_bssid matching the 5200
            // one, give false.
            for (ScanResult sr : (ArrayList<ScanResult>) tmpList) {
                if (sr != null && sr.SSID.equalsIgnoreCase(ssid) && sr.BSSID.equalsIgnoreCase(device_bssid)) {
                    int frq = sr.frequency;
                    if (getBandOfFrequency(frq) == BAND_2G) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static int getBandOfFrequency(int frequency) {
        // Bounds are exclusive: 2412 gives BAND_2G, 5180 gives BAND_5G, and exactly 2400 or
        // anything above 5900 gives BAND_UNKNOWN.
        if (frequency > 2400 && frequency < 2500) {
            return BAND_2G;
        } else if (frequency > 4900 && frequency < 5900) {
            return BAND_5G;
        }

        return BAND_UNKNOWN;
    }

    /**
     * Whether the capabilities string advertises WPA.
     */
    private static boolean isWpaSecured(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return false;
        }

        // A plain substring test, so any capability containing "WPA", such as WPA2, counts as
        // secured.
        return capabilities.contains("WPA");
    }

    private void clearResults() {
        this.groupedResults.clear();
        this.groupTypes.clear();
    }

    /**
     * Unregisters the receiver and clears the groups; the raw scan list is left as it is.
     */
    public void release() {
        if (scanReceiver != null) {
            this.context.unregisterReceiver(scanReceiver);
        }

        clearResults();
    }

    public interface WifiScanFinishListener {
        void onScanFinished();
    }

    public void setScanFinishListener(WifiScanFinishListener listener) {
        this.scanFinishListener = listener;
    }

}
