package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.ota.entity.DeviceUpgradeInfo;
import com.tencent.device.ota.entity.LocalUpdateState;

/**
 * Collects the two answers of an upgrade check. The server's query result fills checkState and
 * currentInfo and clears startNotified; the device's own OTA state fills updateState and latestInfo
 * and clears endNotified. The check ends once both have come in.
 */
public class OtaQueryReceiver extends BroadcastReceiver {

    final DeviceCheckUpgrade check;

    public OtaQueryReceiver(DeviceCheckUpgrade check) {
        this.check = check;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // A broadcast without extras is ignored.
        if (extras == null) {
            return;
        }
        String action = intent.getAction();
        LocalUpdateState state;
        if ("onOtaQueryResult".equals(action)) {
            String sn = extras.getString("otaSerialNum");
            // The device is looked up by serial number and product id. An unknown device, or one
            // with no check state, is ignored.
            DeviceInfo deviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(sn, extras.getInt("ProductId"));
            if (deviceInfo == null) {
                return;
            }
            state = check.getUpdateState(deviceInfo.din);
            if (state == null) {
                return;
            }
            state.sn = sn;
            state.checkState = extras.getInt("otaResult");
            state.currentInfo = (DeviceUpgradeInfo) extras.getParcelable("otaUpdateInfo");
        } else if ("onOtaQueryDeviceState".equals(action)) {
            // A missing "from" reads as 0, which must match no state to be ignored.
            state = check.getUpdateState(extras.getLong("from"));
            if (state == null) {
                return;
            }
            state.updateState = extras.getInt("otaResult");
            state.latestInfo = (DeviceUpgradeInfo) extras.getParcelable("otaUpdateInfo");
        } else {
            return;
        }
        // Answers arriving outside a check only update the state; they do not end a check again.
        boolean checking = state.isNotified();
        if ("onOtaQueryResult".equals(action)) {
            state.startNotified = false;
        } else {
            state.endNotified = false;
        }
        // endCheck runs only when isNotified goes from true to false on this answer. For example,
        // after the server's answer has cleared startNotified, the device's answer then clears
        // endNotified and ends the check. A repeated answer finds isNotified already false and
        // does not end the check again.
        if (checking && !state.isNotified()) {
            DeviceCheckUpgrade.endCheck(check, state.deviceDin);
        }
    }
}
