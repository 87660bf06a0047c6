// Stand-in for the host app's Application (named in the manifest, so Robolectric creates it):
// gives the running instance and the runtime the host created (see AppInterface).
package com.tencent.common.app;

import com.tencent.qphone.base.util.BaseApplication;

import mqq.app.AppRuntime;

public class BaseApplicationImpl extends BaseApplication {
	private static BaseApplicationImpl instance;
	private volatile AppRuntime runtime;

	public BaseApplicationImpl() {
		instance = this;
	}

	public static BaseApplicationImpl getApplication() {
		return instance;
	}

	public AppRuntime getRuntime() {
		return runtime;
	}

	void setRuntime(AppRuntime runtime) {
		this.runtime = runtime;
	}
}
