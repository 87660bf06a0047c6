/*
 * Handles the result of the progress-style bind task for the search activity and ignores it unless
 * the activity is resumed. Result 0 copies serial number, product id and device id from the task
 * manager's shared device record into the selected device, then starts a device scan and reports.
 * Result 200 replaces the selected device with the task manager's Wi-Fi entity device and binds it
 * directly. Every other code closes progress, posts EnableFailTipRunnable and reports.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.qqwifi.data.QWIFIDeviceInfo;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.task.interfaces.IAction;
import com.tencent.device.qqwifi.utils.QWifiUtils;
import com.tencent.device.utils.SmartDeviceReport;

public class BindWithProgressCallback
    implements IAction
{
    final com.tencent.device.activities.DeviceSearchActivity activity;

    @Override
    public void onResult(int i)
    {
        if (activity.isResume())
        {
            QWIFIDeviceInfo qwifideviceinfo = TaskManager.getInstance().qwifiDevice;
            switch (i)
            {
            default:
                activity.dismissProgressDialog();
                if (activity.uiHandler != null)
                {
                    activity.uiHandler.post(new EnableFailTipRunnable(this));
                }
                SmartDeviceReport.report(null, "134242117", String.valueOf(activity.selectedDevice.din), 0, 0, activity.selectedDevice.productId, QWifiUtils.getAdminFlag(activity.selectedDevice), activity.selectedDevice.serialNum, "WIFISD");
                return;

            case 0: // '\0'
                if (qwifideviceinfo != null)
                {
                    // The serial number is copied as is, while product id and device id below are
                    // only overwritten when the record has non-empty text for them.
                    activity.selectedDevice.serialNum = qwifideviceinfo.sn;
                    if (!TextUtils.isEmpty(qwifideviceinfo.pid))
                    {
                        activity.selectedDevice.productId = Integer.parseInt(qwifideviceinfo.pid);
                    }
                    if (!TextUtils.isEmpty(qwifideviceinfo.din))
                    {
                        try
                        {
                            // A device id that cannot be parsed as a long, such as "12ab", is
                            // logged and the previous din is kept.
                            activity.selectedDevice.din = Long.parseLong(qwifideviceinfo.din);
                        }
                        catch (Throwable throwable)
                        {
                            throwable.printStackTrace();
                        }
                    }
                    // Set before the scan starts so the activity knows a bind outcome is pending;
                    // the report afterwards uses the freshly copied values.
                    activity.waitingBindResult = true;
                    TencentIMEngine.startDeviceScan(activity.selectedDevice.productId, activity.selectedDevice.serialNum, "");
                    SmartDeviceReport.report(null, "134242116", String.valueOf(activity.selectedDevice.din), 0, 0, activity.selectedDevice.productId, QWifiUtils.getAdminFlag(activity.selectedDevice), activity.selectedDevice.serialNum, "WIFISD");
                    return;
                }
                // With no shared device record, result 0 ends up here and does nothing: no dialog
                // is dismissed and nothing is reported.
                break;

            case 200: 
                activity.selectedDevice = TaskManager.getInstance().wifiEntity.deviceInfo;
                if (activity.selectedDevice != null)
                {
                    com.tencent.device.activities.DeviceSearchActivity.accessBindDevice(activity, activity, activity.selectedDevice);
                    SmartDeviceReport.report(null, "134242117", String.valueOf(activity.selectedDevice.din), 0, 0, activity.selectedDevice.productId, QWifiUtils.getAdminFlag(activity.selectedDevice), activity.selectedDevice.serialNum, "WIFISD");
                }
                return;
            }
        } else
        {
            return;
        }
    }

    public BindWithProgressCallback(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity)
    {
        super();
        activity = devicesearchactivity;
    }
}
