/*
 * Looks through a peer list for the device described by deviceInfo. A match needs the same
 * productId and a matching serial. On a match, it copies the found peer's details into deviceInfo
 * and sets the manager's connect state to 0. Waiters are woken on deviceInfo itself, not on the
 * manager.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.wifi.WIFIDirectManager;
import com.tencent.device.qqwifi.wifi.WIFIStorageDevice;
import com.tencent.qphone.base.util.QLog;

import java.util.Collection;

public class DeviceSerialMatchListener implements WifiP2pManager.PeerListListener  {
	final WIFIDirectManager manager;
	final DeviceInfo deviceInfo;
	final int productId;
	public DeviceSerialMatchListener(WIFIDirectManager manager,int productId,DeviceInfo deviceInfo) {
		this.manager = manager;
		this.deviceInfo = deviceInfo;
		this.productId = productId;
	}

	@Override
	public void onPeersAvailable(WifiP2pDeviceList peers) {
		if(peers != null) {
			Collection<WifiP2pDevice> list = peers.getDeviceList();
			for(WifiP2pDevice device : list) {
				if(device.deviceAddress != null) {
					DeviceInfo tmpDeviceInfo = WIFIStorageDevice.buildDirectDeviceInfo(device);
		    		if(QLog.isColorLevel()) 
		    			QLog.d("WIFIX",2,"setDevice onPeersAvailable:"+device.deviceName+"-->"+device.deviceAddress+"  ");
		    		if(tmpDeviceInfo != null) {
						String tmpstr = null;
						// This takes the five characters just before the last one. For example,
						// ABCDEFGH gives CDEFG. Names shorter than 7 characters leave tmpstr null,
						// so only an exact serial match counts for them.
						if(device.deviceName !=null && device.deviceName.length() >= 7){
							tmpstr = device.deviceName.substring(device.deviceName.length()-6,device.deviceName.length()-1);
						}

		    			if(tmpDeviceInfo.productId == this.productId) {
		    				if(tmpDeviceInfo.serialNum.equals(this.deviceInfo.serialNum)
		    					|| ( tmpstr != null && tmpDeviceInfo.serialNum.contains(tmpstr))) {
			    				WIFIStorageDevice.copyDeviceInfo(this.deviceInfo, tmpDeviceInfo);
			    				WIFIDirectManager.setConnectState(manager,0);
			    				break;
		    				}
		    			}
		    		}
				}
			}
		}
		// The object that receives the copied fields is also the monitor that waiters use. A
		// waiter therefore sees the copy once it reacquires the lock, and it is woken even when no
		// peer matched.
		synchronized(deviceInfo) {
			deviceInfo.notifyAll();
		}
	}
}
