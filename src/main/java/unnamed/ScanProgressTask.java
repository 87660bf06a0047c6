/*
 * Timer task that moves the scan's circular progress bar and counts bind steps. On each run
 * scanState grows by a step that rises up to 180, falls back after that, and wraps to 1 once
 * scanState reaches 360 or more. The run on which bindStep reaches 20 posts the scan result
 * handling to the UI thread.
 */
package unnamed;

import com.tencent.device.activities.DeviceScanActivity;
import com.tencent.mobileqq.profile.view.CircularProgressBar;

import java.util.TimerTask;

public class ScanProgressTask extends TimerTask {
    final CircularProgressBar progressBar;
    final DeviceScanActivity activity;

    public ScanProgressTask(DeviceScanActivity activity, CircularProgressBar circularProgressBar) {
        this.activity = activity;
        this.progressBar = circularProgressBar;
    }

    @Override
    public void run() {
        // bindStep counts runs only while it is positive; at zero it stays at zero.
        if (this.activity.bindStep > 0) {
            this.activity.bindStep++;
        }
        // For example, scanState 10 with retryLimit 2 gives retryLimit 3 and scanState 13, and
        // scanState 100 with retryLimit 5 gives retryLimit 7 and scanState 107. A scanState of 0
        // or below matches no branch and stays put.
        if (this.activity.scanState > 0 && this.activity.scanState < 90) {
            this.activity.retryLimit++;
            this.activity.scanState += this.activity.retryLimit;
        } else if (this.activity.scanState >= 90 && this.activity.scanState <= 180) {
            this.activity.retryLimit += 2;
            this.activity.scanState += this.activity.retryLimit;
        } else if (this.activity.scanState > 180 && this.activity.scanState <= 270) {
            this.activity.retryLimit -= 2;
            this.activity.scanState += this.activity.retryLimit;
        } else if (this.activity.scanState > 270 && this.activity.scanState < 360) {
            this.activity.retryLimit--;
            this.activity.scanState += this.activity.retryLimit;
        } else if (this.activity.scanState >= 360) {
            this.activity.scanState = 1;
        }
        // Only the run that brings bindStep to exactly 20 posts the result; later runs go past 20
        // without posting again.
        if (this.activity.bindStep == 20) {
            this.activity.runOnUiThread(new ScanResultRunnable(this));
        }
        this.progressBar.setProgress(this.activity.scanState);
    }
}
