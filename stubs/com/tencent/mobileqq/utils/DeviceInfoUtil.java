// Stand-in for the host app's DeviceInfoUtil: the phone's id is Android's ANDROID_ID.
package com.tencent.mobileqq.utils;

import android.provider.Settings;

import com.tencent.common.app.BaseApplicationImpl;

public class DeviceInfoUtil {
    public static String getDeviceId() {
        BaseApplicationImpl app = BaseApplicationImpl.getApplication();
        String id = app == null ? null : Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    // The host app's version name, as its package manager reports it.
    public static String getQQVersion() {
        BaseApplicationImpl app = BaseApplicationImpl.getApplication();
        if (app == null) {
            return "";
        }
        try {
            String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }
}
