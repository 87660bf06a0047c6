package unnamed;

import com.tencent.device.qfind.DevReporter;

import java.util.Date;

public class ReportCheckTask implements Runnable {

    public ReportCheckTask(DevReporter devReporter) {
        reporter = devReporter;
    }

    @Override
    public void run() {
        // 0x15f90 is 90000 ms, so a fix older than 90 seconds, or none at all, releases the wake
        // lock (1) instead of rechecking.
        if (DevReporter.getLastLocationTime(reporter) <= 0L || (new Date()).getTime() - DevReporter.getLastLocationTime(reporter) >= 0x15f90L) {
            DevReporter.releaseWakeLock(reporter, 1);
        } else {
            DevReporter.checkDevices(reporter);
        }
    }
    final DevReporter reporter;
}
