package unnamed;

import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;
import com.tencent.device.ble.ScanManager;
import com.tencent.qphone.base.util.QLog;

import java.util.Iterator;

/**
 * 重启扫描任务.
 */
public class ScanRestartTask implements Runnable {

  final ScanManager scanManager;

  public ScanRestartTask(ScanManager scanManager) {
    this.scanManager = scanManager;
  }

  /**
   * Starts a scan only when some listed serial has no peer or an unconnected one; an empty list or
   * all peers connected skips it. The task then reposts itself every 30 s while scanActive is
   * set.
   */
  public void run() {
    // Stays true only if every listed serial has a connected peer; in that case no scan is
    // started.
    boolean restartScan = true;
    Iterator<String> serialIdIterator =
        ScanManager.getPendingScanSns(scanManager).iterator();
    while (serialIdIterator.hasNext()) {
      String serialId = serialIdIterator.next();
      PeerInfo peer = GattManager.getInstance().findPeerBySerial(serialId);
      if ((peer == null) || (!peer.connected)) {
        restartScan = false;
        break;
      }
    }
    // 有设备未连接时才重新扫描
    if ((!restartScan) && (!scanManager.toggleLeScan(true))) {
      if (QLog.isColorLevel()) {
        QLog.e("DeviceBLE", 2, "scanLeDevice fail");
      }
    }
    // Clearing scanActive stops the loop after this run, because nothing reposts the scan
    // runnable.
    if (scanManager.scanActive) {
      ScanManager.getHandler(scanManager).postDelayed(ScanManager.getScanTimeoutTask(scanManager), 30000L);
    } else if (QLog.isColorLevel()) {
      QLog.w("DeviceBLE", 2, "Do NOT continue scan le device.");
    }
  }
}
