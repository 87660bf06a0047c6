package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.device.ble.BluetoothLeService;
import com.tencent.device.ble.BluetoothLeService$LocalBinder;
import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

/**
 * Hands the bound BluetoothLeService to GattManager. Peers queued while the service was unbound
 * are started once it arrives, oldest first.
 */
public class BleServiceConnection implements ServiceConnection {

    final GattManager manager;

    public BleServiceConnection(GattManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Only the service's own local binder carries the instance; anything else leaves the
        // manager unbound.
        if (!(binder instanceof BluetoothLeService$LocalBinder)) {
            return;
        }
        BluetoothLeService service = ((BluetoothLeService$LocalBinder) binder).getService();
        // Without initialize the service has no adapter and refuses every connect.
        if (!service.initialize() && QLog.isColorLevel()) {
            QLog.e("DeviceBLE", 2, "BluetoothLeService initialize failed");
        }
        // The service is handed over even when initialize failed.
        GattManager.setBleService(manager, service);
        List pending = GattManager.getPendingPeers(manager);
        // Only one peer connects at a time. With a peer already current the queue waits; otherwise
        // the oldest queued peer is taken off and started.
        if (manager.currentPeer == null && !pending.isEmpty()) {
            PeerInfo peer = (PeerInfo) pending.remove(0);
            manager.connectPeer(peer);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The queued peers are not touched, so they are still waiting when the service binds
        // again.
        GattManager.setBleService(manager, null);
    }
}
