/*
 * Shared debounce gate: it returns true for calls within 400 ms of the last accepted call, and
 * only accepted calls update lastCallTime.
 */
package com.tencent.device.ota.utils;

public class TimeUtils {

	private static long lastCallTime;
	
	public static boolean isDebounced() {
		long currentTime = System.currentTimeMillis();
		long intervalMillis = currentTime - lastCallTime;
		if (0 < intervalMillis && intervalMillis < 400) {
			return true;
		}
		
		lastCallTime = currentTime;
		return false;
	}
}
