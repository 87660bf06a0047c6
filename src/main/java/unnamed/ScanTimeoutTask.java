/*
 * Ends a QFind LE scan. If the manager was still scanning, it broadcasts onQFindScanTimeout. It
 * then clears the scanning flag and, when the Bluetooth adapter is on, stops the LE scan with the
 * manager's callback.
 */
package unnamed;

import android.content.Intent;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.qfind.QFindScanManager;

public class ScanTimeoutTask implements Runnable {

	public ScanTimeoutTask(QFindScanManager qfindScanManager){
		manager = qfindScanManager;
    }

    @Override
    public void run() {
        if (manager.scanning) {
            Intent intent = new Intent();
            intent.setAction("onQFindScanTimeout");
            BaseApplicationImpl.getContext().sendBroadcast(intent);
        }
        manager.scanning = false;
        if (manager.bluetoothAdapter.isEnabled()) {
            manager.bluetoothAdapter.stopLeScan(QFindScanManager.getScanCallback(manager));
        }

    }

	final QFindScanManager manager;
}
