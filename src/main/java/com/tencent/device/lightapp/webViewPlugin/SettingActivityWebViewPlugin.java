/*
 * Exposes a device settings page's actions to its web page. Most public methods take a string they
 * ignore, do nothing without a host activity, and then open another screen, call back into
 * DeviceSettingActivity or post work to handler. Device, product and setting data are fixed at
 * construction; the update check and transfer actions return early unless isAdmin is 1. Group chat
 * eligibility comes from the static isDeviceSupportGroupChat, which stores a per-device flag so a
 * device once found eligible on platform or version stays so. getDeviceDes answers the page
 * through a javascript: URL after checking the callback name.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.activities.DeviceSettingActivity;
import com.tencent.device.activities.DeviceTransferFriendActivity;
import com.tencent.device.activities.DeviceUnBindActivity;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.msg.activities.DeviceMsgSettingActivity;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.qfind.QFindUtil;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.LightAppUtil;
import com.tencent.device.R;
import com.tencent.mobileqq.msf.sdk.SettingCloneUtil;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.utils.StringUtil;
import com.tencent.open.base.ToastUtil;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.DialogDismissListener;
import unnamed.SettingsRefreshTask;
import unnamed.VasFlagClickListener;

public class SettingActivityWebViewPlugin extends RestrictDeviceWebViewPlugin
{

    /**
     * Set once in the constructor; the actions that read deviceInfo or settingInfo do so without a
     * null check, so they need these non-null.
     */
    private DeviceInfo deviceInfo;

    private ProductInfo productInfo;

    private LightAppSettingInfo settingInfo;

    /**
     * Dotted JavaScript identifier chain, e.g. "page.onDes"; getDeviceDes sends nothing for any
     * other name.
     */
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    // Lets the VAS dialog's listener read the device.
    public static DeviceInfo getDeviceInfo(SettingActivityWebViewPlugin plugin)
    {
        return plugin.deviceInfo;
    }

    public SettingActivityWebViewPlugin(DeviceInfo deviceInfo, ProductInfo productInfo, LightAppSettingInfo settingInfo)
    {
        this.deviceInfo = deviceInfo;
        this.productInfo = productInfo;
        this.settingInfo = settingInfo;
    }

    public void remarkDevice(String _s)
    {
        if (activity != null)
        {
            // The cast requires the host to be a DeviceSettingActivity; any other host throws
            // ClassCastException here.
            DeviceSettingActivity deviceSettingActivity = (DeviceSettingActivity) activity;
            if (deviceSettingActivity != null)
            {
                deviceSettingActivity.editRemark();
            }
        }
    }

    public void lockDevice(String _s)
    {
        if (activity != null)
        {
            // Without a network only a 2000 ms toast is shown and no screen opens.
            if (NetworkUtil.isNetworkAvailable(activity))
            {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                intent.putExtra("devlock_open_source", "SmartDevice");
                // The device-lock screen is reached through a custom-scheme VIEW intent, tagged
                // with source "SmartDevice".
                intent.setData(Uri.parse("mqqdevlock://devlock/open?"));
                activity.startActivity(intent);
            }
            else
            {
                ToastUtil.getInstance().showWithDuration("当前网络连接不可用，请确认后再使用", 2000);
            }
        }
    }

    public void deviceMsgSetting(String _s)
    {
        if (activity != null)
        {
            Intent intent = new Intent(activity.getOutActivity(), DeviceMsgSettingActivity.class);
            // din is sent as text and productId unchanged, as the two keys
            // DeviceMsgSettingActivity reads.
            intent.putExtra("din", "" + deviceInfo.din);
            intent.putExtra("pid", deviceInfo.productId);
            activity.startActivity(intent);
        }
    }

    /**
     * Decides eligibility in order: null device gives false; a product QFindUtil recognises gives
     * true only for an admin; otherwise the product must set any of the low four bits of
     * supportMainMsgType (mask 15), the user must be admin and the device must pass the stored
     * flag or platform/version test.
     */
    public static boolean isDeviceSupportGroupChat(Activity activity, DeviceInfo deviceInfo, ProductInfo productInfo)
    {
        if (deviceInfo == null)
        {
            return false;
        }

        if (QFindUtil.isQFindProduct(deviceInfo.productId))
        {
            return deviceInfo.isAdmin == 1;
        }

        boolean isProductSupport = (productInfo != null) && ((productInfo.supportMainMsgType & 15) != 0);

        // The flag is stored per device under the din as text.
        String _d = deviceInfo.din + "";
        boolean otherMatch = false;
        otherMatch = SettingCloneUtil.readValue(activity, _d, null, "devicemsg_openchat_firsttrue", false);

        // Platform 1027 or a version that parses to at least 1.1 qualifies: "1.2" gives 1.2 >=
        // 1.1, so true is saved and later calls skip this test, while "1.0" on another platform
        // leaves the flag false and unsaved. The flag is saved even when the product or admin test
        // below then fails.
        if ((!otherMatch) &&
            (deviceInfo.SSOBid_Platform == 1027 || (!StringUtil.isEmpty(deviceInfo.SSOBid_Version) && Double.valueOf(deviceInfo.SSOBid_Version) >= 1.1D)))
        {
            SettingCloneUtil.writeValue(activity, _d, null, "devicemsg_openchat_firsttrue", true);
            otherMatch = true;
        }
        boolean isDeviceSupport = isProductSupport && (deviceInfo.isAdmin == 1) && otherMatch;

        return isDeviceSupport;
    }

    public void checkDeviceUpdate(String _s)
    {
        if (activity != null)
        {
            // Non-admins only get a debug log.
            if (deviceInfo.isAdmin != 1)
            {
                if (QLog.isColorLevel())
                {
                    QLog.d(TAG, 2, "checkDeviceUpdate error not admin");
                }
                return;
            }
            else
            {
                // Per the comment below, false means no upgrade task is running, and only then is
                // the settings page refreshed through a task posted to handler; true leaves the
                // rest to DeviceCheckUpgrade.
                if(!DeviceCheckUpgrade.getInstance().queryUpgrade(deviceInfo.din, false))
                {
                    // 当前没有升级任务
                    DeviceSettingActivity deviceSettingActivity = (DeviceSettingActivity) activity;
                    if (deviceSettingActivity != null && handler != null)
                    {
                        handler.post(new SettingsRefreshTask(this, deviceSettingActivity));
                    }
                }
            }
        }
    }

    public void openGroupChat(String _s)
    {
        if (activity != null)
        {
            boolean isDeviceSupportGroupChat = isDeviceSupportGroupChat(activity, deviceInfo,
                                                                        productInfo);
            if (isDeviceSupportGroupChat)
            {
                // With VAS flag 0 set for the din, the user must first confirm in a dialog whose
                // OK goes to VasFlagClickListener and whose cancel dismisses it; otherwise the
                // confirm screen opens at once.
                if (TencentIMEngine.isVasFlagEnable(deviceInfo.din, 0))
                {
                    QQCustomDialog dialog = DialogUtil.createCustomDialog(activity, 230);
                    dialog.setTitle(R.string.qr_device_group_chat);
                    dialog.setMessage(R.string.qr_device_group_chat_ignore_vas);
                    dialog.setNegativeButton(R.string.cancel, new DialogDismissListener(this, dialog));
                    dialog.setPositiveButton(R.string.ok, new VasFlagClickListener(this));
                    dialog.show();
                }
                else
                {
                    Intent intent = new Intent();
                    intent.putExtra("uin", deviceInfo.din + "");
                    intent.putExtra("uinname", deviceInfo.name);
                    // The confirm screen is named by class string, with the din as text for "uin"
                    // and the device name for "uinname".
                    intent.setClassName(activity, "com.tencent.device.activities.DeviceGroupChatConfirmActivity");
                    activity.startActivity(intent);
                }
            }
        }
    }

    public void unBindDevice(String _s)
    {
        if (activity != null)
        {
            Intent intent = new Intent(activity, DeviceUnBindActivity.class);
            intent.putExtra("serialNum", deviceInfo.serialNum);
            intent.putExtra("device_info", deviceInfo);
            // Request code 1; the result comes back to the host activity, which receives both the
            // serial number and the whole DeviceInfo through the extras.
            activity.startActivityForResult(intent, 1);
        }
    }

    public void openDeviceApp(String _s)
    {
        if (activity != null)
        {
            // Both an entry URL and a non-zero light app id are required; either missing makes
            // this a no-op.
            if (TextUtils.isEmpty(settingInfo.entryUrl) || (settingInfo.lightAppId == 0))
            {
                return;
            }
            // Only the device info is passed; LightAppUtil is built on the outer activity.
            new LightAppUtil(activity.getOutActivity()).openLightApp(deviceInfo, null, false);
        }
    }

    public void openFaceManager(String _s)
    {
        if (activity != null)
        {
            DeviceSettingActivity deviceSettingActivity = (DeviceSettingActivity) activity;
            if (deviceSettingActivity != null)
            {
                deviceSettingActivity.openFaceManagement();
            }
        }
    }

    public void getDeviceDes(String jsonStr)
    {
        try
        {
            // A missing callback, a name failing the pattern or any other error ends with no reply
            // to the page.
            JSONObject jsonObject = new JSONObject(jsonStr);
            String callbackSn = jsonObject.getString("callback");
            if (!CALLBACK_NAME_PATTERN.matcher(callbackSn).matches())
            {
                return;
            }
            JSONObject resultObject = new JSONObject();
            resultObject.put("retCode", 0);
            // org.json drops a key put with null, so a null description yields just {"retCode":0};
            // "Lamp" yields javascript:cb({"retCode":0,"deviceDes":"Lamp"});void(0).
            resultObject.put("deviceDes", settingInfo.description);
            StringBuilder pBuilder = new StringBuilder();
            pBuilder.append("javascript:").append(callbackSn).append("(")
                    .append(resultObject.toString()).append(");void(0)");
            loadJavascriptUrl(pBuilder.toString());
        }
        catch (Exception e)
        {
        }
    }

    public void transferDevice(String _s)
    {
        if (activity != null)
        {
            // Non-admins only get a debug log and no screen opens.
            if (deviceInfo.isAdmin != 1)
            {
                if (QLog.isColorLevel())
                {
                    QLog.d(TAG, 2, "transferDevice error not admin");
                }
                return;
            }
            else
            {
                Intent intent = new Intent();
                intent.setClass(activity, DeviceTransferFriendActivity.class);
                Bundle params = new Bundle();
                // The transfer screen reads everything from one "key_params" Bundle: app id, din
                // as text, display name from getDisplayName, and an empty selected-buddies list.
                params.putString("appid", "APP_ID_PLACEHOLDER");
                params.putString("device_id", "" + deviceInfo.din);
                params.putString("device_name", TencentIMEngine.getDisplayName(deviceInfo));
                ArrayList<Parcelable> resultList = new ArrayList<Parcelable>();
                params.putParcelableArrayList("RESULT_BUDDIES_SELECTED", resultList);

                intent.putExtra("key_params", params);
                activity.startActivity(intent);
            }
        }
    }
}
