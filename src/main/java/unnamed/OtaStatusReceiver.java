/*
 * Settles an upgrade after OtaTimeoutTask has set the quit-pending flag and requested a device
 * status update. It acts only on the "SmartDevice_UpdateDeviceStatusResult" action, and only while
 * that flag is set. The upgrade counts as done when device info exists, its userStatus is 10 and
 * its productVer equals the upgrade version. Otherwise the status becomes 10 and the failure
 * screen is posted. The UI work goes through uiHandler, and the flag is cleared in both cases, so
 * later broadcasts are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.device.JNICallCenter.OtaMsgPkg;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.activities.DeviceOTAActivity;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.qphone.base.util.QLog;

public class OtaStatusReceiver extends BroadcastReceiver {
    final DeviceOTAActivity activity;

    public OtaStatusReceiver(DeviceOTAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction() is dereferenced directly, so an intent without an action throws here.
        if (intent.getAction().equalsIgnoreCase("SmartDevice_UpdateDeviceStatusResult") && DeviceOTAActivity.isQuitPending(this.activity)) {
            DeviceInfo deviceInfoByDin = TencentIMEngine.getDeviceInfoByDin(DeviceOTAActivity.getDin(this.activity));
            // For example, userStatus 10 with productVer 3 against an upgrade version of 4 still
            // counts as a failure.
            if (deviceInfoByDin == null || deviceInfoByDin.userStatus != 10 || deviceInfoByDin.productVer != DeviceOTAActivity.getUpgradeInfo(this.activity).version) {
                DeviceOTAActivity.setStatus(this.activity, 10);
                if (QLog.isColorLevel()) {
                    if (deviceInfoByDin == null) {
                        QLog.d("smartdevice::otaactivity", 2, "upgrade failed with time out, no deviceInfo");
                    } else {
                        QLog.d("smartdevice::otaactivity", 2, "upgrade failed with time out, status=" + (int) deviceInfoByDin.userStatus + ", version=" + deviceInfoByDin.productVer + ", upVersion=" + DeviceOTAActivity.getUpgradeInfo(this.activity).version);
                    }
                }
                this.activity.uiHandler.post(new OtaUpgradeFailRunnable(this));
            } else {
                // Success sets status 9, sends the reset-step message and clears the device's
                // check state, all before the completion screen is posted.
                DeviceOTAActivity.setStatus(this.activity, 9);
                TencentIMEngine.sendOtaMsg(DeviceOTAActivity.getDin(this.activity), OtaMsgPkg.CMD_OTA_RESET_STEP);
                DeviceCheckUpgrade.getInstance().resetCheckState(DeviceOTAActivity.getDin(this.activity));
                this.activity.uiHandler.post(new OtaUpgradeSuccessRunnable(this));
            }
            DeviceOTAActivity.setQuitPending(this.activity, false);
        }
    }
}
