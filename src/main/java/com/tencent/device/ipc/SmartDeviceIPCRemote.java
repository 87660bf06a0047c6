/*
 * Relays commands in both directions between this process and a plugin interface reached through
 * PluginInterfaceHelper. Incoming notify commands enter handleRemoteCmd, which dispatches them by
 * name to the native engine, the BLE manager or other helpers. It returns null or a new result
 * Bundle. Outgoing commands go out through invokeRemoteCmd (synchronous) or postInvokeRemoteCmd
 * (asynchronous). Asynchronous commands sent before the plugin interface is available are queued
 * in cachedRemoteCmds. That queue is drained on the main thread once pluginInterface is set.
 * Unread counts per device are kept in a map, and observers are notified through
 * java.util.Observable whenever one changes.
 */
package com.tencent.device.ipc;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.ota.entity.LocalUpdateState;
import com.tencent.device.qfind.QFindPushBusiness;
import com.tencent.device.qfind.QFindUtil;
import com.tencent.device.utils.LightAppUtil;
import com.tencent.mobileqq.msf.sdk.AppNetConnInfo;
import com.tencent.mobileqq.msf.sdk.handler.INetInfoHandler;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;
import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogoutReceiver;
import unnamed.NetInfoChangeHandler;
import unnamed.MainThreadInvokeTask;
import unnamed.DoPostCachedTask;
import unnamed.PluginLoadedListener;
import unnamed.RemoteResultCallbackImpl;

/**
 * 
 * 远程进程和本进程之间交换数据时使用的handler类
 */
public class SmartDeviceIPCRemote extends Observable {

	public SmartDeviceAppInterface appInterface;
	/**
	 * FIFO queue of command Bundles waiting for pluginInterface to become non-null; it is read and
	 * drained only on the main thread, and off-thread callers hand work to the main looper
	 * instead.
	 */
	private ArrayList cachedRemoteCmds;
	/**
	 * Stays null until something calls setPluginInterface; every send path checks it and falls
	 * back to loadPluginInterface while it is null.
	 */
	private PluginInterface pluginInterface;
	/**
	 * Created with this instance and passed to PluginInterfaceHelper.getPluginInterface, so it
	 * must exist before loadPluginInterface runs in the constructor.
	 */
	private PluginInterfaceHelper.OnPluginInterfaceLoadedListener pluginLoadedListener;
	/**
	 * Shared callback passed with every transferAsync call, both for direct posts and for drained
	 * cached commands.
	 */
	private RemoteResultCallback remoteResultCallback;
	private BroadcastReceiver accountReceiver;
	private INetInfoHandler netInfoHandler;
	/**
	 * When true, loadPluginInterface skips requesting the plugin again; this class only writes it
	 * through setLoadingPlugin.
	 */
	private boolean loadingPlugin;
	private static final String TAG = "smartdevice::ipc.remote_handler";
	/**
	 * Maps a device din, as a String, to its unread count; it is filled only by the
	 * updateUnreadMsgsNum notify command.
	 */
	private HashMap unreadMsgsNum;

	// 供回调类访问内部状态
	public static PluginInterface getPluginInterface(SmartDeviceIPCRemote remote) {
		return remote.pluginInterface;
	}

	/**
	 * Returns the value it assigned, so a caller can use it like an assignment expression.
	 */
	public static PluginInterface setPluginInterface(SmartDeviceIPCRemote remote, PluginInterface pluginInterface) {
		remote.pluginInterface = pluginInterface;
		return pluginInterface;
	}

	public static RemoteResultCallback getRemoteResultCallback(SmartDeviceIPCRemote remote) {
		return remote.remoteResultCallback;
	}

	/**
	 * Hands out the live queue itself, so changes made through it affect what postCachedRemoteCmds
	 * sends.
	 */
	public static ArrayList getCachedRemoteCmds(SmartDeviceIPCRemote remote) {
		return remote.cachedRemoteCmds;
	}

	/**
	 * Static entry to the private makeSureProxyServiceStart for code holding this instance.
	 */
	public static void startProxyService(SmartDeviceIPCRemote remote) {
		remote.makeSureProxyServiceStart();
	}

