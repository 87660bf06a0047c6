package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;
import com.tencent.qphone.base.util.QLog;

import java.util.TimerTask;

/**
 * Fires when a handshake or bind write got no answer within the timer delay: the current peer is
 * given up and disconnected.
 */
public class TimeoutTask2 extends TimerTask {

    final GattManager manager;

    public TimeoutTask2(GattManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The timer thread hands the work to the main thread, where the receivers change the same
        // peer lists.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts this same task; on the main looper the second run takes the branch below.
            new Handler(Looper.getMainLooper()).post(this);
            return;
        }
        // Read once; null means the peer is already gone and there is nothing to disconnect.
        PeerInfo peer = manager.currentPeer;
        if (peer != null) {
            if (QLog.isColorLevel()) {
                QLog.w("DeviceBLE", 2, "ble write timeout, disconnect " + peer.getShortUuid());
            }
            manager.disconnectPeer(peer);
        }
    }
}
