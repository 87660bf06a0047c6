/*
 * Wraps one AVContext behind a process-wide singleton. Callers set app info and an auth buffer,
 * call startContext, then enterRoom, and later exitRoom and stopContext. The avContext field is
 * the shared state that each method checks: while it is null, room and audio calls return error
 * codes or false instead of reaching the SDK. Failures found before the SDK is reached are
 * reported synchronously through the caller's callback.
 */
package com.tencent.device.activities.openav;

import android.content.Context;
import android.util.Log;

import com.tencent.TMG.channel.AVChannelManager;
import com.tencent.TMG.sdk.AVAudioCtrl;
import com.tencent.TMG.sdk.AVCallback;
import com.tencent.TMG.sdk.AVContext;
import com.tencent.TMG.sdk.AVRoomMulti;
import com.tencent.TMG.utils.SoUtil;

import unnamed.AvEventListener;

public class AVManager {
	private Context appContext;
	public AVContext avContext = null;
	public AVManager$EnterRoomCallback enterRoomCallback = null;
	public AVManager$RoomInfoListener roomInfoListener = null;

	/**
	 * Must be set before startContext, which reads it without a null check.
	 */
	AVManager$AppInfo appInfo = null;
	byte[] authBuffer;

	private static AVManager instance = null;

	private AVManager(Context context) {
		appContext = context;
	}

	/**
	 * The context from the first call is kept; later arguments are ignored.
	 */
	public static AVManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AVManager.class) {
				if (instance == null) {
					instance = new AVManager(context);
				}
			}
		}
		return instance;
	}

	public void setAppInfo(AVManager$AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public void setAuthBuffer(byte[] authBuffer) {
		this.authBuffer = authBuffer;
	}

	public void setRoomInfoListener(AVManager$RoomInfoListener listener) {
		this.roomInfoListener = listener;
	}

	private AVContext.StartParam createStartParam() {
		AVContext.StartParam param = new AVContext.StartParam();
		// appId must be a decimal integer string, else parseInt throws NumberFormatException.
		param.sdkAppId = Integer.parseInt(appInfo.appId);
		param.accountType = appInfo.accountType;
		param.appIdAt3rd = appInfo.appId;
		param.identifier = appInfo.identifier;
		param.engineCtrlType = 1;
		return param;
	}

	public void startContext(AVCallback cb) {
		int ret = 0;
		int SDK_NOT_FOUND_ERR = 1101;

		AVChannelManager.setIMChannelType(1);
		// For example, files dir /data/data/pkg/files gives /data/data/pkg/app_lib/qqsmartdevice/.
		SoUtil.customLibPath = appContext.getFilesDir().getParent()+"/app_lib/qqsmartdevice/";
		if (avContext == null) avContext = AVContext.createInstance(appContext, false);
		if (avContext == null) {
			// Uses the SDK's library extraction error if it is nonzero, else 1101; cb then gets
			// this code synchronously, so cb must not be null.
			ret = AVContext.getSoExtractError() != 0 ? AVContext.getSoExtractError() : SDK_NOT_FOUND_ERR;
		} else {
			avContext.setAppVersion(appInfo.appVersion);
			AVContext.StartParam param = createStartParam();
			avContext.start(param, null, cb);
		}

		Log.i("AVManager", "startContext|ret="+ret);
		if (ret != 0) cb.onComplete(ret, "internal error.");
	}

	public int stopContext() {
		int SDK_ILLEGAL_STATE_ERR = 1003;
		// Returns 1003 when nothing was started; otherwise the context is stopped, destroyed and
		// cleared so that startContext builds a new one.
		int ret = SDK_ILLEGAL_STATE_ERR;
		if (avContext != null) {
			ret = avContext.stop();
			avContext.destroy();
			avContext = null;
		}

		Log.i("AVManager", "stopContext|ret="+ret);
		return ret;
	}

	public void enterRoom(String roomId, boolean enableMic, boolean enableSpeaker, AVManager$EnterRoomCallback cb){
		Log.i("AVManager", "enterRoom.");
		// Stored before the check, so the field always holds the latest caller's callback.
		enterRoomCallback = cb;
		if (avContext == null) {
			Log.e("AVManager", "enterRoom| enter room faild, because of context not started.");
			if (enterRoomCallback != null){
				int SDK_NOT_FOUND_ERR = 1101;
				enterRoomCallback.onComplete(SDK_NOT_FOUND_ERR, "context not started.");
			}
			return ;
		}

		avContext.getAudioCtrl().startTRAEService();
		// Room events go to the single listener built with this manager at construction.
		avContext.enterRoom(eventListener, createEnterParam(roomId, enableMic, enableSpeaker));
	}

	public int exitRoom() {
		int SDK_ILLEGAL_STATE_ERR = 1003;
		// Leaves the context running; 1003 means no context exists.
		int ret = SDK_ILLEGAL_STATE_ERR;
		if (avContext != null) {
			ret = avContext.exitRoom();
		}
		Log.i("AVManager", "exitRoom|ret=" + ret);
		return ret;
	}

	private AVRoomMulti.EnterParam createEnterParam(String roomId, boolean enableMic, boolean enableSpeaker) {
		// roomId must parse as a decimal int; the authBuffer from setAuthBuffer is sent, and a
		// missing room is created.
		AVRoomMulti.EnterParam param = new AVRoomMulti.EnterParam.Builder(Integer.parseInt(roomId))
												.auth(-1L, authBuffer)
												.avControlRole("user")
												.autoCreateRoom(true)
												.videoRecvMode(0)
												.screenRecvMode(0)
												.isEnableMic(enableMic)
												.isEnableSpeaker(enableSpeaker)
												.isEnableHwEnc(true)
												.isEnableHwDec(true)
												.build();
		return param;
	}

	private AVRoomMulti.EventListener eventListener = new AvEventListener(this);

	public boolean setAudioOutputMode2(int mode) {
		// Like the mic and speaker helpers, returns false while no context exists.
		boolean result = false;
		if (avContext != null) {
			result = avContext.getAudioCtrl().setAudioOutputMode(mode);
		}
		return result;
	}

	public boolean enableMic2(boolean enabled) {
		boolean result = false;
		if (avContext != null) {
			result = avContext.getAudioCtrl().enableMic(enabled, new AVAudioCtrl.EnableMicCompleteCallback());
		}
		return result;
	}

	public boolean enableSpeaker2(boolean enabled) {
		boolean result = false;
		if (avContext != null) {
			result = avContext.getAudioCtrl().enableSpeaker(enabled, new AVAudioCtrl.EnableSpeakerCompleteCallback());
		}
		return result;
	}
}
