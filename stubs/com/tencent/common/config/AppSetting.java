// Stand-in for the host app's build settings. There is no host app here: the app id is a plain
// 1, and the build info is the host version the project itself reports ("6.5.5").
package com.tencent.common.config;

public final class AppSetting {
	public static final int APP_ID = 1;
	public static final int appId = APP_ID;

	private AppSetting() {
	}

	// The client version sent with OIDB requests: the same host version.
	public static String getClientVersion() {
		return "android " + getBuildInfo();
	}

	public static String getBuildInfo() {
		return "6.5.5";
	}
}
