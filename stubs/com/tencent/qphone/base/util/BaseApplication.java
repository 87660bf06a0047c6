// Stand-in for the host app's base Application: remembers the running instance for getContext().
package com.tencent.qphone.base.util;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
	private static BaseApplication instance;

	public BaseApplication() {
		instance = this;
	}

	// The host hands out the application itself.
	public static BaseApplication getContext() {
		return instance;
	}
}
