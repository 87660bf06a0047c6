/*
 * TimerTask that, on each run, broadcasts an intent with no extras and DevReporter's scan action
 * through the reporter's context, reaching whatever receiver listens for that action.
 */
package unnamed;

import android.content.Intent;

import com.tencent.device.qfind.DevReporter;

import java.util.TimerTask;

public class ReportTimerTask extends TimerTask {

    public ReportTimerTask(DevReporter devReporter){
        reporter = devReporter;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setAction(DevReporter.getScanIntentAction());
        DevReporter.getContext(reporter).sendBroadcast(intent);
    }
    final DevReporter reporter;
}
