// Stand-in for the host app's shared-file-accessor LogUtil: hands on to android.util.Log.
package com.tencent.mqq.shared_file_accessor;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