	public static boolean setLoadingPlugin(SmartDeviceIPCRemote remote, boolean loadingPlugin) {
		remote.loadingPlugin = loadingPlugin;
		return loadingPlugin;
	}

	/**
	 * The listener and callback are built first because loadPluginInterface passes the listener
	 * on. appInterface must be set before registerReceivers reads its application.
	 */
	public SmartDeviceIPCRemote(SmartDeviceAppInterface appInterface) {
		this.cachedRemoteCmds = new ArrayList();
		this.pluginLoadedListener = new PluginLoadedListener(this);
		this.remoteResultCallback = new RemoteResultCallbackImpl(this);

		this.appInterface = appInterface;

		loadPluginInterface();
		registerReceivers();
		// unreadMsgsNum has no initializer, so this check is always true here and creates the map.
		if (unreadMsgsNum == null)
			unreadMsgsNum = new HashMap();
	}

	/**
	 * After this call appInterface is null, so the instance must not be used again; the net
	 * handler is cleared so a second call skips that unregister.
	 */
	public void release() {
		if (netInfoHandler != null) {
			AppNetConnInfo.unregisterNetInfoHandler(netInfoHandler);
			netInfoHandler = null;
		}

		appInterface.getBaseApplication().unregisterReceiver(accountReceiver);

		accountReceiver = null;
		appInterface = null;

	}

	/**
	 * Returns 0 for a null din or an unknown din; e.g. after updateUnreadMsgsNum with din "42" and
	 * unread 3, getUnreadMsgsNum("42") returns 3.
	 */
	public int getUnreadMsgsNum(String din) {
		if (din != null && (unreadMsgsNum != null && unreadMsgsNum.containsKey(din)))
			return ((Integer) unreadMsgsNum.get(din)).intValue();
		else
			return 0;
	}

	/**
	 * 获取插件接口(获取后, 即可以调用其它接口了) 如果未加载QQ，则加载回调后才能使用
	 */
	private void loadPluginInterface() {
		// The request is made with the shared listener; the result is not stored here, so
		// pluginInterface stays null until setPluginInterface is called.
		if (!loadingPlugin) {
			appInterface.getApplication();
			PluginInterfaceHelper.getPluginInterface(BaseApplication.getContext(), pluginLoadedListener);
		}
	}

	private void registerReceivers() {
		accountReceiver = new LogoutReceiver(this);
		// One receiver covers every account action below. The EXIT action is built per package:
		// for a package named p it becomes "com.tencent.tim.account.EXIT_p".
		IntentFilter intentfilter = new IntentFilter(
				"com.tencent.tim.intent.logout");
		// 广播监听账号变化
		intentfilter.addAction(
				"com.tencent.tim.account.ACCOUNT_CHANGED");

		// 广播监听账号被踢
		intentfilter.addAction(
				"com.tencent.tim.account.ACCOUNT_KICKED");

		intentfilter.addAction(
				"com.tencent.tim.account.FORCE_LOGOUT");

		intentfilter.addAction(
				"com.tencent.tim.account.EXIT_"
				+ appInterface.getBaseApplication().getPackageName());

		intentfilter.addAction(
				"com.tencent.tim.account.LOGOUT");
		appInterface.getBaseApplication().registerReceiver(accountReceiver,
				intentfilter);

		// Network changes reach this instance through a handler built with it; release unregisters
		// it.
		netInfoHandler = new NetInfoChangeHandler(this);
		AppNetConnInfo.registerConnectionChangeReceiver(appInterface.getApplication(), netInfoHandler);
	}

	/**
	 * This and the two wifi callbacks below only log; they cancel no tasks in the shown code.
	 */
	public void onLogout() {
		if (QLog.isColorLevel())
			QLog.d(TAG, QLog.CLR, "--->>logout cancel all task");
	}

	public void onWifiConnected() {
		if (QLog.isColorLevel())
			QLog.d(TAG, QLog.CLR, "--->>wifi connected");
	}

	public void onWifiLost() {
		if (QLog.isColorLevel())
			QLog.d(TAG, QLog.CLR, "--->>wifi lost cancel all task");
	}

