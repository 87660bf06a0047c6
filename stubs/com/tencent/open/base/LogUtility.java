// Stand-in for the host app's LogUtility: hands on to android.util.Log.
package com.tencent.open.base;

import android.util.Log;

/**
 * Every method passes straight to android.util.Log: the plain log, info, event and logInfo forms
 * at info level; d, c and debug at debug level; the error, exception and throwable forms at error
 * level.
 */
public class LogUtility {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    // Whether debug output is wanted (Android's setting for the tag used by the host).
    public static boolean isLoggable() {
        return Log.isLoggable("LogUtility", Log.DEBUG);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logEvent(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void logThrowable(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void log(String tag, String msg, Throwable throwable) {
        Log.i(tag, msg, throwable);
    }
}
