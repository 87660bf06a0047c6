/*
 * Receives the rebind connection result and, only while the activity is resumed, posts a success
 * or failure runnable to the UI thread.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.device.qqwifi.WiFiStorageRebindActivity;
import com.tencent.device.qqwifi.task.interfaces.IAction;

public class RebindSavePasswordAction implements IAction {
    final WiFiStorageRebindActivity activity;

    public RebindSavePasswordAction(WiFiStorageRebindActivity wiFiStorageRebindActivity) {
        this.activity = wiFiStorageRebindActivity;
    }

    @Override
    public void onResult(int result) {
        if (this.activity.isResume()) {
            // Only 100 counts as success here. A non-empty rebindPassword is then saved in the app
            // preferences under the device's netAddress before the success screen is posted.
            if (result == 100) {
                if (!TextUtils.isEmpty(this.activity.rebindPassword)) {
                    this.activity.appInterface.getPreferences().edit().putString(this.activity.deviceInfo.netAddress, this.activity.rebindPassword).commit();
                }
                this.activity.runOnUiThread(new RebindSuccessRunnable(this));
                return;
            }
            this.activity.runOnUiThread(new RebindFailureRunnable(this));
        }
    }
}
