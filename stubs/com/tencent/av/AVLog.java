// Stand-in for the AV SDK's log: hands on to android.util.Log.
package com.tencent.av;

import android.util.Log;

public class AVLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, msg);
    }
}
