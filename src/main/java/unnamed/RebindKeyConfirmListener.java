/*
 * Handles the confirm button of the rebind password dialog. A password of valid length is stored
 * on the activity, a progress indicator is shown, and TaskManager.connectDevice is started with
 * RebindSavePasswordAction as the result callback. Any other length shows an error toast instead.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.WiFiStorageRebindActivity;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.open.base.ToastUtil;

public class RebindKeyConfirmListener implements DialogInterface.OnClickListener {
    final DeviceInfo deviceInfo;
    final WiFiStorageRebindActivity activity;

    public RebindKeyConfirmListener(WiFiStorageRebindActivity wiFiStorageRebindActivity, DeviceInfo deviceInfo) {
        this.activity = wiFiStorageRebindActivity;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String val = this.activity.inputDialog.getInputValue().trim();
        // the password must be 8 to 20 characters long
        if (val == null || val.length() < 8 || val.length() > 20) {
            ToastUtil.getInstance().showToast(this.activity.getString(R.string.qm_ssid_error_pwd));
            return;
        }
        // The password is saved before connecting because RebindSavePasswordAction reads
        // rebindPassword when the result arrives.
        this.activity.rebindPassword = val;
        WiFiStorageRebindActivity.showProgress(this.activity);
        TaskManager.getInstance().connectDevice(this.deviceInfo, this.activity.getApplicationContext(), new RebindSavePasswordAction(this.activity), this.activity.appInterface, val);
    }
}
