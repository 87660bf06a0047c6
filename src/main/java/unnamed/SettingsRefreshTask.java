/*
 * Runnable that asks the given DeviceSettingActivity to refresh its presenter when run, for
 * posting that refresh from the settings web view plugin.
 */
package unnamed;

import com.tencent.device.activities.DeviceSettingActivity;
import com.tencent.device.lightapp.webViewPlugin.SettingActivityWebViewPlugin;

public class SettingsRefreshTask implements Runnable {
    final DeviceSettingActivity activity;
    final SettingActivityWebViewPlugin plugin;

    public SettingsRefreshTask(SettingActivityWebViewPlugin plugin, DeviceSettingActivity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshPresenter();
    }
}
