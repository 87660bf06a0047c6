package unnamed;

import com.tencent.device.qfind.DevReporter;

/**
 * Resets the reporter state to 0.
 */
public class ReportStartTask implements Runnable {

    public ReportStartTask(DevReporter devReporter){
        reporter = devReporter;
    }

    @Override
    public void run() {
        DevReporter.setReportState(reporter, 0);
    }
    final DevReporter reporter;
}
