// Stand-in for the AV SDK's VcSystemInfo: device and CPU descriptions, handed on to android.os.Build.
package com.tencent.av.core;

import android.os.Build;

public class VcSystemInfo {
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getCpuInfo() {
        return String.join(",", Build.SUPPORTED_ABIS);
    }
}
