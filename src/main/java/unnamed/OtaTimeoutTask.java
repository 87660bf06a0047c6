/*
 * Timer task that watches OTA progress. In download status 12 or 5, it sets status 7 and posts a
 * download failure once more than 60 elapsed seconds have passed. In upgrade status 8 or 15, once
 * the update state's timeout is exceeded, it sets the quit-pending flag and requests a device
 * status update, and OtaStatusReceiver decides the outcome.
 */
package unnamed;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.activities.DeviceOTAActivity;
import com.tencent.qphone.base.util.QLog;

import java.util.TimerTask;

public class OtaTimeoutTask extends TimerTask {
    final DeviceOTAActivity activity;

    public OtaTimeoutTask(DeviceOTAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (DeviceOTAActivity.getStatus(this.activity) == 12 || DeviceOTAActivity.getStatus(this.activity) == 5) {
            // For example, 61 elapsed seconds fails the download and 60 does not. Setting status 7
            // takes later runs out of this branch, so the failure is posted once.
            if (this.activity.getElapsedSeconds() > 60) {
                DeviceOTAActivity.setStatus(this.activity, 7);
                if (QLog.isColorLevel()) {
                    QLog.d("smartdevice::otaactivity", 2, "download failed with timeout");
                }
                this.activity.uiHandler.post(new OtaTimeoutFailRunnable(this));
            }
        } else if ((DeviceOTAActivity.getStatus(this.activity) == 15 || DeviceOTAActivity.getStatus(this.activity) == 8) && !DeviceOTAActivity.isQuitPending(this.activity) && ((DeviceOTAActivity.getStatus(this.activity) == 8 && this.activity.getElapsedSeconds() > DeviceOTAActivity.getUpdateState(this.activity).getTimeout()) || (DeviceOTAActivity.getStatus(this.activity) == 15 && this.activity.getDisplayElapsedSeconds() > DeviceOTAActivity.getUpdateState(this.activity).getTimeout()))) {
            DeviceOTAActivity.setQuitPending(this.activity, true);
            TencentIMEngine.updateDeviceStatus();
        }
    }
}
