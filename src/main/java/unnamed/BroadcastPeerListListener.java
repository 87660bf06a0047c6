/*
 * Converts each discovered Wi-Fi P2P peer into a DeviceInfo and appends it to the receiver's peer
 * collection. It then hands the whole collection to the receiver's callback. Nothing happens when
 * there is no WIFIDirectManager instance or when peers is null.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.wifi.WIFIDirectManager;
import com.tencent.device.qqwifi.wifi.WIFIStorageDevice;
import com.tencent.device.qqwifi.wifi.WiFiDirectBroadcastReceiver;
import com.tencent.qphone.base.util.QLog;

import java.util.Collection;
import java.util.Iterator;

public class BroadcastPeerListListener implements WifiP2pManager.PeerListListener {
	final WiFiDirectBroadcastReceiver receiver;
	public BroadcastPeerListListener(WiFiDirectBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onPeersAvailable(WifiP2pDeviceList peers) {
		WIFIDirectManager direct = WIFIDirectManager.getInstance();
		if(direct != null) {
			if(peers != null) {
				Collection<WifiP2pDevice> list = peers.getDeviceList();
				if(list != null) {
				    for(Iterator<WifiP2pDevice> i = list.iterator() ; i.hasNext() ; ){
				    	WifiP2pDevice device = (WifiP2pDevice) i.next();
				    	DeviceInfo deviceInfo = WIFIStorageDevice.buildDirectDeviceInfo(device);
				    	if(deviceInfo != null) {
				    		// This method only appends: it neither clears the collection nor skips
				    		// a device already present. A peer reported twice is added twice
				    		// unless the collection itself rejects duplicates.
				    		WiFiDirectBroadcastReceiver.getPeers(receiver).add(deviceInfo);
					    	if(QLog.isColorLevel()) 
					    		QLog.d("WIFI",2,"onPeersAvailable "+device.deviceName+":"+device.deviceAddress);
					    	// This is set once at least one peer converts; this method never sets
					    	// it back to false.
					    	direct.discovering = true ;
				    	} else {
				    		if(QLog.isColorLevel()) 
					    		QLog.d("WIFI",2,"onPeersAvailable ??? "+device.deviceName+":"+device.deviceAddress);
				    	}
				    }
				}
	            // The callback fires even when the list was null or every conversion failed, and
	            // it receives whatever the collection already held.
	            if(WiFiDirectBroadcastReceiver.getCallback(receiver) != null){
	            	WiFiDirectBroadcastReceiver.getCallback(receiver).onPeerListUpdated(WiFiDirectBroadcastReceiver.getPeers(receiver));
	            }
			}
		}
	}
}
