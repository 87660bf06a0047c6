package unnamed;

import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.GattManager$NotifyReceiver;
import com.tencent.device.ble.PeerInfo;

/**
 * Posted one second after a retry broadcast: connects the peer again.
 */
public class RetryRunnable implements Runnable {

    final GattManager$NotifyReceiver receiver;
    final PeerInfo peer;

    public RetryRunnable(GattManager$NotifyReceiver receiver, PeerInfo peer) {
        this.receiver = receiver;
        this.peer = peer;
    }

    @Override
    public void run() {
        // The peer is connected through the GattManager singleton, using the peer that was
        // captured when the task was posted.
        GattManager.getInstance().connectPeer(peer);
    }
}
