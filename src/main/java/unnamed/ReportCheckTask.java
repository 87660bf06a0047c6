package unnamed;

import com.tencent.device.qfind.DevReporter;

import java.util.Date;

public class ReportCheckTask implements Runnable {

    public ReportCheckTask(DevReporter devReporter) {
        reporter = devReporter;
    }

    @Override
    public void run() {
        // 0x15f90 is 90000 ms, so a fix older than 90 seconds, or none at all, moves state to 1
        // instead of reporting.
        if (DevReporter.getLastLocateTime(reporter) <= 0L || (new Date()).getTime() - DevReporter.getLastLocateTime(reporter) >= 0x15f90L) {
            DevReporter.setReportState(reporter, 1);
        } else {
            reporter.reportLocation();
        }
    }
    final DevReporter reporter;
}
