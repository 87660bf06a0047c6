/*
 * Scans a peer list for the first peer whose converted DeviceInfo has the wanted productId. It
 * stores that peer as the manager's target device and wakes the threads waiting on the manager.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.wifi.WIFIDirectManager;
import com.tencent.device.qqwifi.wifi.WIFIStorageDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class PeerProductListener implements WifiP2pManager.PeerListListener{
	final WIFIDirectManager manager;
	final int productId;
	public PeerProductListener(WIFIDirectManager manager,int productId) {
		this.manager = manager;
		this.productId = productId;
	}

	@Override
	public void onPeersAvailable(WifiP2pDeviceList peers) {
		Collection<DeviceInfo> result ;
        if (peers != null) {
        	result = new ArrayList<DeviceInfo>();
            Collection<WifiP2pDevice> list = peers.getDeviceList();
            if(list != null) {
	            for(Iterator<WifiP2pDevice> i = list.iterator() ; i.hasNext() ; ){
	            	DeviceInfo deviceInfo = WIFIStorageDevice.buildDirectDeviceInfo((WifiP2pDevice)i.next());
	            	// A peer that fails to convert is skipped, and the scan carries on with the
	            	// next peer.
	            	if(deviceInfo == null) continue;
	            	if(deviceInfo.productId == this.productId) {
	            		WIFIDirectManager.setTargetDevice(manager,deviceInfo);
	            		// The notify happens only on a match. A null list or a list with no
	            		// matching peer leaves the waiters on the manager without a wake-up from
	            		// this call.
	            		synchronized (manager) {
	            			manager.notifyAll();
						}
	            		break;
	            	}
	            }
            }
        }
	}
}
