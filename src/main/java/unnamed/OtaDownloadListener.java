/*
 * Receives download and upgrade callbacks for the OTA activity and advances its status code. In
 * status 5 or 12, progress is forwarded; an error result of 0 moves to 6 and triggers the reboot
 * upgrade, and any other result moves to 7. In status 8 or 15, a file-ready result moves to 9 with
 * the completion screen, or to 10 with the failure screen. Callbacks that arrive outside these
 * statuses are dropped, except onComplete, onProgress and onStateChanged. The failure and
 * file-ready paths send the reset-step OTA message to the device.
 */
package unnamed;

import com.tencent.device.JNICallCenter.OtaMsgPkg;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.activities.DeviceOTAActivity;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.ota.callback.DeviceDownloadFileSynListener;

public class OtaDownloadListener implements DeviceDownloadFileSynListener {
    final DeviceOTAActivity activity;

    public OtaDownloadListener(DeviceOTAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Only calls recordStart; the status is left unchanged.
        DeviceOTAActivity.recordStart(this.activity);
    }

    @Override
    public void onBytesChanged(long progress, long total) {
        // Progress is forwarded only while the status is 5 or 12; events in any other status are
        // dropped.
        if (DeviceOTAActivity.getStatus(this.activity) == 5 || DeviceOTAActivity.getStatus(this.activity) == 12) {
            DeviceOTAActivity.recordStart(this.activity);
            DeviceOTAActivity.onDownloadProgress(this.activity, progress, total);
        }
    }

    @Override
    public void onError(int result) {
        if (DeviceOTAActivity.getStatus(this.activity) == 5 || DeviceOTAActivity.getStatus(this.activity) == 12) {
            DeviceOTAActivity.recordStart(this.activity);
            // Here a result of 0 counts as success, leading to status 6 and the reboot upgrade.
            // Any other value is passed to triggerDownloadFailed as the error code, with status 7.
            if (result == 0) {
                DeviceOTAActivity.setStatus(this.activity, 6);
                DeviceOTAActivity.triggerRebootUpgrade(this.activity);
                return;
            }
            DeviceOTAActivity.setStatus(this.activity, 7);
            DeviceOTAActivity.triggerDownloadFailed(this.activity, result);
        }
    }

    @Override
    public void onFileReady(int result, String info) {
        if (DeviceOTAActivity.getStatus(this.activity) == 8 || DeviceOTAActivity.getStatus(this.activity) == 15) {
            DeviceOTAActivity.recordStart(this.activity);
            // The timer is cancelled as soon as a file result arrives, whatever that result is.
            if (DeviceOTAActivity.getTimer(this.activity) != null) {
                DeviceOTAActivity.getTimer(this.activity).cancel();
            }
            if (result == 0) {
                // On success the device's upgrade check state is reset before status 9 is set and
                // the completion screen is shown.
                DeviceCheckUpgrade.getInstance().resetCheckState(DeviceOTAActivity.getDin(this.activity));
                DeviceOTAActivity.setStatus(this.activity, 9);
                this.activity.showUpgradeComplete();
            } else {
                DeviceOTAActivity.setStatus(this.activity, 10);
                DeviceOTAActivity.triggerUpgradeFailed(this.activity);
            }
            // The reset-step message is sent to the device after both success and failure results.
            TencentIMEngine.sendOtaMsg(DeviceOTAActivity.getDin(this.activity), OtaMsgPkg.CMD_OTA_RESET_STEP);
        }
    }

    @Override
    public void onProgress(int result, long progress) {
        // A non-OK start fails the upgrade in any state; an OK start hands on the device's replace
        // timeout, and non-positive timeouts are ignored.
        if (result != OtaMsgPkg.OTA_RESULT_OK) {
            DeviceOTAActivity.setStatus(this.activity, 10);
            DeviceOTAActivity.triggerUpgradeFailed(this.activity);
            TencentIMEngine.sendOtaMsg(DeviceOTAActivity.getDin(this.activity), OtaMsgPkg.CMD_OTA_RESET_STEP);
        } else if (DeviceOTAActivity.getUpdateState(this.activity) != null && progress > 0) {
            // For example, progress 120 sets the custom timeout to 120.
            DeviceOTAActivity.getUpdateState(this.activity).setCustomTimeout(progress);
        }
    }

    @Override
    public void onStateChanged(int result) {
        DeviceOTAActivity.recordStart(this.activity);
        // Every state change calls recordStart. A non-OK result sets status 7, tells the device to
        // reset the step, and reports a download failure with code -4.
        if (result != OtaMsgPkg.OTA_RESULT_OK) {
            DeviceOTAActivity.setStatus(this.activity, 7);
            TencentIMEngine.sendOtaMsg(DeviceOTAActivity.getDin(this.activity), OtaMsgPkg.CMD_OTA_RESET_STEP);
            DeviceOTAActivity.triggerDownloadFailed(this.activity, -4);
        }
    }
}
