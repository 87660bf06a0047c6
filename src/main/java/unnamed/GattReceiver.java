package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.ble.BluetoothLeService;
import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.JNIEngine;
import com.tencent.device.ble.PeerInfo;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

/**
 * Follows the GATT events BluetoothLeService broadcasts for each bleId: a connected link waits for
 * its services, discovered services start the handshake, incoming data goes to the BLE engine, and
 * a dropped link takes the peer out of the current and connected places.
 */
public class GattReceiver extends BroadcastReceiver {

    /**
     * The manager owns every peer list this receiver changes; the receiver only moves peers
     * between them.
     */
    final GattManager manager;

    public GattReceiver(GattManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing bleId extra reads as 0. Every branch that touches peer checks it for null
        // first.
        int bleId = intent.getIntExtra(BluetoothLeService.EXTRA_BLEID, 0);
        PeerInfo peer = manager.findPeerById(bleId);
        if (QLog.isColorLevel()) {
            QLog.i("DeviceBLE", 2, "GattReceiver onReceive action=" + action + ", bleId=" + bleId);
        }
        if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
            if (peer != null) {
                peer.connecting = false;
                peer.connected = true;
                // The retry count starts again at each connect, so a later drop with the GATT
                // error status may be retried once more.
                peer.retryCount = 0;
            }
        } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
            // Services reported for a peer not marked connected do not start a handshake.
            if (peer != null && peer.connected) {
                manager.startHandshake(peer);
            }
        } else if (BluetoothLeService.ACTION_GATT_NOT_QQ.equals(action)
                || BluetoothLeService.ACTION_GATT_SET_NOTIFICATION_FAILED.equals(action)) {
            // The device cannot carry the protocol, so the link is dropped.
            if (peer != null) {
                manager.disconnectPeer(peer);
            }
        } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
            byte[] data = intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA);
            if (data != null) {
                // Data goes to the engine by bleId alone, even when no peer matches the id.
                JNIEngine.bleReceived(bleId, data);
            }
        } else if (BluetoothLeService.ACTION_DATA_WRITE_RST.equals(action)) {
            // A result extra that is missing counts as a failed write. A failure is only logged.
            if (!intent.getBooleanExtra(BluetoothLeService.EXTRA_RESULT, false) && QLog.isColorLevel()) {
                QLog.e("DeviceBLE", 2, "ble write failed, bleId=" + bleId);
            }
        } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
            if (peer != null) {
                // A missing status reads as 0, which never takes the retry path.
                onPeerDisconnected(peer, bleId, intent.getIntExtra(BluetoothLeService.EXTRA_STATUS, 0));
            }
            // Whatever dropped, a queued peer gets its turn once no peer is current.
            List pending = GattManager.getPendingPeers(manager);
            // This runs after onPeerDisconnected has cleared currentPeer, and also when no peer
            // matched the id.
            if (manager.currentPeer == null && !pending.isEmpty()) {
                // The first queued peer is taken, so peers connect in the order they were queued.
                PeerInfo next = (PeerInfo) pending.remove(0);
                manager.connectPeer(next);
            }
        }
    }

    /**
     * A peer still current or connected dropped on its own; disconnectPeer has already moved a
     * peer it dropped on purpose out of both. Only a drop on its own with the GATT error status is
     * retried, once, through the manager's retry broadcast.
     */
    private void onPeerDisconnected(PeerInfo peer, int bleId, int status) {
        List connectedPeers = GattManager.getConnectedPeers(manager);
        // Read before the lists and currentPeer are cleared below; afterwards neither test would
        // hold.
        boolean dropped = peer == manager.currentPeer || connectedPeers.contains(peer);
        if (peer == manager.currentPeer) {
            manager.currentPeer = null;
        }
        connectedPeers.remove(peer);
        GattManager.getDisconnectedPeers(manager).add(peer);
        peer.connecting = false;
        peer.connected = false;
        peer.handshakeDone = false;
        peer.paired = false;
        // The engine learns of the drop after the peer's flags are all cleared.
        JNIEngine.disconnectBle(bleId);

        Intent intent = new Intent();
        intent.setAction("onDeviceDisconnected");
        Bundle data = new Bundle();
        data.putString("sn", peer.getShortUuid());
        intent.putExtras(data);
        // Sent for every drop, including one the manager asked for.
        BaseApplicationImpl.getApplication().sendBroadcast(intent);

        // Because retryCount < 1, a peer is retried at most once between two connects.
        if (dropped && status == BluetoothLeService.GATT_ERROR_STATUS && peer.retryCount < 1) {
            peer.retryCount++;
            GattManager.getRetryPeers(manager).add(peer);
            Intent retry = new Intent();
            retry.setAction("__BLE_RETRY_CONNECT__");
            Bundle retryData = new Bundle();
            retryData.putString("sn", peer.getShortUuid());
            retry.putExtras(retryData);
            // Only receivers holding this permission get the retry broadcast.
            BaseApplicationImpl.getApplication().sendBroadcast(retry, "com.tencent.tim.smartdevice.permission.broadcast");
        }
    }
}
