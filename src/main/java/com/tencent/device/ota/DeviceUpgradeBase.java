/*
 * Base class for device upgrades. It holds the device id and an ICallbackHelper that subclasses
 * use to post notifications to registered callbacks. Here startUpgrade, notifyUpgrade and
 * stopDownload do nothing, so subclasses supply the behaviour.
 */
package com.tencent.device.ota;

import com.tencent.device.ota.callback.ICallback;
import com.tencent.device.ota.callback.ICallbackHelper;
import com.tencent.device.ota.callback.ICallbackHelper.Caller;

public abstract class DeviceUpgradeBase {

	public static final String TAG = "DEVICE_UPGRADE";

	public long deviceDin;

	public DeviceUpgradeBase(long deviceDin) {
		this.deviceDin = deviceDin;
	}

	private ICallbackHelper callbackHelper = new ICallbackHelper();

	/**
	 * 添加回调。
	 * @param callback
	 */
	public void addCallback(ICallback callback) {
		callbackHelper.addCallback(callback);
	}
	
	/**
	 * 移除回调。
	 * @param callback
	 */
	public void removeCallback(ICallback callback) {
		callbackHelper.removeCallback(callback);
	}
	
	/**
	 * 清除所有回调
	 */
	public void clearCallbacks() {
		callbackHelper.clearCallbacks();
	}

	/**
	 * Package access lets OTANotifyReceiver post through a WifiDeviceUpgrade's helper.
	 */
	protected void postNotifyCallers(Caller caller) {
		callbackHelper.postNotifyCallers(caller);
	}

	/**
	 * The deviceDin parameter is separate from the field, so callers may target a device other
	 * than the one given at construction.
	 */
	public void startUpgrade(long deviceDin) {
		
	}
	
	public void notifyUpgrade(long deviceDin) {
		
	}
	
	public void stopDownload(long deviceDin) {
		
	}
}
