/*
 * Receives the two broadcasts DeviceSearchActivity registers for. A device-list change ends the
 * search by posting message 3 to the activity's uiHandler. Bind-flow notifications are acted on
 * only while activity.waitingBindResult is true, and only for the scan step. For that step the
 * result code leads to an error dialog, the bind confirmation screen, a new LAN scan, a light app
 * or the bound-device list. The code reads activity.selectedDevice in every branch, so it must be
 * set before a bind starts. The scan bundle, with the selected productId added, is stored in
 * TencentIMEngine.sDeviceScanResultData for later screens.
 */
package com.tencent.device.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.utils.LightAppUtil;
import com.tencent.qphone.base.util.QLog;

import unnamed.LightAppBindCallback;

public class DeviceSearchActivity$NotifyReceiver
        extends BroadcastReceiver
{
    public final DeviceSearchActivity activity;

    public DeviceSearchActivity$NotifyReceiver(DeviceSearchActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 处理jni调用结束的广播通知
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Actions are compared without regard to case.
        if (intent.getAction().equalsIgnoreCase("SmartDevice_nfcDevLstChange"))
        {
            if (QLog.isColorLevel())
            {
                QLog.d("SDKQQAgentPerf", 2, "devicesearchEnd:" + System.currentTimeMillis());
            }

            Message msg = new Message();
            // The activity's handler decides what code 3 means.
            msg.what = 3;
            activity.uiHandler.sendMessage(msg);
        }
        else if (intent.getAction().equalsIgnoreCase("onBindFlowNotify"))
        {
            // Drops notifications that arrive when no bind is pending, including repeats after an
            // earlier result has already cleared the flag.
            if (!activity.waitingBindResult)
            {
                return;
            }


            Bundle bundle = intent.getExtras();
            if (bundle == null)
            {
                return;
            }

            String cmd = bundle.getString("cmd");
            // Only the scan step of the bind flow is handled; any other cmd value is ignored.
            if (cmd.equalsIgnoreCase("SD_DEVICE_BIND_FLOW_SCAN"))
            {
                // The selected product id is added to the bundle before it is stored, so readers
                // of the shared bundle know which product it belongs to.
                bundle.putInt("productId", activity.selectedDevice.productId);
                TencentIMEngine.sDeviceScanResultData = bundle;
                // Cleared before dispatch so later notifications are ignored; only cases 1 and 2
                // set it again.
                activity.waitingBindResult = false;
                // A missing result reads as 0, which matches no case and ends in the default
                // failure dialog.
                int result = bundle.getInt("result", 0);

                switch (result)
                {
                case 6: //设备已经被其他用户绑定
                {
                    activity.dismissProgressDialog();
                    long binderUin = bundle.getLong("binderUin", 0);
                    DeviceSearchActivity.accessShowAlreadyBoundDialog(activity, binderUin);
                }
                    break;
                case 3:
                case 4: //跳到DeviceBindConfirmActivity进行绑定确认
                {
                    activity.dismissProgressDialog();
                    String deviceName = TencentIMEngine.getDisplayName(activity.selectedDevice);

                    Intent intent2 = new Intent(activity, DeviceBindConfirmActivity.class);
                    intent2.putExtra("productId", activity.selectedDevice.productId);
                    intent2.putExtra("productType", bundle.getInt("productType", 0));
                    intent2.putExtra("deviceName", deviceName);
                    intent2.putExtra("serialNumber", activity.selectedDevice.serialNum);

                    //WiFi存储设备
                    if (activity.selectedDevice.productType == 16 || activity.selectedDevice.productType == 17)
                    {
                        // For product types 16 and 17 this later putExtra overwrites the
                        // productType taken from the bundle, so the confirm screen gets 2 along
                        // with the is_from_wifisd flag.
                        intent2.putExtra("productType", 2);
                        intent2.putExtra("is_from_wifisd", true);
                    }

                    activity.startActivity(intent2);
                }
                    break;
                // These three codes close the progress dialog and show the "check device info
                // failed" message; unmatched codes show the invalid-fetch message instead.
                case -7:
                case -5:
                case -1:
                {
                    activity.dismissProgressDialog();
                    DeviceSearchActivity.showMessageDialogFromActivity(activity, activity.getResources()
                            .getString(R.string.device_bindfailed), activity
                            .getString(R.string.device_check_devinfo_failed));
                }
                    break;
                case 1:
                case 2: //重新发起局域网设备扫描
                {
                    // The flag is set again so the next scan notification is processed; the
                    // progress dialog stays open during the new scan.
                    activity.waitingBindResult = true;
                    TencentIMEngine.startLanDeviceScan(activity.selectedDevice.productId, activity.selectedDevice.serialNum, 5);
                }
                    break;
                case 5: //设备已绑定
                {
                    // A missing publicDevice flag counts as a private device.
                    boolean isShareDev = bundle.getBoolean("publicDevice", false);
                    if (isShareDev)
                    {
                        // For a shared device a DeviceInfo is built from the bundle's name and id
                        // plus the selected device's product and serial number, then handed to the
                        // light app; this branch does not close the progress dialog.
                        LightAppUtil controller = new LightAppUtil(activity,
                                new LightAppBindCallback(this));
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.name = bundle.getString("deviceName", "");
                        deviceInfo.displayName = bundle.getString("deviceName", "");
                        deviceInfo.din = bundle.getLong("deviceId", 0);
                        deviceInfo.productId = activity.selectedDevice.productId;
                        deviceInfo.serialNum = activity.selectedDevice.serialNum;
                        controller.openLightApp(deviceInfo, null, isShareDev);
                    }
                    else
                    {
                        //非公共设备，跳转到已绑定设备页
                        Intent intent1 = new Intent();
                        intent1.setClass(activity, DeviceBindedActivity.class);
                        activity.startActivity(intent1);
                        // The search screen is finished so going back from the bound list skips
                        // it.
                        activity.finish();
                    }
                }
                    break;
                default:
                {
                    activity.dismissProgressDialog();
                    DeviceSearchActivity.showMessageDialogFromActivity(activity, activity.getResources()
                            .getString(R.string.device_bindfailed), activity
                            .getString(R.string.device_invalid_fetch_info));
                }
                }
            }
        }
    }
}
