// Stand-in for the AV SDK's VcSystemInfo: device and CPU descriptions, handed on to android.os.Build.
package com.tencent.av.core;

import android.os.Build;

public class VcSystemInfo {
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    // The AV features a call's buttons need; this stand-in has no hardware limits.
    public static boolean isFeatureSupported() {
        return true;
    }

    // Low-performance devices switch the toolbar without animations; none counts as one here.
    public static boolean isLowPerformanceDevice() {
        return false;
    }

    public static String getCpuInfo() {
        return String.join(",", Build.SUPPORTED_ABIS);
    }
}
