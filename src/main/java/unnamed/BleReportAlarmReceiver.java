/*
 * Handles the periodic BLE report alarm for a DevReporter. When Bluetooth is on, at least 300
 * seconds have passed since the reporter's last report time and the reporter holds one or more
 * devices, it takes the reporter's wake lock and starts a QFind LE scan. Otherwise it only logs,
 * at color level.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.device.ble.ScanManager;
import com.tencent.device.qfind.DevReporter;
import com.tencent.device.qfind.QFindScanManager;
import com.tencent.qphone.base.util.QLog;

import java.util.Date;

public class BleReportAlarmReceiver extends BroadcastReceiver {

    private BleReportAlarmReceiver(DevReporter devReporter) {
        reporter = devReporter;
    }

    public BleReportAlarmReceiver(DevReporter devReporter, ReportTimerTask reportTimerTask) {
        this(devReporter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (QLog.isColorLevel()) {
            QLog.i("QFindDevReporter", 2, (new StringBuilder()).append("BLE report admin alarm is coming").append(DevReporter.getDevices(reporter).size()).append(" ").append(intent.getAction()).toString());
        }
        if (!ScanManager.getInstance().isBluetoothEnabled()) {
            if (QLog.isColorLevel()) {
                QLog.i("QFindDevReporter", 2, "BLE is closed");
                return;
            }
        } else {
            // Both times are cut to whole seconds before subtracting. For example, a last report
            // at 1000000 ms and now at 1299999 ms gives 1299 - 1000 = 299, so no scan starts yet.
            if ((new Date()).getTime() / 1000L - DevReporter.getLastReportTime(reporter) / 1000L >= 300L && DevReporter.getDevices(reporter).size() > 0) {
                if (QLog.isColorLevel()) {
                    QLog.i("QFindDevReporter", 2, (new StringBuilder()).append("BLE report fired mQfindDevice=").append(DevReporter.getDevices(reporter).size()).toString());
                }
                DevReporter.acquireWakeLock(reporter);
                // With the wake lock held, a 20000 ms scan refreshes the devices; its timeout checks them.
                QFindScanManager.getInstance().scanLe(true, 20000);
                return;
            }
            if (QLog.isColorLevel() && DevReporter.getDevices(reporter).size() == 0) {
                QLog.d("QFindDevReporter", 2, "BLE report with no qfind device");
                return;
            }
        }
    }

    /**
     * The reporter whose devices, last report time and wake lock the alarm uses.
     */
    final DevReporter reporter;
}
