// Stand-in for the host app's network info centre. There is no server clock here, so server time
// is the local clock.
package com.tencent.mobileqq.msf.core;

public final class NetConnInfoCenter {
	private NetConnInfoCenter() {
	}

	public static long getServerTimeMillis() {
		return System.currentTimeMillis();
	}
}
