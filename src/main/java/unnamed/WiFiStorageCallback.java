/*
 * Wi-Fi Direct receiver callback bound to a WiFiStorageActivity. Both the device address callback
 * and the peer list callback return without reading their arguments or touching the activity.
 */
package unnamed;

import com.tencent.device.qqwifi.WiFiStorageActivity;
import com.tencent.device.qqwifi.wifi.WiFiDirectBroadcastReceiver$Callback;

import java.util.ArrayList;

public class WiFiStorageCallback implements WiFiDirectBroadcastReceiver$Callback {

	public WiFiStorageCallback(WiFiStorageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDeviceAddressReceived(String paramString) {
	}

	@Override
	public void onPeerListUpdated(ArrayList paramArrayList) {
	}

	final WiFiStorageActivity activity;
}
