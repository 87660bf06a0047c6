/*
 * Holds the app-wide state for one paired Wi-Fi device and turns device operations into background
 * work. A single shared instance stores the current device, server address, session and a running
 * request number. Each request method packs its fields into ContentValues and posts an HttpTask
 * aimed at serverAddress, so updateServerAddress must run before any request. Connect, bind and
 * check work is handed to runnables on ThreadManager. resetInstance drops the shared instance, so
 * the next getInstance call starts from defaults while tasks already posted keep their reference
 * to the old one.
 */
package com.tencent.device.qqwifi.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.text.TextUtils;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.data.QWIFIDeviceInfo;
import com.tencent.device.qqwifi.task.interfaces.IAction;
import com.tencent.device.qqwifi.task.interfaces.IHttp;
import com.tencent.device.qqwifi.utils.UToken;
import com.tencent.device.qqwifi.wifi.WIFIDirectManager;
import com.tencent.device.qqwifi.wifi.WIFIEntity;
import com.tencent.device.qqwifi.wifi.WIFIStation;
import com.tencent.device.qqwifi.wifi.WIFIStorageDevice;
import com.tencent.device.qqwifi.wifi.WiFiDirectBroadcastReceiver;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.utils.DeviceInfoUtil;
import com.tencent.mobileqq.utils.HexUtil;
import com.tencent.mqq.shared_file_accessor.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import unnamed.AppInterfaceReleaseRunnable;
import unnamed.ConnectionCheckRunnable;
import unnamed.DeviceRebindRetryCallback;
import unnamed.DeviceConnectRetryCallback;
import unnamed.NotifyWaitHttpCallback;

public final class TaskManager {
	public static final int REQUEST_TYPE_QUERY_DEVICES = 0;

	public static final int REQUEST_TYPE_BIND_USER = 1;

	public static final int REQUEST_TYPE_BIND_DEVICE = 3;

	public static final int REQUEST_TYPE_UNBIND_ADMIN = 4;

	public static final int REQUEST_TYPE_UPDATE_NICKNAME = 5;

	public static final int REQUEST_TYPE_SESSION = 6;

	public static final int REQUEST_TYPE_QUERY_STATE = 7;

	public static final int REQUEST_TYPE_CHECK_SESSION = 19;

	public static final int REQUEST_TYPE_SET_USERS = 22;

	/**
	 * Default 80; connectDevice replaces it with the port of the first
	 * WIFIStorageDevice.knownDevices entry whose productId matches.
	 */
	public int port;

	private static volatile TaskManager instance = null;

	public volatile int status;

	public WIFIEntity wifiEntity;

	public DeviceInfo deviceInfo;

	public volatile QWIFIDeviceInfo qwifiDevice;

	public volatile String serverAddress;

	public volatile String session;

	public volatile String lastToken;

	public volatile String attachExtra;

	/**
	 * Incremented by each request method and returned to the caller as that request's number;
	 * starts at 0, so the first request gets 1.
	 */
	private volatile int requestSeq;

	public ConnectRunnable connectRunnable;

	public volatile DeviceBinder deviceBinder;

	public int stationIndex;

	public TaskManager() {
		this.wifiEntity = new WIFIEntity();
		this.requestSeq = 0;
		this.port = 80;
	}

	/**
	 * Returns -1 when no qwifiDevice is set; otherwise parses its pid string, e.g. "1234" gives
	 * 1234.
	 */
	public int getProductId() {
		int i = -1;
		if (this.qwifiDevice != null) {
			i = Integer.parseInt(this.qwifiDevice.pid);
		}
		return i;
	}

	/**
	 * True if a device number is already known locally or the device reports a non-empty owner.
	 */
	public boolean isBound() {
		return (this.deviceInfo.din != 0) || (!TextUtils.isEmpty(qwifiDevice.owner));
	}

