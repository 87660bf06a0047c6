/*
 * Turns the storage connection result into a handler message for the activity, but only while it
 * is resumed. A result of 0 sends message 1 after saving the password; any other value sends
 * message 2.
 */
package unnamed;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.device.qqwifi.WiFiStorageActivity;
import com.tencent.device.qqwifi.task.interfaces.IAction;

public class StorageSavePasswordAction implements IAction {
    final WiFiStorageActivity activity;

    public StorageSavePasswordAction(WiFiStorageActivity wiFiStorageActivity) {
        this.activity = wiFiStorageActivity;
    }

    @Override
    public void onResult(int result) {
        if (this.activity.isResume()) {
            if (result == 0) {
                // A null or empty password is not saved. Otherwise it is written to the app
                // preferences under the device's netAddress, and commit writes it synchronously.
                if (!TextUtils.isEmpty(this.activity.password)) {
                    this.activity.appInterface.getPreferences().edit().putString(this.activity.deviceInfo.netAddress, this.activity.password).commit();
                }
                Message msg = new Message();
                msg.what = 1;
                if (WiFiStorageActivity.getHandler(this.activity) != null) {
                    WiFiStorageActivity.getHandler(this.activity).sendMessage(msg);
                    return;
                }
                return;
            }
            Message msg = new Message();
            msg.what = 2;
            if (WiFiStorageActivity.getHandler(this.activity) != null) {
                WiFiStorageActivity.getHandler(this.activity).sendMessage(msg);
            }
        }
    }
}
