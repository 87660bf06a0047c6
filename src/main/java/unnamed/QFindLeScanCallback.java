package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.tencent.device.ble.PeerInfo;
import com.tencent.device.ble.Utils;
import com.tencent.device.qfind.DevReporter;
import com.tencent.device.qfind.QFindPushBusiness;
import com.tencent.device.qfind.QFindScanManager;

import java.util.Date;

/**
 * Keeps only adverts with the service UUID, nonzero flags and data, then records them.
 */
public class QFindLeScanCallback implements BluetoothAdapter.LeScanCallback {

    @Override
    public void onLeScan(BluetoothDevice bluetoothdevice, int i, byte abyte0[]) {
        PeerInfo peerinfo = new PeerInfo();
        peerinfo.name = bluetoothdevice.getName();
        peerinfo.address = bluetoothdevice.getAddress();
        Utils.parseRecord(abyte0, peerinfo);
        if (!peerinfo.uuids.contains(Utils.SERVICE_UUID) || peerinfo.flags == 0 || peerinfo.data == null) {
            return;
        }
        // The first sighting is stored; later sightings reuse the stored peer and only update its
        // seen time.
        PeerInfo peerinfo1 = (PeerInfo) manager.peers.get(peerinfo.getKey());
        if (peerinfo1 == null) {
            manager.peers.put(peerinfo.getKey(), peerinfo);
            peerinfo1 = peerinfo;
        }
        peerinfo1.lastSeenTime = (new Date()).getTime();
        if (manager.checkStale(peerinfo.getKey())) {

        }
        // Reporter and push business get the freshly parsed values, not the stored peer's.
        DevReporter.getInstance().updateDevice(peerinfo.getKey(), peerinfo.flags, peerinfo.txPower, peerinfo.extra);
        QFindPushBusiness.getInstance().onPeerFound(peerinfo.getKey(), peerinfo);

    }

    public QFindLeScanCallback(QFindScanManager qfindScanManager) {
        manager = qfindScanManager;
    }

    final QFindScanManager manager;
}
