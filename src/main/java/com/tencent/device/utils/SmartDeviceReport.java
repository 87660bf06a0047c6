package com.tencent.device.utils;

import com.tencent.qphone.base.util.QLog;

import mqq.app.AppRuntime;

/**
 * Event reporting for the device screens and the engine. There is no report server in this
 * build, so every event goes to the log under {@link #TAG}, with the reporting account when a
 * runtime is given.
 */
public class SmartDeviceReport {
    public static final String TAG = "SmartDevice.Report";
    private static SmartDeviceReport instance;

    /**
     * The bind flow's report context, set by the screen that starts a flow: the sequence that ties
     * its events together, where the flow started (setSource), and the device it is about.
     */
    public long seq;
    public int source;
    public String serialNum = "";
    public int productId;

    /**
     * Starts a new sequence for a flow started from the given source.
     */
    public void createSeq(int source) {
        this.source = source;
        // The sequence is the flow's start time in milliseconds.
        this.seq = System.currentTimeMillis();
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Synchronized, so racing first calls still create only one instance per process.
     */
    public static synchronized SmartDeviceReport getInstance() {
        if (instance == null) {
            instance = new SmartDeviceReport();
        }
        return instance;
    }

    public static void report(AppRuntime app, String event, int opType, int result, int value) {
        log(app, event, "opType=" + opType + " result=" + result + " value=" + value);
    }

    /**
     * Here din is a long, while the nine-argument report below takes it as a String.
     */
    public static void report(AppRuntime app, long din, String event, int opType, int result, int productId) {
        log(app, event, "din=" + din + " opType=" + opType + " result=" + result + " pid=" + productId);
    }

    public static void report(AppRuntime app, String event, String din, int opType, int result, int productId,
                              int value, String detail, String extra) {
        log(app, event, "din=" + din + " opType=" + opType + " result=" + result + " pid=" + productId
                + " value=" + value + " detail=" + detail + " extra=" + extra);
    }

    /**
     * Logs the same line as reportEventCode.
     */
    public void reportEvent(AppRuntime app, String event, int code) {
        log(app, event, "code=" + code);
    }

    public void reportEventCode(AppRuntime app, String event, int code) {
        log(app, event, "code=" + code);
    }

    public void reportEventError(AppRuntime app, String event, int count, int code, String errorMsg) {
        log(app, event, "count=" + count + " code=" + code + " error=" + errorMsg);
    }

    private static void log(AppRuntime app, String event, String fields) {
        // With colour-level logging off, the event is dropped entirely.
        if (QLog.isColorLevel()) {
            // A null app logs the event without the uin.
            QLog.d(TAG, QLog.CLR, "report " + event + " " + fields + (app != null ? " uin=" + app.getAccount() : ""));
        }
    }
}
