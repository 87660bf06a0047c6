package unnamed;

import com.tencent.device.qfind.QFindScanManager;

/**
 * Posted 1 s after a rescan cycle to run the next one (stop, then start again).
 */
public class ScanStopTask implements Runnable {
	public ScanStopTask(QFindScanManager qfindScanManager) {
		manager = qfindScanManager;
	}
	@Override
	public void run() {
		QFindScanManager.restartScan(manager);
	}
	final QFindScanManager manager;
}
