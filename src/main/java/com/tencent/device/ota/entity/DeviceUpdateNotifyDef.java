/*
 * String constants: three notification names, plus three keys named din, sn and localstate for the
 * values that go with them.
 */
package com.tencent.device.ota.entity;

public class DeviceUpdateNotifyDef {
	public static final String notifyStartCheck = "ota_notifystartcheck";
	public static final String notifyEndCheck = "ota_notifyendcheck";
	public static final String notifyForceQuitUpdate = "ota_notifyforcequitupdate";
	
	public static final String dinKey = "din";
	public static final String snKey = "sn";
	public static final String localStateKey = "localstate";
}
