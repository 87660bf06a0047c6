/*
 * Receives the numeric result of the connect task started by BindConfirmListener and acts on the
 * search activity, but only while that activity reports it is resumed; results arriving at other
 * times are dropped. Code 100 saves the typed password and may start a device scan. Code 300
 * closes progress and shows a wrong-password toast. Code -3 and every unlisted code close progress
 * and post a failure dialog to the UI handler, and the unlisted codes also send a report.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.qqwifi.data.QWIFIDeviceInfo;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.task.interfaces.IAction;
import com.tencent.device.qqwifi.utils.QWifiUtils;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.open.base.ToastUtil;

public class BindTaskCallback
    implements IAction
{
    final com.tencent.device.activities.DeviceSearchActivity activity;

    @Override
    public void onResult(int i)
    {
        if (activity.isResume())
        {
            // Read before the switch, but only the 100 branch uses it, to decide whether to start
            // a scan.
            QWIFIDeviceInfo qwifideviceinfo = TaskManager.getInstance().qwifiDevice;
            switch (i)
            {
            case -3: 
                activity.dismissProgressDialog();
                if (activity.uiHandler != null)
                {
                    activity.uiHandler.post(new WifiConfigFailedNotifier(this));
                }
                break;

            case 100: // 'd'
                if (!TextUtils.isEmpty(activity.bindTip))
                {
                    // Stored under the selected device's network address, so one password is kept
                    // per address; commit writes synchronously.
                    activity.app.getPreferences().edit().putString(activity.selectedDevice.netAddress, activity.bindTip).commit();
                }
                if (qwifideviceinfo != null)
                {
                    // Set before the scan starts so the activity knows a bind outcome is pending.
                    activity.waitingBindResult = true;
                    TencentIMEngine.startDeviceScan(activity.selectedDevice.productId, activity.selectedDevice.serialNum, "");
                }
                break;

            case 300: 
                activity.dismissProgressDialog();
                ToastUtil.getInstance().showToast(activity.getString(R.string.qm_ssid_error_pwd));
                break;

            default:
                activity.dismissProgressDialog();
                if (activity.uiHandler != null)
                {
                    activity.uiHandler.post(new WifiEnableFailedNotifier(this));
                }
                SmartDeviceReport.report(null, "134242117", String.valueOf(activity.selectedDevice.din), 0, 0, activity.selectedDevice.productId, QWifiUtils.getAdminFlag(activity.selectedDevice), activity.selectedDevice.serialNum, "WIFISD");
                break;
            }
        }
    }

    public BindTaskCallback(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity)
    {
        super();
        activity = devicesearchactivity;
    }
}
