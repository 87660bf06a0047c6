/*
 * Searches a peer list for the device called deviceName and stores the first match as the
 * manager's peer device. It wakes the threads waiting on the manager after every call, whether or
 * not a device matched.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.wifi.WIFIDirectManager;
import com.tencent.device.qqwifi.wifi.WIFIStorageDevice;

import java.util.Collection;

public class DeviceNameMatchListener implements WifiP2pManager.PeerListListener {
	final WIFIDirectManager manager;
	final String deviceName;
	public DeviceNameMatchListener(WIFIDirectManager manager,String deviceName) {
		this.manager = manager;
		this.deviceName = deviceName;
	}

	@Override
	public void onPeersAvailable(WifiP2pDeviceList peers) {
		if(peers != null) {
			Collection<WifiP2pDevice> list = peers.getDeviceList();
			for(WifiP2pDevice device : list) {
				if(device.deviceAddress != null) {
					DeviceInfo deviceInfo = WIFIStorageDevice.buildDirectDeviceInfo(device);
					// A device matches when its converted name is exactly deviceName or when
					// deviceName ends with it. For example, a converted name Cam12 matches a
					// deviceName MyCam12. A null deviceName never matches.
					if(deviceInfo != null && deviceName != null&& (
							deviceInfo.name.equals(deviceName) || deviceName.endsWith(deviceInfo.name))) {
						WIFIDirectManager.setPeerDevice(manager,device);
						break ;
					}
				}
			}
		}
		synchronized (manager) {
			manager.notifyAll();
		}
	}
}