	/**
	 * Lazily creates the shared instance under the class lock; after resetInstance the next call
	 * builds a new one.
	 */
	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	/**
	 * The release runnable is posted only while a deviceBinder is set; otherwise the call does
	 * nothing.
	 */
	public void syncApp(SmartDeviceAppInterface app) {
		if (deviceBinder != null)
			ThreadManager.post(new AppInterfaceReleaseRunnable(this, app), 8, null, false);
	}

	/**
	 * Product type 16 talks to the Wi-Fi gateway address; any other type uses the address held by
	 * the Wi-Fi Direct receiver. Requires deviceInfo to be set.
	 */
	public void updateServerAddress(Context context) {
		if (this.deviceInfo.productType == 16)
			this.serverAddress = WIFIStation.getGatewayAddress(context);
		else
			this.serverAddress = WiFiDirectBroadcastReceiver.currentDeviceAddress;
	}

	public void bindDeviceAsync(DeviceInfo deviceInfo, Context ctx, IAction sink) {
		ThreadManager.post(new ConnectionCheckRunnable(this, deviceInfo, ctx, sink), 8, null, false);
	}

	/**
	 * Returns the stored target station only for product type 17; for other types, or if no device
	 * is set, returns null.
	 */
	public DeviceInfo getStationInfo() {
		DeviceInfo info = null;
		if ((this.wifiEntity != null) && (this.deviceInfo != null) && (this.deviceInfo.productType == 17)) {
			info = this.wifiEntity.targetDeviceInfo;
		}
		return info;
	}

	/**
	 * Synchronized, so two connects cannot interleave their port and deviceInfo updates. A null
	 * deviceInfo is ignored and nothing is posted.
	 */
	public synchronized void connectDevice(DeviceInfo deviceInfo, Context ctx, IAction sink, SmartDeviceAppInterface app, String uin) {
		if (deviceInfo != null) {
			for (int i = 0; i < WIFIStorageDevice.knownDevices.length; i++) {
				if (deviceInfo.productId == WIFIStorageDevice.knownDevices[i].productId) {
					this.port = WIFIStorageDevice.knownDevices[i].port;
					break;
				}
			}
			this.deviceInfo = deviceInfo;
			
			// The application context is passed so the posted runnable does not keep an activity
			// alive. The runnable is also kept in connectRunnable.
			this.connectRunnable = new ConnectRunnable(ctx.getApplicationContext(), deviceInfo, sink, app, uin);
			ThreadManager.post(connectRunnable, 8, null, false);
		}
	}

	/**
	 * Records which entity is the target and which is the local device info, depending on product
	 * type.
	 */
	public void setCurrentDevice(Context context, DeviceInfo deviceInfo) {
		// Only product types other than 16 and 17 are registered through
		// WIFIStorageDevice.bindDevice.
		if ((deviceInfo.productType != 16) && (deviceInfo.productType != 17)) {
			WIFIStorageDevice.bindDevice(context, deviceInfo);
		}
		if (deviceInfo.productType == 16) {
			this.wifiEntity.targetDeviceInfo = deviceInfo;
			if (WIFIStorageDevice.isDirectSupported(deviceInfo.productId)) {
				WIFIDirectManager manager = WIFIDirectManager.getInstance();
				if (manager != null) {
					// The device name is used as the peer address for the Wi-Fi Direct lookup;
					// wifiEntity.deviceInfo is replaced only if a peer is found and info can be
					// built from it.
					WifiP2pDevice peer = manager.findPeerByAddress(deviceInfo.name);
					if (peer != null) {
						DeviceInfo directDeviceInfo = WIFIStorageDevice.buildDirectDeviceInfo(peer);
						if (directDeviceInfo != null)
							this.wifiEntity.deviceInfo = directDeviceInfo;
					}
				}
			}
		} else if (deviceInfo.productType == 17) {
			// For type 17 the argument becomes the local entity and the matching station becomes
			// the target.
			this.wifiEntity.deviceInfo = deviceInfo;
			ArrayList stations = WIFIStation.getStationList(context);
			if (stations != null) {
				int sz = stations.size();
				for (int i = 0; i < sz; i++) {
					DeviceInfo station = (DeviceInfo) stations.get(i);
					// A station matches if its name equals the name in the manager's current
					// deviceInfo field, or ends with the argument's name. The first match wins and
					// the method returns at once.
					if ((station != null) && (this.deviceInfo.name != null) && (station.name != null) && ((station.name.equals(this.deviceInfo.name)) || (station.name.endsWith(deviceInfo.name)))) {
						this.wifiEntity.targetDeviceInfo = station;
						return;
					}
				}
			}
		}
	}

