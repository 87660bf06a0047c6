/*
 * Takes a Wi-Fi P2P peer list and records, on the given manager, the first peer whose status is
 * CONNECTED. It then wakes every thread waiting on the manager's monitor, whether or not a peer
 * matched.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import com.tencent.device.qqwifi.wifi.WIFIDirectManager;

import java.util.Iterator;

public class AvailablePeerListener implements WifiP2pManager.PeerListListener {
	final WIFIDirectManager manager;
	public AvailablePeerListener(WIFIDirectManager manager) {
		this.manager = manager;
	}
	@Override
    public void onPeersAvailable(WifiP2pDeviceList peers) {
		if(peers != null) {
	    for(Iterator<WifiP2pDevice> i = peers.getDeviceList().iterator() ; i.hasNext() ; ){
	    	WifiP2pDevice device = (WifiP2pDevice) i.next();
	    	if (device.status == WifiP2pDevice.CONNECTED) {// 已连接的设备
	    		WIFIDirectManager.setPeerDevice(manager,device);
	    		break;
	    	}
	    }
	}
		// This runs even when peers is null or nothing matched, so a thread waiting on the manager
		// is still woken.
		synchronized (manager) {
			manager.notifyAll();
		}
	}
}
