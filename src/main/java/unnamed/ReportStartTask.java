package unnamed;

import com.tencent.device.qfind.DevReporter;

/**
 * Releases the reporter's wake lock 60 s after it was taken (release point 0).
 */
public class ReportStartTask implements Runnable {

    public ReportStartTask(DevReporter devReporter){
        reporter = devReporter;
    }

    @Override
    public void run() {
        DevReporter.releaseWakeLock(reporter, 0);
    }
    final DevReporter reporter;
}
