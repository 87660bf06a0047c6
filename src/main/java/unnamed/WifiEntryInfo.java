/*
 * Holds one Wi-Fi list entry's level, password and label, together with the QWIFIList it came
 * from, which is fixed at construction.
 */
package unnamed;

import com.tencent.device.qqwifi.data.QWIFIList;

public class WifiEntryInfo {
    final QWIFIList wifiList;
    public int level;
    public String password;
    public String label;

    public WifiEntryInfo(QWIFIList list) {
        this.wifiList = list;
    }
}
