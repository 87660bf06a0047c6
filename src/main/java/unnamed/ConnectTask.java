package unnamed;

import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;

/**
 * Connects one scanned peer on the scan handler's thread. peerInfo already carries productId and
 * din from the device info.
 */
class ConnectTask implements Runnable {

  /**
   * Parent scan callback.
   */
  final PeerScanCallback listener;
  /**
   * Peer Info.
   */
  final PeerInfo peerInfo;

  /**
   * Constructor.
   *
   * @param listener Parent Listener
   * @param peerInfo Peer Info
   */
  ConnectTask(PeerScanCallback listener, PeerInfo peerInfo) {
    this.listener = listener;
    this.peerInfo = peerInfo;
  }

  /**
   * Task run.
   */
  public void run() {
    // connect peer
    GattManager.getInstance().connectPeer(peerInfo);
  }
}
