/*
 * Checks whether the device described by deviceInfo can be reached, first as the Wi-Fi network the
 * phone is joined to and then as the first Wi-Fi Direct peer. It reports exactly one code to the
 * optional IAction. A match means that a DeviceInfo built from the station or peer has the same
 * productId as the target. A match gives 0, missing inputs give -1, no WifiManager gives -2, no
 * WIFIDirectManager gives -4, and no match from either source gives -3.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;

import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.task.interfaces.IAction;
import com.tencent.device.qqwifi.wifi.WIFIDirectManager;
import com.tencent.device.qqwifi.wifi.WIFIStation;
import com.tencent.device.qqwifi.wifi.WIFIStorageDevice;

public class ConnectionCheckRunnable implements Runnable {
    final IAction action;
    final DeviceInfo deviceInfo;
    final Context context;
    final TaskManager taskManager;

    public ConnectionCheckRunnable(TaskManager taskManager, DeviceInfo deviceInfo, Context context, IAction iAction) {
        this.taskManager = taskManager;
        this.deviceInfo = deviceInfo;
        this.context = context;
        this.action = iAction;
    }

    @Override
    public void run() {
        // Both inputs are required: deviceInfo supplies the productId to compare, and context is
        // needed to reach the WifiManager.
        if (this.deviceInfo == null || this.context == null) {
            if (this.action != null) {
                this.action.onResult(-1);
            }
            return;
        }
        WifiManager wifimgr = WIFIStation.getWifiManager(this.context);
        if (wifimgr == null) {
            if (this.action != null) {
                this.action.onResult(-2);
            }
            return;
        }
        // first check the current Wi-Fi network, then the Wi-Fi Direct peer
        WifiInfo info = wifimgr.getConnectionInfo();
        // With no connection info or no SSID, this step is skipped and the check moves on to Wi-Fi
        // Direct instead of failing.
        if (!(info == null || info.getSSID() == null)) {
            DeviceInfo current = WIFIStorageDevice.buildDeviceInfo(info.getSSID(), info.getBSSID(), null, null);
            // A station that yields no DeviceInfo, or yields one with a different productId, falls
            // through to the peer check.
            if (!(current == null || current.productId != this.deviceInfo.productId)) {
                if (this.action != null) {
                    this.action.onResult(0);
                }
                return;
            }
        }
        WIFIDirectManager manager = WIFIDirectManager.getInstance();
        if (manager == null) {
            if (this.action != null) {
                this.action.onResult(-4);
            }
            return;
        }
        // Only the first peer is examined, and a peer without a device name is treated as no
        // match.
        WifiP2pDevice peer = manager.findFirstPeer();
        if (!(peer == null || peer.deviceName == null)) {
            DeviceInfo current = WIFIStorageDevice.buildDirectDeviceInfo(peer);
            if (!(current == null || current.productId != this.deviceInfo.productId)) {
                if (this.action != null) {
                    this.action.onResult(0);
                }
                return;
            }
        }
        // This is reached only when neither the station nor the peer matched.
        if (this.action != null) {
            this.action.onResult(-3);
        }
    }
}
