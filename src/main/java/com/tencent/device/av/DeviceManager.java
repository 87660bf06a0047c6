package com.tencent.device.av;

import com.tencent.common.app.BaseApplicationImpl;

import java.util.HashMap;

import mqq.app.AppRuntime;

/**
 * The open device video screens by din (as a string), so that opening a screen for a device closes
 * the one already open for it, and the signed-in account the screens act for.
 */
public class DeviceManager {
    /**
     * Keyed by the din as a string; the raw type leaves the value type unchecked.
     */
    public static final HashMap activityMap = new HashMap();

    /**
     * The account of the current runtime, or null before one exists.
     */
    public static String getUin() {
        BaseApplicationImpl app = BaseApplicationImpl.getApplication();
        // Each step is checked, so no application or no runtime gives null.
        AppRuntime runtime = app == null ? null : app.getRuntime();
        return runtime == null ? null : runtime.getAccount();
    }
}