	/**
	 * Sends a session request with the current session, disconnects the station for type 16, then
	 * drops the shared instance.
	 */
	public void releaseDevice(Context context) {
		requestSession(new DeviceRebindRetryCallback(this, context), this.session);

		if (this.deviceInfo.productType == 16) {
			WIFIStation.disconnect(context, this.deviceInfo.name, getInstance().stationIndex);
		}
		// Reset runs after the requests are posted, so those tasks still use this instance's
		// serverAddress.
		resetInstance();
	}

	/**
	 * Does nothing unless app, context and qwifiDevice are all present.
	 */
	public void loginUser(SmartDeviceAppInterface app, Context ctx, String currentSSID) {
		if ((app != null) && (ctx != null) && (this.qwifiDevice != null)) {
			String uin = app.getCurrentAccountUin();
			// The currentSSID argument is sent as the adminid field. The token is derived from the
			// account number.
			requestUnbindAdmin(new DeviceConnectRetryCallback(this, ctx), uin, UToken.generateToken(uin), currentSSID);

			resetInstance();
		}
	}

	/**
	 * 同步设备列表
	 */
	public void syncDevices(SmartDeviceAppInterface app, DeviceInfo[] devices) {
		// Both pid and sn are required: pid is parsed below and sn is compared in syncDeviceList.
		if ((this.qwifiDevice == null) || (this.qwifiDevice.pid == null) || (this.qwifiDevice.sn == null)) {
			return;
		}

		String uin = null;
		String clientKey = null;
		if (app != null) {
			uin = app.getCurrentAccountUin();
			clientKey = app.getCurrentNickname();
		}

		// The nickname is passed on as clientKey, and requestBindUser sends it as the nickname.
		syncDeviceList(app, devices, uin, this.qwifiDevice.din, clientKey, Integer.parseInt(this.qwifiDevice.pid));
	}

