/*
 * Plain holder for the app's version, id, account type and identifier.
 */
package com.tencent.device.activities.openav;

public class AVManager$AppInfo {
	public String appVersion;
	public String appId;
	public String accountType;
	public String identifier;
}
