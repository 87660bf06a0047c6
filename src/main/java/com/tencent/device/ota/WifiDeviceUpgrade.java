/*
 * Wi-Fi implementation of device upgrade. The constructor registers an OTANotifyReceiver on the
 * application context for six OTA actions, accepting them only from senders with the smart-device
 * broadcast permission. The three command methods each send one OTA message for the given device
 * through TencentIMEngine. release unregisters the receiver, so call it once the object is no
 * longer used.
 */
package com.tencent.device.ota;

import android.content.Context;
import android.content.IntentFilter;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.OtaMsgPkg;
import com.tencent.device.JNICallCenter.TencentIMEngine;

public class WifiDeviceUpgrade extends DeviceUpgradeBase {

	private OTANotifyReceiver notifyReceiver;

	public WifiDeviceUpgrade(long deviceDin) {
		super(deviceDin);
		IntentFilter filter = new IntentFilter();
		/* OTA通知下载 */
		filter.addAction("onStartDownloadOtaFile");
		/* OTA下载进度 */
		filter.addAction("onOtaFileProgress");
		/* OTA下载完成 */
		filter.addAction("onOtaFileComplete");
		/* OTA升级结果 */
		filter.addAction("onReportOtaResult");
		/* OTA开始升级 */
		filter.addAction("onStartOta");
		
		filter.addAction("onOtaNotify");
		
		this.notifyReceiver = new OTANotifyReceiver(this);
		Context context = BaseApplicationImpl.getContext();
		// With no context nothing is registered, so no OTA broadcast reaches this object's
		// callbacks.
		if (context != null) {
			context.registerReceiver(this.notifyReceiver, filter, "com.tencent.tim.smartdevice.permission.broadcast", null);
		}
	}

	@Override
	public void notifyUpgrade(long deviceDin) {
		// Any Throwable, Errors included, is only printed, so the caller gets no sign that the
		// message failed.
		try {
			TencentIMEngine.sendOtaMsg(deviceDin, OtaMsgPkg.CMD_OTA_NOTIFY);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startUpgrade(long deviceDin) {
		try {
			// Fails silently in the same way as notifyUpgrade.
			TencentIMEngine.sendOtaMsg(deviceDin, OtaMsgPkg.CMD_OTA_START_OTA);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopDownload(long deviceDin) {
		try {
			// Failures are only printed here as well.
			TencentIMEngine.sendOtaMsg(deviceDin, OtaMsgPkg.CMD_OTA_STOP_DOWNLOAD);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregisters the receiver that the constructor registered on the application context.
	 */
	public void release() {
		if (this.notifyReceiver != null) {
			Context context = BaseApplicationImpl.getContext();
			context.unregisterReceiver(this.notifyReceiver);
		}
	}
}
