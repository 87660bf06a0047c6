/*
 * Handles the scan-timeout message for a ScanManager: other messages return false and stay with
 * the handler, while 1002 is consumed even when no scan is running.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.ble.ScanManager;
import com.tencent.qphone.base.util.QLog;

/**
 * Message 1002 arrives 30 s after an LE scan started: a scan still running is stopped and
 * onScanTimeout is broadcast.
 */
public class TimeoutCallback implements Handler.Callback {

    final ScanManager scanManager;

    public TimeoutCallback(ScanManager scanManager) {
        this.scanManager = scanManager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 1002) {
            return false;
        }
        // A scan that had already stopped sends no broadcast, so listeners only hear of a timeout
        // that ended a running scan.
        if (ScanManager.isScanning(scanManager)) {
            if (QLog.isColorLevel()) {
                QLog.i("DeviceBLE", 2, "le scan timeout");
            }
            // The scan is stopped before the broadcast is sent.
            scanManager.toggleLeScan(false);
            Intent intent = new Intent();
            intent.setAction("onScanTimeout");
            BaseApplicationImpl.getApplication().sendBroadcast(intent);
        }
        return true;
    }
}
