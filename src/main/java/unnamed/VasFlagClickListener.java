/*
 * Handles a dialog button click by setting a flag on the plugin's current device through
 * TencentIMEngine, or by showing a toast when no network is available.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.lightapp.webViewPlugin.SettingActivityWebViewPlugin;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.open.base.ToastUtil;

public class VasFlagClickListener implements DialogInterface.OnClickListener {
    final SettingActivityWebViewPlugin plugin;

    public VasFlagClickListener(SettingActivityWebViewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        if (!NetworkUtil.isNetworkAvailable(plugin.activity)) {
            ToastUtil.getInstance().showToast(2131362236);
        } else {
            // The device is identified by its din; the three numeric arguments are passed as fixed
            // values.
            TencentIMEngine.setDeviceVasFlag(SettingActivityWebViewPlugin.getDeviceInfo(plugin).din, 0, 1, 0);
        }
    }
}
