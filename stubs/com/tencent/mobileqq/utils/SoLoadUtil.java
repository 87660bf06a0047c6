// Stand-in for the host app's SoLoadUtil: hands on to System.loadLibrary
// (throws UnsatisfiedLinkError when the library is absent).
package com.tencent.mobileqq.utils;

import android.content.Context;

public class SoLoadUtil {
    public static boolean loadNativeLibrary(Context context, String name, int flags, boolean fromPlugin) {
        System.loadLibrary(name);
        return true;
    }
}
