// Stand-in for the host app's SystemUtil: hands on to android.os.Environment.
package com.tencent.mobileqq.util;

import android.os.Environment;

public class SystemUtil {
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
