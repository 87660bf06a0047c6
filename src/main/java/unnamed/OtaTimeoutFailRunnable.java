/*
 * Runnable that OtaTimeoutTask posts to the UI handler; it reports a download failure with code -1
 * for the task's activity.
 */
package unnamed;

import com.tencent.device.activities.DeviceOTAActivity;

class OtaTimeoutFailRunnable implements Runnable {
    final OtaTimeoutTask task;

    OtaTimeoutFailRunnable(OtaTimeoutTask otaTimeoutTask) {
        this.task = otaTimeoutTask;
    }

    @Override
    public void run() {
        DeviceOTAActivity.triggerDownloadFailed(this.task.activity, -1);
    }
}
