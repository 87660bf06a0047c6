// Stand-in for the host app's QLog: hands on to android.util.Log; every level is on.
package com.tencent.qphone.base.util;

import android.util.Log;

/**
 * Passes each call on to android.util.Log at the matching priority and drops the level argument.
 */
public final class QLog {
	public static final int CLR = 2;
	public static final int DEV = 4;

	private QLog() {
	}

	public static boolean isColorLevel() {
		return true;
	}

	public static boolean isDevelopLevel() {
		return true;
	}

	public static void d(String tag, int level, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, int level, String msg, Throwable t) {
		Log.d(tag, String.valueOf(msg), t);
	}

	public static void i(String tag, int level, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, int level, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, int level, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, int level, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}

	public static String getStackTraceString(Throwable t) {
		return android.util.Log.getStackTraceString(t);
	}
}
