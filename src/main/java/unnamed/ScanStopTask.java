package unnamed;

import com.tencent.device.qfind.QFindScanManager;

/**
 * Posted to stop the manager's scan.
 */
public class ScanStopTask implements Runnable {
	public ScanStopTask(QFindScanManager qfindScanManager) {
		manager = qfindScanManager;
	}
	@Override
	public void run() {
		QFindScanManager.stopScan(manager);
	}
	final QFindScanManager manager;
}
