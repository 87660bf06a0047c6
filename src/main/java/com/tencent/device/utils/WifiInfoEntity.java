/*
 * One scanned network reduced to SSID, band, 0-3 signal level and security; entities order by
 * signal level and are equal when their SSIDs match ignoring case.
 */
package com.tencent.device.utils;

public class WifiInfoEntity implements Comparable {

    // SSID
    public String ssid;
    // 2.4Ghz/5Ghz
    public boolean is24G;
    // 0-3
    public int signalLevel;

    public int band;

    public boolean secured;

    @Override
    public int compareTo(Object other) {
        WifiInfoEntity another = (WifiInfoEntity) other;
        return compareSignal(another);
    }

    public int compareSignal(WifiInfoEntity another) {
        if (this.signalLevel - another.signalLevel == 0) {
            return 0;
        } else {
            return this.signalLevel - another.signalLevel < 0 ? -1 : 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Case-insensitive SSID equality is what lets the merge step treat "Home" and "HOME" as
        // one network.
        return ssid.toLowerCase().equals(((WifiInfoEntity) o).ssid.toLowerCase());
    }

    @Override
    public int hashCode() {
        return ssid.toLowerCase().hashCode();
    }

}
