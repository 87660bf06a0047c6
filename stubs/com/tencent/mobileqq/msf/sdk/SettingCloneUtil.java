// Stand-in for the host app's SettingCloneUtil: per-account boolean settings kept in the app's
// SharedPreferences ("setting_clone"), keyed by uin and setting name.
package com.tencent.mobileqq.msf.sdk;

import android.content.Context;

public class SettingCloneUtil {
    private static final String PREFS = "setting_clone";

    // title is the host's setting-page title; it takes no part in the stored key.
    public static boolean readValue(Context context, String uin, String title, String key, boolean defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(uin + "_" + key, defValue);
    }

    public static void writeValue(Context context, String uin, String title, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(uin + "_" + key, value).commit();
    }
}
