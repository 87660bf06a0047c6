// Stand-in for the host app's AV library loader: hands on to System.loadLibrary
// (throws UnsatisfiedLinkError when the library is absent).
package com.tencent.mobileqq.startup.step;

import android.content.Context;

public class UpdateAvSo {
    public static boolean loadAvSo(Context context, String name, boolean reportFailure) {
        System.loadLibrary(name);
        return true;
    }
}
