/*
 * Handles each LE scan result for QFindScanManager. It parses the advertisement into a PeerInfo,
 * records the peer in the manager's scannedDevices map keyed by short UUID and stamps its
 * last-seen time. It then hands the advert's product id and steps to DevReporter and the peer to
 * QFindPushBusiness.
 */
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
 * Keeps only adverts with the service UUID, a nonzero product id and MAC bytes, then records them.
 */
public class QFindLeScanCallback implements BluetoothAdapter.LeScanCallback {

    @Override
    public void onLeScan(BluetoothDevice bluetoothdevice, int i, byte abyte0[]) {
        PeerInfo peerinfo = new PeerInfo();
        peerinfo.name = bluetoothdevice.getName();
        peerinfo.address = bluetoothdevice.getAddress();
        Utils.parseAdvertisement(abyte0, peerinfo);
        if (!peerinfo.serviceList.contains(Utils.valueA) || peerinfo.productId == 0 || peerinfo.advertisementData == null) {
            return;
        }
        // An already stored PeerInfo is kept and only its time is refreshed, while the steps and
        // push updates use the fresh parse. On a first sighting the new object is stored.
        PeerInfo peerinfo1 = (PeerInfo) manager.scannedDevices.get(peerinfo.getShortUuid());
        if (peerinfo1 == null) {
            manager.scannedDevices.put(peerinfo.getShortUuid(), peerinfo);
            peerinfo1 = peerinfo;
        }
        peerinfo1.lastSeenTime = (new Date()).getTime();
        if (manager.isTarget(peerinfo.getShortUuid())) {

        }
        DevReporter.getInstance().updateDeviceSteps(peerinfo.getShortUuid(), peerinfo.productId, peerinfo.steps, peerinfo.stepsTime);
        QFindPushBusiness.getInstance().onPeerFound(peerinfo.getShortUuid(), peerinfo);

    }

    public QFindLeScanCallback(QFindScanManager qfindScanManager) {
        manager = qfindScanManager;
    }

    final QFindScanManager manager;
}
