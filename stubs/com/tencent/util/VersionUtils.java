// Stand-in for the host app's platform version checks: d() tells whether the platform is at least
// Android 4.0 (API 14), from Build.VERSION.
package com.tencent.util;

import android.os.Build;

public class VersionUtils {
    public static boolean d() {
        return Build.VERSION.SDK_INT >= 14;
    }
}
