/*
 * Handles the confirm button of the storage password dialog. A password of valid length is kept on
 * the activity, and TaskManager.connectDevice is started with it, using StorageSavePasswordAction
 * as the result callback. The attempt is then reported. An invalid length only shows an error
 * toast.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.WiFiStorageActivity;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.utils.QWifiUtils;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.open.base.ToastUtil;

public class StorageKeyConfirmListener implements DialogInterface.OnClickListener {
    final DeviceInfo deviceInfo;
    final WiFiStorageActivity activity;

    public StorageKeyConfirmListener(WiFiStorageActivity wiFiStorageActivity, DeviceInfo deviceInfo) {
        this.activity = wiFiStorageActivity;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The value is trimmed first, so surrounding spaces do not count toward the length limit.
        String val = this.activity.inputDialog.getInputValue().trim();
        // the password must be 8 to 20 characters long
        if (val == null || val.length() < 8 || val.length() > 20) {
            ToastUtil.getInstance().showToast(this.activity.getString(R.string.qm_ssid_error_pwd));
            return;
        }
        // The password is stored before connecting because StorageSavePasswordAction saves
        // activity.password once the result is 0.
        this.activity.password = val;
        TaskManager.getInstance().connectDevice(this.deviceInfo, this.activity.getApplicationContext(), new StorageSavePasswordAction(this.activity), this.activity.appInterface, val);
        SmartDeviceReport.report(null, "1430121417211", String.valueOf(this.deviceInfo.din), 0, QWifiUtils.getDeviceType(this.deviceInfo), this.deviceInfo.productId, QWifiUtils.getAdminFlag(this.deviceInfo), "", "WIFISD");
    }
}
