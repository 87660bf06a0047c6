/*
 * Mutable per-device record of an upgrade's check and update status. It combines the stored
 * upgrade info with the device's current product version from TencentIMEngine to decide whether an
 * upgrade is new, forced or optional. checkState and updateState use 0 for idle, and updateState 3
 * counts as finished. The timeout comes from the custom value if set, otherwise from the latest
 * info, otherwise it is 600 seconds.
 */
package com.tencent.device.ota.entity;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.mobileqq.msf.core.NetConnInfoCenter;

public class LocalUpdateState {
	public long deviceDin;
	public DeviceUpgradeInfo currentInfo;
	public DeviceUpgradeInfo latestInfo;

	public int checkState;
	
	public int phase;
	public int updateState;
	
	public boolean pending;

	public String sn;
	
	public long startTimeMillis;
	
	public boolean silent;
	public boolean startNotified;
	public boolean endNotified;
	
	// 本地升级超时
	private long customTimeout;

	public LocalUpdateState()
	{
	}
	
	public boolean isFinished()
	{
		return updateState == 3;
	}
	
	public int elapsedSeconds()
	{
		// startTimeMillis must be on the same server clock; for example, 90500 ms elapsed
		// truncates to 90 seconds.
		long serverTime = NetConnInfoCenter.getServerTimeMillis();
		long elapsedMillis = serverTime - startTimeMillis;
		return (int)(elapsedMillis / 1000);
	}
	
	public boolean isForceUpgrade() {
		DeviceInfo deviceInfo = TencentIMEngine.getDeviceInfoByDin(this.deviceDin);
		// Forced means upgrade type 2 with a version that differs from the device's; precondition:
		// deviceDin must resolve to a device when the earlier terms hold.
		return (this.checkState == 0)
				&& (this.currentInfo != null)
				&& (this.currentInfo.upgradeType == 2)
				&& (this.currentInfo.version != deviceInfo.productVer);
	}

	public boolean hasPendingUpdate() {
		// 判断检测是否有：新版本，强制升级，可选升级
		return this.hasNewVersion() || this.isForceUpgrade() || this.isOptionalUpgrade();
	}
	
	public boolean hasNewVersion() {
		DeviceInfo deviceInfo = TencentIMEngine.getDeviceInfoByDin(this.deviceDin);
		return (this.checkState == 0)
				&& (this.currentInfo != null)
				&& (this.currentInfo.upgradeType != 0)
				&& (deviceInfo.productVer != this.currentInfo.version);
	}
	
	public boolean isOptionalUpgrade() {
		// currentInfo is dereferenced only when hasNewVersion is true, which already guarantees it
		// is non-null.
		return this.updateState == 0
				&& (this.latestInfo != null)
				&& (!this.hasNewVersion() || this.latestInfo.version == this.currentInfo.version)
				&& (this.latestInfo.upgradeState != 1);
	}
	
	public boolean isReady() {
		return this.isCheckIdle() && this.isUpdateIdle();
	}
	
	public boolean isCheckIdle() {
		return this.checkState == 0;
	}
	
	public boolean isUpdateIdle() {
		return this.updateState == 0;
	}
	
	public boolean isNotified() {
		return this.startNotified || this.endNotified;
	}
	
	public void markNotified() {
		this.startNotified = true;
		this.endNotified = true;
	}
	
	public void setCustomTimeout(long seconds) {
		customTimeout = seconds;
	}
	
	public long getTimeout() {
		// Example: customTimeout 0 and latestInfo.timeout 300 give 300; if both are zero, the
		// result is 600.
		if (customTimeout > 0) {
			return customTimeout;
		}
		
		if (latestInfo != null && latestInfo.timeout > 0) {
			return latestInfo.timeout;
		}
		
		return 600;
	}
}
