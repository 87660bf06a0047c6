/*
 * Confirms a password prompt before binding a device. It reads the text from the activity's input
 * dialog. If the length check passes, it stores the text, shows progress, asks the shared task
 * manager to connect the device with it, and sends a report. Otherwise it shows a wrong-password
 * toast. The connect result is delivered to a BindTaskCallback built on the same activity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.utils.QWifiUtils;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.open.base.ToastUtil;

public class BindConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    final Context context;
    final com.tencent.device.activities.DeviceSearchActivity activity;
    final DeviceInfo info;

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Surrounding whitespace is trimmed before the check, so "  abcdefgh  " counts as 8
        // characters and passes.
        String s = activity.inputDialog.getInputValue().trim();
        // Password length must be between 8 and 20 characters
        if (s != null && s.length() >= 8 && s.length() <= 20)
        {
            // Kept on the activity so BindTaskCallback can save it under the device's network
            // address when the result is 100.
            activity.bindTip = s;
            activity.showProgressDialog();
            TaskManager.getInstance().connectDevice(info, context, new BindTaskCallback(activity), activity.appInterface, s);
            SmartDeviceReport.report(null, "1430121417211", String.valueOf(info.din), 0, QWifiUtils.getDeviceType(info), info.productId, QWifiUtils.getAdminFlag(info), "", "WIFISD");
        } else
        {
            ToastUtil.getInstance().showToast(activity.getString(R.string.qm_ssid_error_pwd));
        }
    }

    public BindConfirmListener(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity, DeviceInfo deviceinfo, Context context1)
    {
        super();
        activity = devicesearchactivity;
        info = deviceinfo;
        context = context1;
    }
}
