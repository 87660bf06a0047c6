/*
 * Result callback for a Wi-Fi P2P connect request. Success sets the manager's connect state to 0
 * and failure sets it to -4. Each outcome wakes the threads waiting on the shared lock object.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

import com.tencent.device.qqwifi.wifi.WIFIDirectManager;
import com.tencent.device.qqwifi.wifi.WiFiDirectBroadcastReceiver;
import com.tencent.qphone.base.util.QLog;

public class ConnectActionListener2 implements WifiP2pManager.ActionListener{
	final WIFIDirectManager manager;
	final Object lock;
	public ConnectActionListener2(WIFIDirectManager manager,Object lock) {
		this.manager = manager;
		this.lock = lock;
	}
	@Override
	public void onSuccess() {
		WIFIDirectManager.setConnectState(manager,0);
		if (QLog.isColorLevel()) {
			QLog.d("WIFI",2,"connectToDevice onSuccess.peerIp :"+WiFiDirectBroadcastReceiver.currentDeviceAddress);
		}
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public void onFailure(int reason) {
		// A failure is ignored while the state is 0, so it cannot overwrite a success already
		// recorded, and no extra wake-up is sent.
		if(WIFIDirectManager.getConnectState(manager) != 0){
			WIFIDirectManager.setConnectState(manager,-4);
			if(QLog.isColorLevel())
				QLog.d("WIFI", 2,"connectToDevice onFailure.peerIp :"+WiFiDirectBroadcastReceiver.currentDeviceAddress);
			
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}
	
}