	/**
	 * When the device reports no owner, this posts bind requests and then blocks the calling
	 * thread, so do not call it on the UI thread.
	 */
	public void syncDeviceList(SmartDeviceAppInterface app, DeviceInfo[] devices, String uin, String din, String clientKey, int pid) {
		if (this.qwifiDevice == null) {
			return;
		}

		if (this.qwifiDevice != null) {
			if (TextUtils.isEmpty(this.qwifiDevice.owner)) {
				// The bind-device request is posted with no callback, so its result is not
				// observed here.
				getInstance().requestBindDevice(null, uin, UToken.generateToken(uin), din, UToken.generateToken(din));

				// 绑定用户的同时，把用户昵称拉去并更新。
				getInstance().requestBindUser(new NotifyWaitHttpCallback(this), uin, clientKey, UToken.generateToken(uin));

				try {
					synchronized (this) {
						// Waits up to 2500 ms, or less if another thread calls notify on this
						// instance; then matching goes on whether or not the bind finished.
						wait(2500);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

		// 从连connect接获得的devices进行匹配。
		if (devices == null) {
			LogUtil.d("WIFI", "syncDevice list null");
			return;
		}

		long usin = 0L;
		boolean matched = false;
		if (devices != null) {

			// Finds the first entry with the same product id and serial number that is marked
			// admin (isAdmin == 1); its din is kept.
			for (int i = 0; i < devices.length; i++) {
				// 本次从设备列表查找出来的结果。
				if ((devices[i].productId == pid) && (this.qwifiDevice.sn.equals(devices[i].serialNum)) && (devices[i].isAdmin == 1)) {
					matched = true;
					usin = devices[i].din;
					break;
				}
			}

			LogUtil.d("WIFI", "syncDevice " + matched);

			if ((matched) && (TextUtils.isEmpty(this.qwifiDevice.owner)) && (!TextUtils.equals(this.qwifiDevice.owner, uin))) {
			}
		}

		// A din of 0 means no match was found, and nothing is saved.
		if (usin != 0L) {
			getInstance().saveDin(app, usin);
		}
	}

	/**
	 * Copies din into both qwifiDevice and deviceInfo, but only when a serial number and an
	 * account exist and no din is stored yet.
	 */
	public void saveDin(SmartDeviceAppInterface app, long din) {
		if ((this.qwifiDevice == null) || (this.deviceInfo == null)) {
			return;
		}

		if ((app == null) || (TextUtils.isEmpty(this.qwifiDevice.sn)) || (!TextUtils.isEmpty(this.qwifiDevice.din)) || (TextUtils.isEmpty(app.getCurrentAccountUin()))) {
			return;
		}
		// The IM engine must already hold a record with a non-zero din for this serial number and
		// pid; otherwise nothing is stored.
		if (TencentIMEngine.getDeviceInfoBySerialNum(this.qwifiDevice.sn, Integer.parseInt(this.qwifiDevice.pid)).din == 0L) {
			return;
		}

		this.qwifiDevice.din = String.valueOf(din);
		this.deviceInfo.din = din;

	}

	/**
	 * Later getInstance calls return a new instance, so state such as session and port is lost.
	 */
	public static synchronized void resetInstance() {
		instance = null;
	}

	/**
	 * Returns -1 and posts nothing if uin, nickname or utoken is null. Posts type 1, the same
	 * value as REQUEST_TYPE_BIND_USER.
	 */
	public int requestBindUser(IHttp sink, String uin, String nickname, String utoken) {
		int i = -1;
		if ((uin != null) && (utoken != null) && (nickname != null)) {
			this.requestSeq += 1;

			ContentValues contentValues = new ContentValues();
			contentValues.put("uin", uin);
			contentValues.put("utoken", utoken);
			try {
				// The nickname is URL-encoded, so a space becomes '+'. If UTF-8 were unavailable,
				// the field would be left out.
				contentValues.put("nickname", URLEncoder.encode(nickname, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ThreadManager.post(new HttpTask(this.requestSeq, 1, sink, this.serverAddress, contentValues), 8, null, false);

			i = this.requestSeq;
		}
		return i;
	}

	/**
	 * Posts type 0, the same value as REQUEST_TYPE_QUERY_DEVICES, with no body fields.
	 */
	public int requestDeviceList(IHttp sink) {
		this.requestSeq += 1;

		ThreadManager.post(new HttpTask(this.requestSeq, 0, sink, this.serverAddress, null), 8, null, false);
		return this.requestSeq;
	}

	/**
	 * Posts type 3, the same value as REQUEST_TYPE_BIND_DEVICE. The sdin argument is sent under
	 * the "uin" key.
	 */
	public int requestBindDevice(IHttp sink, String sdin, String utoken, String din, String token) {
		this.requestSeq += 1;

		ContentValues contentValues = new ContentValues();
		contentValues.put("uin", sdin);
		contentValues.put("utoken", utoken);
		contentValues.put("din", din);
		contentValues.put("token", token);
		ThreadManager.post(new HttpTask(this.requestSeq, 3, sink, this.serverAddress, contentValues), 8, null, false);
		return this.requestSeq;
	}

	/**
	 * Posts type 4, the same value as REQUEST_TYPE_UNBIND_ADMIN.
	 */
	public int requestUnbindAdmin(IHttp sink, String uin, String utoken, String adminid) {
		this.requestSeq += 1;

		ContentValues contentValues = new ContentValues();
		contentValues.put("uin", uin);
		contentValues.put("utoken", utoken);
		contentValues.put("adminid", adminid);
		ThreadManager.post(new HttpTask(this.requestSeq, 4, sink, this.serverAddress, contentValues), 8, null, false);
		return this.requestSeq;
	}

	/**
	 * Same guard as requestBindUser: returns -1 if any argument is null. Posts type 5, the same
	 * value as REQUEST_TYPE_UPDATE_NICKNAME.
	 */
	public int requestUpdateNickname(IHttp sink, String uin, String utoken, String nickname) {
		int i = -1;
		if ((uin != null) && (utoken != null) && (nickname != null)) {
			this.requestSeq += 1;

			ContentValues contentValues = new ContentValues();
			contentValues.put("uin", uin);
			contentValues.put("utoken", utoken);
			try {
				contentValues.put("nickname", URLEncoder.encode(nickname, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ThreadManager.post(new HttpTask(this.requestSeq, 5, sink, this.serverAddress, contentValues), 8, null, false);

			i = this.requestSeq;
		}
		return i;
	}

	/**
	 * Posts type 6, the same value as REQUEST_TYPE_SESSION, carrying only the given session.
	 */
	public int requestSession(IHttp sink, String session) {
		this.requestSeq += 1;

		ContentValues contentValues = new ContentValues();
		contentValues.put("session", session);
		ThreadManager.post(new HttpTask(this.requestSeq, 6, sink, this.serverAddress, contentValues), 8, null, false);
		return this.requestSeq;
	}

	/**
	 * Each userList element must be a Map with String "uin", Integer "per" and String "nickname";
	 * other types throw ClassCastException.
	 */
	public int requestSetUsers(IHttp sink, String session, ArrayList userList) {
		this.requestSeq += 1;

		ContentValues contentValues = new ContentValues();
		// The session sent is read from this instance's session field.
		contentValues.put("session", this.session);
		StringBuilder users = new StringBuilder();
		int sz = userList.size();
		// Builds "uin,per,nickname" entries joined by ';'. For example, users (10001, 1, "a b")
		// and (10002, 0, "c") give "10001,1,a+b;10002,0,c".
		for (int i = 0; i < sz; i++) {
			Object oneUser = userList.get(i);
			Map user = (Map) oneUser;
			String uin = (String) user.get("uin");
			int per = ((Integer) user.get("per")).intValue();
			String nickname = (String) user.get("nickname");
			if (i != 0) {
				users.append(';');
			}
			users.append(uin);
			users.append(',');
			users.append(per);
			users.append(',');
			try {
				users.append(URLEncoder.encode(nickname, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		contentValues.put("users", users.toString());
		ThreadManager.post(new HttpTask(this.requestSeq, 22, sink, this.serverAddress, contentValues), 8, null, false);
		// Stamps HttpTask's shared last-activity time once the request has been posted.
		HttpTask.lastActiveTime = System.currentTimeMillis();
		return this.requestSeq;
	}

	/**
	 * Registers the current device with the IM engine and starts binding it to this phone's device
	 * id.
	 */
	public void addDeviceToList() {

		QWIFIDeviceInfo tmp = getInstance().qwifiDevice;
		if (tmp != null) {
			int pid = Integer.parseInt(tmp.pid);

			byte[] tbl = null;

			if (tmp.licence != null) {
				// The licence hex string becomes bytes and is passed to the engine; with no
				// licence, null is passed.
				tbl = HexUtil.hexToBytes(tmp.licence);
			}

			LogUtil.d("WIFIX", "addDevice pid:" + pid + " SN:" + tmp.sn + " licence:" + tmp.licence);

			TencentIMEngine.addDevice2List(tmp.deviceName, tmp.sn, pid, 2, null, tbl, null);

			DeviceInfo device = TencentIMEngine.getDeviceInfoBySerialNum(tmp.sn, pid);
			// The record the engine just created is marked with status 1 and userStatus 10 before
			// binding starts.
			if (device != null) {
				device.status = 1;
				device.userStatus = 10;
			}

			TencentIMEngine.startDeviceBind(pid, tmp.sn, DeviceInfoUtil.getDeviceId(), 2);
		}
	}
}
