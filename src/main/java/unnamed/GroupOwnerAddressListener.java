/*
 * Reads the group owner's host address from Wi-Fi P2P connection info, stores it on the manager
 * and wakes the threads waiting on the manager.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.tencent.device.qqwifi.wifi.WIFIDirectManager;

public class GroupOwnerAddressListener implements WifiP2pManager.ConnectionInfoListener {
	final WIFIDirectManager manager;
	public GroupOwnerAddressListener(WIFIDirectManager manager) {
		this.manager = manager;
	}
	@Override
	public void onConnectionInfoAvailable(WifiP2pInfo info) {
		// When info or its address is null, the method does not call notify, so this call wakes no
		// waiter.
		if(info != null) {
			if(info.groupOwnerAddress != null) {

				WIFIDirectManager.setConnectionInfo(manager,info.groupOwnerAddress.getHostAddress());
				
				synchronized (manager) {
					manager.notifyAll();
				}
			}
		}
	}

}
