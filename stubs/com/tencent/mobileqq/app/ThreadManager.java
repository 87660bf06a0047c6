// Stand-in for the host app's ThreadManager: hands on to the main Handler.
package com.tencent.mobileqq.app;

import android.os.Handler;
import android.os.Looper;

public final class ThreadManager {
	private ThreadManager() {
	}

	public static Handler getHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
