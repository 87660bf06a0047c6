// Stand-in for the host app's LogUtility: hands on to android.util.Log.
package com.tencent.open.base;

import android.util.Log;

public class LogUtility {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
