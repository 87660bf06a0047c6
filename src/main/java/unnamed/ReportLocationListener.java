/*
 * Completes a location request made for DevReporter. On success it stores the fix and its time on
 * the reporter, then reports the devices for the din, notify type and list given at construction.
 * On failure it releases the reporter's wake lock.
 */
package unnamed;

import com.tencent.device.qfind.DevReporter;
import com.tencent.mobileqq.app.soso.SosoInterface;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Date;

public class ReportLocationListener extends SosoInterface.OnLocationListener {

    public ReportLocationListener(DevReporter devReporter, int i, boolean flag, boolean flag1, long l, boolean flag2, boolean flag3,
                                  String s, long l1, int j, ArrayList arraylist) {
        super(i, flag, flag1, l, flag2, flag3, s);
        reporter = devReporter;
        din = l1;
        notifyType = j;
        list = arraylist;
    }

    public void onLocationFinish(int i, SosoInterface.SosoLbsInfo sosolbsinfo) {
        // The reset to 0 comes before the result is checked, so it happens on both success and
        // failure.
        DevReporter.setLastReportTime(reporter, 0L);
        if (i == 0) {
            DevReporter.setLastLocation(reporter, sosolbsinfo);
            DevReporter.setLastLocationTime(reporter, (new Date()).getTime());
            // The fix goes out with the location time just stored.
            DevReporter.reportDevices(reporter, din, notifyType, sosolbsinfo, DevReporter.getLastLocationTime(reporter), list);
            if (QLog.isColorLevel()) {
                QLog.i("QFindDevReporter", 2, (new StringBuilder()).append("Soso startLocation ok StartReport with din=").append(din).append(", nType=").append(notifyType).toString());
            }
        } else {
            // Any nonzero result releases the wake lock (5) and sends nothing.
            DevReporter.releaseWakeLock(reporter, 5);
            if (QLog.isColorLevel()) {
                QLog.i("QFindDevReporter", 2, (new StringBuilder()).append("Soso startLocation failed error = ").append(i).toString());
                return;
            }
        }
    }

    /**
     * The din, notify type and device list are fixed at construction and passed unchanged to
     * reportDevices.
     */
    final long din;
    final int notifyType;
    final ArrayList list;
    final DevReporter reporter;
}
