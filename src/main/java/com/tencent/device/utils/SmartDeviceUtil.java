package com.tencent.device.utils;

import android.os.Bundle;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.qphone.base.util.QLog;

import mqq.observer.BusinessObserver;

public class SmartDeviceUtil {
    private static final String TAG = "smartdevice::util";

    /**
     * Sends the CGI command cmd with the string parameters in params; the observer expects a
     * Bundle with "cgiResultCode" and the JSON answer as "data" bytes. Neither the plug-in nor the
     * host channels it uses (the IPC remote calls, the SSO servlets) carry CGI commands, so the
     * request cannot go out: the observer is told at once that it failed, with no data.
     */
    public static void sendRequest(String cmd, Bundle params, SmartDeviceAppInterface app, BusinessObserver observer) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "sendRequest cmd=" + cmd + " has no channel, reporting failure");
        }
        if (observer != null) {
            observer.onReceive(0, false, new Bundle());
        }
    }
}
