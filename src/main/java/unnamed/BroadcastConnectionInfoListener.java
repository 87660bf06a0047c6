/*
 * Handles Wi-Fi P2P connection info for a broadcast receiver. It stores the group owner's host
 * address in the receiver's static currentDeviceAddress and passes that address to the receiver's
 * callback when one is set. The info is logged in every case, including when it is null.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.tencent.device.qqwifi.wifi.WiFiDirectBroadcastReceiver;
import com.tencent.qphone.base.util.QLog;

public class BroadcastConnectionInfoListener implements WifiP2pManager.ConnectionInfoListener {
	final WiFiDirectBroadcastReceiver receiver;
	public BroadcastConnectionInfoListener(WiFiDirectBroadcastReceiver receiver) {
		this.receiver = receiver;
	}
	@Override
	public void onConnectionInfoAvailable(WifiP2pInfo info) {
		if(info != null) {
			if(info.groupOwnerAddress != null) {
				// The field is static, so the address from the most recent connection info seen by
				// any receiver instance replaces the one before.
				WiFiDirectBroadcastReceiver.currentDeviceAddress = info.groupOwnerAddress.getHostAddress();
				if(WiFiDirectBroadcastReceiver.currentDeviceAddress != null 
						&& WiFiDirectBroadcastReceiver.getCallback(receiver) != null){
					WiFiDirectBroadcastReceiver.getCallback(receiver).onDeviceAddressReceived(WiFiDirectBroadcastReceiver.currentDeviceAddress);
				}
				if (QLog.isColorLevel())
					QLog.d("WIFI", 2, "onConnectionInfoAvailable "+WiFiDirectBroadcastReceiver.currentDeviceAddress);
			} 
		}
		if (QLog.isColorLevel())
			QLog.d("WIFI", 2, "onConnectionInfoAvailable "+ info);
	}
}