	/**
	 * Dispatches on "notify_cmd", matched without regard to case, so "GETSELFUIN" selects the
	 * getselfuin branch. Fire-and-forget commands and failed lookups return null. Queries return a
	 * new Bundle rather than changing the input one.
	 */
	public Bundle handleRemoteCmd(String invokeCmd, Bundle result) {
		appInterface.updateLastActivityTime();

		String notifyCmd = result.getString("notify_cmd");
		// Hands the raw request, response and payload to the CS proxy; nothing is returned to the
		// caller.
		if (notifyCmd.compareToIgnoreCase("notifyCmdReceiveData") == 0) {
			ToServiceMsg req = (ToServiceMsg) result.getParcelable("req");
			FromServiceMsg res = (FromServiceMsg) result.getParcelable("res");
			byte[] data = result.getByteArray("data");

			appInterface.getCsProxy().onReceive(req, res, data);
			return null;
		} else if (notifyCmd.compareToIgnoreCase("notifyCmdReceivePush") == 0) {
			long fromUin = result.getLong("fromUin", 0L);
			long toUin = result.getLong("toUin", 0L);
			int msgSeq = result.getInt("msgSeq", 0);
			long msgUid = result.getLong("msgUid", 0L);
			int msgType = result.getInt("msgType", 0);
			String sServiceCmd = result.getString("sServiceCmd");
			byte[] buffer = result.getByteArray("buffer");
			// A push without a "buffer" byte array is dropped silently; the other fields default
			// to 0 when absent.
			if (buffer != null)
				TencentIMEngine.onRecvPushMsg(fromUin, toUin, msgSeq, msgUid, msgType, sServiceCmd, buffer);
			return null;
		} else if (notifyCmd.compareToIgnoreCase("getinfobydin") == 0) {
			DeviceInfo deviceinfo = TencentIMEngine.getDeviceInfoByDin(result.getLong("din"));

			if (deviceinfo == null)
				return null;

			// The incoming Bundle is replaced, so only "deviceinfo" goes back to the caller.
			result = new Bundle();
			result.putParcelable("deviceinfo", deviceinfo);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("getselfuin") == 0) {
			result = new Bundle();
			result.putLong("selfuin", TencentIMEngine.getSelfUin());
			return result;
		} else if (notifyCmd.compareToIgnoreCase("updateDeviceStatus") == 0) {
			TencentIMEngine.updateDeviceStatus();
			return null;
		} else if (notifyCmd.compareToIgnoreCase("login") == 0) {
			long uin = result.getLong("uin");
			int iAppID = result.getInt("iAppID");
			String strOpenId = result.getString("strOpenId");
			String strAccessToken = result.getString("strAccessToken");
			// 如果key不存在，out_a2_key是null
			byte[] out_a2_key = result.getByteArray("a2");
			TencentIMEngine.login(iAppID, uin, out_a2_key, strOpenId, strAccessToken);
			return null;
		} else if (notifyCmd.compareToIgnoreCase("updateServerDeviceList") == 0) {
			TencentIMEngine.updateServerDeviceList();
			return null;
		} else if (notifyCmd.compareToIgnoreCase("logout") == 0) {
			TencentIMEngine.logout();
			return null;
		} else if (notifyCmd.compareToIgnoreCase("setRemark") == 0) {
			String serialNum = result.getString("serialNum");
			int pid = result.getInt("pid");
			String remark = result.getString("str");

			TencentIMEngine.setRemark(serialNum, pid, remark);
			return null;
		} else if (notifyCmd.compareToIgnoreCase("unBind") == 0) {
			String key = result.getString("gUID");
			int pid = result.getInt("pid", 0);
			// This branch and several below (updateUnreadMsgsNum, bindCloudDevice,
			// sendCloudPrintCmd, sendDealTipCmd, sendStructMsg) do not return here and reach the
			// final return null.
			TencentIMEngine.unBind(key, pid);
		} else if (notifyCmd.compareToIgnoreCase("sendTextMsg") == 0) {
			long din = result.getLong("din", 0);
			long msgTime = result.getLong("msg_time", 0);
			long msgSeq = result.getLong("msgSeq", 0);
			String text = result.getString("text");
			// Wraps the text in a data point with property id 10000 whose value is a JSON string.
			// For example, din 7, msg_time 100, msgSeq 1 and text "hi" give
			// {"msg_time":100,"msgSeq":1,"text":"hi","senderDin":7}.
			DataPoint dp = new DataPoint();
			dp.mApiName = "set_data_point";
			dp.mDin = din;
			dp.mProperityId = 10000;
			JSONObject js;
			try {
				js = new JSONObject();
				js.put("msg_time", msgTime).put("msgSeq", msgSeq).put("text", text).put("senderDin", din);
				dp.mValue = js.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dp.mValueType = "string";

			// Positionally, 0 fills the cookie slot and -1 the lifetime slot used by the
			// sendCCDataPointMsg branch; the false and 3 arguments match that branch.
			TencentIMEngine.sendCCDataPointMsg(dp, 0, din, false, -1, 3);

			return null;
		} else if (notifyCmd.compareToIgnoreCase("getServerDeviceList") == 0) {
			DeviceInfo infos[] = TencentIMEngine.getServerDeviceList();
			if (infos == null)
				return null;

			try {
				// Devices whose serial matches a connected GATT peer get userStatus 10 before
				// being returned. Any exception here is printed and swallowed, so the list is
				// still sent without that adjustment.
				if (GattManager.getInstance() != null) {
					for (int j = 0, len = infos.length; j < len; j++) {

						PeerInfo peerInfo = GattManager.getInstance().findPeerBySerial(infos[j].serialNum);

						if (peerInfo != null && peerInfo.connected)
							infos[j].userStatus = 10;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			result = new Bundle();
			result.putParcelableArray("devicelist", infos);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("transferLiteAppSettingList") == 0) {
			LightAppUtil.setSettingList(result.getParcelableArrayList("settinglist"));
			return null;
		} else if (notifyCmd.compareToIgnoreCase("getLiteAppSettingList") == 0) {
			result = new Bundle();
			// Returns whatever list LightAppUtil currently holds, which transferLiteAppSettingList
			// sets.
			result.putParcelableArrayList("settinglist", LightAppUtil.settingList);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("datalineSendCCMsg") == 0) {
			// The long din is boxed into a Long and passed as the auth_plat argument.
			Long auth_plat = result.getLong("din");
			int mSendCookie = result.getInt("sendCookie");
			byte[] body_content = result.getByteArray("bodyContent");
			boolean b = TencentIMEngine.datalineSendCCMsg(auth_plat, mSendCookie, body_content);
			result = new Bundle();
			result.putBoolean("result", b);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("datalineSendCSMsg") == 0) {
			int msgSubtype = result.getInt("subType");
			int mSendCookie = result.getInt("cookie");
			byte[] body = result.getByteArray("data");
			boolean b = TencentIMEngine.datalineSendCSMsg(msgSubtype, mSendCookie, body);
			result = new Bundle();
			result.putBoolean("result", b);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("scanNearByDevice") == 0) {
			TencentIMEngine.scanNearByDevice(true);
			return null;
		} else if (notifyCmd.compareToIgnoreCase("getNFCDeviceList") == 0) {
			DeviceInfo infos[] = TencentIMEngine.getNFCDeviceList();

			if (infos == null)
				return null;

			result = new Bundle();
			result.putParcelableArray("devicelist", infos);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("getProductInfo") == 0) {
			ProductInfo product = TencentIMEngine.getProductInfo(result.getInt("productId"));

			if (product == null)
				return null;

			result = new Bundle();
			result.putParcelable("productInfo", product);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("fetchProductInfo") == 0) {
			TencentIMEngine.fetchProductInfo(result.getInt("productId"));
			return null;
		} else if (notifyCmd.compareToIgnoreCase("getDeviceInfoBySerialNum") == 0) {

			DeviceInfo deviceinfo = TencentIMEngine.getDeviceInfoBySerialNum(result.getString("serialNum"),
					result.getInt("pid", 0));

			if (deviceinfo == null)
				return null;

			result = new Bundle();
			result.putParcelable("deviceinfo", deviceinfo);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("getDeviceInfoBySerialNumInNFCList") == 0) {
			DeviceInfo deviceinfo = TencentIMEngine.getDeviceInfoBySerialNumInNFCList(result.getString("serialNum"),
					result.getInt("pid", 0));

			if (deviceinfo == null)
				return null;

			result = new Bundle();
			result.putParcelable("deviceinfo", deviceinfo);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("sendCCDataPointMsg") == 0) {
			TencentIMEngine.sendCCDataPointMsg((DataPoint) result.getParcelable("datapoint"), result.getInt("cookie"),
					result.getLong("din"), false, result.getInt("lifetime"), 3);

			return null;
		} else if (notifyCmd.compareToIgnoreCase("sendCSDataPointMsg") == 0) {
			TencentIMEngine.sendCSDataPointMsg((DataPoint) result.getParcelable("datapoint"),
					result.getInt("cookie"), result.getInt("msgtype"), result.getInt("msgSubType"));
			return null;
		} else if (notifyCmd.compareToIgnoreCase("updateUnreadMsgsNum") == 0) {
			// The count is boxed into an Integer, which getUnreadMsgsNum later unboxes. setChanged
			// must come before notifyObservers, because Observable notifies only when its changed
			// flag is set.
			unreadMsgsNum.put(result.getString("din"), result.getInt("unread"));
			setChanged();
			notifyObservers();
		} else if (notifyCmd.compareToIgnoreCase("queryIsDeviceHasBeenBinded") == 0) {
			TencentIMEngine.queryIsDeviceHasBeenBinded(result.getInt("productId"), result.getString("serialNum"));
			return null;
		} else if (notifyCmd.compareToIgnoreCase("assistPushMsg") == 0) {
			String strCookie = result.getString("cookie");
			int result_len = result.getInt("count");
			String sn = result.getString("sn");
			// The "count" value is passed as the third argument of startPush, after the serial and
			// the cookie.
			QFindPushBusiness.getInstance().startPush(sn, strCookie, result_len);
			return null;
		} else if (notifyCmd.compareToIgnoreCase("updateLostStatus") == 0) {
			QFindUtil.updateLostStatus();
			return null;
		} else if (notifyCmd.compareToIgnoreCase("sendAudioMsg") == 0) {
			// Each media send branch returns the int cookie from the engine under "cookie"; the
			// mini-file branches below return a long cookie under the same key.
			int cookie = TencentIMEngine.sendAudioMsg(result.getLong("din"), result.getString("filepath"),
					result.getInt("duration"));
			result = new Bundle();
			result.putInt("cookie", cookie);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("sendImageMsg") == 0) {
			int cookie = TencentIMEngine.sendImageMsg(result.getLong("din"), result.getString("filepath"),
					result.getString("thumbPath"));
			result = new Bundle();
			result.putInt("cookie", cookie);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("sendVideoMsg") == 0) {
			long din = result.getLong("din");
			String filePath = result.getString("filepath");
			String thumbPath = result.getString("thumbPath");

			int cookie = TencentIMEngine.sendVideoMsg(din, filePath, result.getLong("filesize"),
					result.getInt("duration"), thumbPath);

			result = new Bundle();
			result.putInt("cookie", cookie);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("isVasFlagEnable") == 0) {
			Boolean bEnable = TencentIMEngine.isVasFlagEnable(result.getLong("din"), result.getInt("bitIndex"));

			result = new Bundle();
			result.putBoolean("isVasFlagEnable", bEnable);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("setDeviceVasFlag") == 0) {
			// The Bundle keys map to differently ordered arguments: din, then beginIndex as the
			// start bit, then bitCount as the length, then bitValue.
			int flag_len = result.getInt("bitCount");
			int start_bit = result.getInt("beginIndex");
			int value = result.getInt("bitValue");
			TencentIMEngine.setDeviceVasFlag(result.getLong("din"), start_bit, flag_len, value);
			return null;
		} else if (notifyCmd.compareToIgnoreCase("downloadMiniFile") == 0) {
			long cookie = TencentIMEngine.downloadMiniFile(result.getString("filekey"), result.getString("fileKey2"),
					result.getInt("filetype"));

			result = new Bundle();
			result.putLong("cookie", cookie);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("uploadMiniFile") == 0) {
			long cookie = TencentIMEngine.uploadMiniFileWithBroadcast(result.getString("filepath"), result.getInt("filetype"));

			result = new Bundle();
			result.putLong("cookie", cookie);
			return result;
		} else if (notifyCmd.compareToIgnoreCase("bindCloudDevice") == 0) {
			// Missing keys fall back to "" or 0, so the engine is always called even with an
			// incomplete Bundle.
			TencentIMEngine.bindCloudDevice(result.getString("serialNum", ""), result.getInt("productId", 0),
					result.getString("licenseMD5", ""), result.getString("qqVer", ""));
		} else if (notifyCmd.compareToIgnoreCase("sendCloudPrintCmd") == 0) {
			// Copies and duplexMode default to 1 when absent; other missing values default to ""
			// or 0.
			TencentIMEngine.sendCloudPrintCmd(result.getLong("din", 0), result.getString("fileIndex", ""),
					result.getString("jobId", ""), result.getString("fileName", ""), result.getInt("fileType", 0),
					result.getInt("copies", 1), result.getInt("duplexMode", 1));
		} else if (notifyCmd.compareToIgnoreCase("sendDealTipCmd") == 0) {
			result.getString("uin", "");
			// Only din and productId reach occupyMicrophone.
			TencentIMEngine.occupyMicrophone(result.getLong("din", 0), result.getInt("productId", 0));
		} else if (notifyCmd.compareToIgnoreCase("sendStructMsg") == 0) {
			TencentIMEngine.sendCCDataPointMsg(
					(DataPoint) result.getParcelable("datapoint"),
					0,
					result.getLong("din", 0),
					false,
					-1,
					3);
		} else if (notifyCmd.compareToIgnoreCase("isDeviceHasUpdate") == 0) {
			long din = result.getLong("din", 0);
			LocalUpdateState state = DeviceCheckUpgrade.getInstance().getUpdateState(din);
			// A din with no recorded update state yields null rather than a false "hasUpdate".
			if (state == null) {
				return null;
			} else {
				result = new Bundle();
				result.putBoolean("hasUpdate", state.hasPendingUpdate());
				return result;
			}
		}

		return null;
	}

	/**
	 * 给插件(服务进程)发指令：打开小程序的消息聊天界面
	 */
	public void openChatMsgActivity(String sn, String devName, Boolean bFromLightApp, int operType) {
		// The serial number is sent under the "din" key, and the command goes through the IPC
		// remote held by appInterface, so it is queued if the plugin is not loaded yet.
		Bundle params = new Bundle();
		params.putString("invoke_cmd", "invokeCmdOpenChatMsgActivity");
		params.putString("din", sn);
		params.putString("devName", devName);
		params.putBoolean("bFromLightApp", bFromLightApp);
		params.putInt("operType", operType);

		appInterface.getIpcRemote().postInvokeRemoteCmd(params);
	}

	public void openChatMsgActivityWithBundle(Bundle info) {
		// A null argument still sends a command carrying only invoke_cmd.
		if (info == null){
			info = new Bundle();
		}
		info.putString("invoke_cmd", "invokeCmdOpenChatMsgActivity");
		appInterface.getIpcRemote().postInvokeRemoteCmd(info);
	}


	/**
	 * 给插件发送命令
	 * 
	 * @param command
	 *            要发送的命令
	 * @return 命令执行结果
	 */
	public Bundle invokeRemoteCmd(Bundle command) {
		// Returns null when command is null or the plugin interface is missing. In that case the
		// command is dropped, not cached, and a load is requested.
		Bundle result = null;

		appInterface.updateLastActivityTime();

		if (command != null) {
			String invokeCmd = command.getString("invoke_cmd");
			if (pluginInterface == null) {
				loadPluginInterface();
				if (QLog.isColorLevel()) {
					QLog.d(TAG, QLog.CLR, "InvokeRemoteCmd didnot connect to qq not cached invokeCmd:" + invokeCmd);
				}
			} else {
				// Cached commands are flushed first. On the main thread they go out before this
				// one; off the main thread the flush is only posted, so this synchronous call can
				// run ahead of them.
				postCachedRemoteCmds();

				// Setting this class's loader lets Parcelables inside the Bundle be unmarshalled
				// on either side; the result gets the same treatment.
				command.setClassLoader(getClass().getClassLoader());

				// Face-bitmap requests are left out of this log line.
				if (QLog.isColorLevel() && (!"invokeCmdGetFaceBitmap".equals(invokeCmd)))
					QLog.d(TAG, QLog.CLR, "plugin->qq InvokeRemoteCmd invokeCmd:" + invokeCmd);
				result = pluginInterface.transfer("com.qqsmartdevice.remotecall", command);

				if (result != null)
					result.setClassLoader(getClass().getClassLoader());
			}
		}
		return result;
	}

	/**
	 * 给插件发送命令, 有结果返回 用资源监听回调通知结果
	 * 
	 * @param command
	 *            要发送的命令
	 */
	public void postInvokeRemoteCmd(Bundle command) {
		if (command != null) {
			appInterface.updateLastActivityTime();
			String invokeCmd = command.getString("invoke_cmd");

			// Without a plugin interface the command is kept for later. Off the main thread it
			// goes to a task posted on the main looper. On the main thread it is queued directly,
			// and the following flush does nothing while pluginInterface is still null.
			if (pluginInterface == null) {
				loadPluginInterface();
				if (QLog.isColorLevel()) {
					QLog.d(TAG, QLog.CLR, "InvokeRemoteCmd didnot connect to qq cached invokeCmd:" + invokeCmd);
				}
				Looper mainLooper = Looper.getMainLooper();
				if (Thread.currentThread() != mainLooper.getThread()) {
					new Handler(mainLooper).post(new MainThreadInvokeTask(this, command));
				} else {
					if (QLog.isColorLevel()) {
						QLog.d(TAG, QLog.CLR, "mCachedRemoteCmd.add(params) add cmd directly");
					}
					cachedRemoteCmds.add(command);
					postCachedRemoteCmds();
				}
			} else {
				postCachedRemoteCmds();

				command.setClassLoader(getClass().getClassLoader());

				if (QLog.isColorLevel()) {
					QLog.d(TAG, QLog.CLR, "plugin->qq PostInvokeRemoteCmd invokeCmd:" + invokeCmd);
				}
				// No result comes back here; replies arrive through remoteResultCallback.
				pluginInterface.transferAsync("com.qqsmartdevice.remotecall", command, remoteResultCallback);
			}
		}
	}

	/**
	 * 调用缓存的命令 notice: 调用命令后 remove cmd 可能导致后面的命令有机会执行
	 */
	public void postCachedRemoteCmds() {
		// Does nothing when the queue is empty or the plugin is not loaded. Off the main thread it
		// posts a task to the main looper instead of touching the queue.
		if (!cachedRemoteCmds.isEmpty() && (null != pluginInterface)) {
			Looper mainLooper = Looper.getMainLooper();
			if (Thread.currentThread() != mainLooper.getThread()) {
				new Handler(mainLooper).post(new DoPostCachedTask(this));
			} else {
				// Removes from the front, so commands go out in the order they were queued. The
				// loop rechecks the queue each turn, so entries added while sending are also sent.
				// A null entry is still sent, logged with an empty command name.
				while (!cachedRemoteCmds.isEmpty()) {
					Bundle bundle = (Bundle) cachedRemoteCmds.remove(0);

					if (bundle != null)
						bundle.setClassLoader(getClass().getClassLoader());
					String invokeCmd = "";

					if (bundle != null) {
						invokeCmd = bundle.getString("invoke_cmd");
					}
					if (QLog.isColorLevel()) {
						QLog.d("smartdevice::ipc.remote_handler", 2, "plugin->qq main thread DoPostCachedRemoteCmd invokeCmd:"
								+ invokeCmd + " thread:" + Thread.currentThread());
					}
					pluginInterface.transferAsync("com.qqsmartdevice.remotecall", bundle, remoteResultCallback);
				}
			}
		}
	}

	/**
	 * Goes through postInvokeRemoteCmd, so the start request is queued rather than lost when the
	 * plugin interface is not yet loaded on the main thread.
	 */
	private void makeSureProxyServiceStart() {
		Bundle bundle = new Bundle();
		bundle.putString("invoke_cmd", "SmartDeviceHandler_makeSureProxyServiceStart");
		postInvokeRemoteCmd(bundle);
	}
}
