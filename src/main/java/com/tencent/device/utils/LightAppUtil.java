package com.tencent.device.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.open.base.ToastUtil;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

/**
 * Opens a device's light app screen with the setting the host gave for the device's product.
 */
public class LightAppUtil {
    private static final String TAG = "smartdevice::lightapputil";

    /**
     * Told once per openLightApp: true when the light app screen was started (the caller may
     * finish), false when the product has no setting.
     */
    public interface GetLightAppSettingListener {
        public void onSettingResult(boolean shouldFinish);
    }

    /**
     * Set by the host through SmartDeviceIPCRemote "transferLiteAppSettingList" and handed back by
     * "getLiteAppSettingList". It can be null when the host sent no list.
     */
    public static ArrayList<LightAppSettingInfo> settingList = new ArrayList<LightAppSettingInfo>();

    private final Activity activity;
    private final GetLightAppSettingListener listener;

    public LightAppUtil(Activity activity) {
        this(activity, null);
    }

    public LightAppUtil(Activity activity, GetLightAppSettingListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The list is kept as given, not copied. Passing null makes every later lookup find no
     * setting.
     */
    public static void setSettingList(ArrayList<LightAppSettingInfo> list) {
        settingList = list;
    }

    /**
     * The title of the light app's entry in a device's menu: the light app's own name for it, or
     * the default name when it gives none.
     */
    public static String getMenuText(Resources res, LightAppSettingInfo setting, String menuConfig) {
        if (!TextUtils.isEmpty(menuConfig)) {
            return menuConfig;
        }
        return res.getString(R.string.device_app_menu);
    }

    /**
     * The screen gets "device_info", "lightapp_setting", "isPublicDevice" and, when given, the
     * extra bundle as "extras" (where it reads lightapp_init and qfind_page). Every caller passes
     * the public-device flag as the third argument.
     */
    public void openLightApp(DeviceInfo deviceInfo, Bundle extra, boolean isPublicDevice) {
        // Precondition: deviceInfo is not null, because its productId is read before any check.
        LightAppSettingInfo setting = findSetting(deviceInfo.productId);
        if (setting == null) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "no light app setting for productId=" + deviceInfo.productId);
            }
            // The toast shows whether or not a listener is set.
            ToastUtil.getInstance().showToast("无法获取设备控制页面信息");
            if (listener != null) {
                listener.onSettingResult(false);
            }
            return;
        }
        Intent intent = new Intent();
        // The screen is named by its string, so renaming LightAppActivity needs this string
        // changed too.
        intent.setClassName(activity, "com.tencent.device.lightapp.LightAppActivity");
        intent.putExtra("device_info", deviceInfo);
        intent.putExtra("lightapp_setting", setting);
        intent.putExtra("isPublicDevice", isPublicDevice);
        if (extra != null) {
            intent.putExtra("extras", extra);
        }
        activity.startActivity(intent);
        // The listener hears true only after startActivity has returned.
        if (listener != null) {
            listener.onSettingResult(true);
        }
    }

    /**
     * The light app setting of the device's product, or null when the host sent none for it.
     */
    public LightAppSettingInfo getSettingInfo(DeviceInfo deviceInfo) {
        return deviceInfo == null ? null : findSetting(deviceInfo.productId);
    }

    /**
     * The first entry with the product's id wins; null when there is none or no list.
     */
    private static LightAppSettingInfo findSetting(int productId) {
        // A local copy, so a setSettingList call between the null check and the loop cannot swap
        // the list being searched.
        ArrayList<LightAppSettingInfo> list = settingList;
        if (list == null) {
            return null;
        }
        for (LightAppSettingInfo info : list) {
            // Null entries in the host's list are skipped.
            if (info != null && info.productId == productId) {
                return info;
            }
        }
        return null;
    }
}
