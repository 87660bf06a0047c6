/*
 * Extends QQGAudioCtrl so that native group-audio events are posted as messages to a
 * GAudioEventHandler, commands go out through DeviceVideoController, and received audio or
 * transfer payloads are passed on. onGAudioNativeEvent wraps its arguments in an AudioFrame and
 * sends it with the event id as the message code. The static wrappers expose private and inherited
 * byte-decoding and dispatch methods to code that holds an instance. The file-config getters read
 * nothing and return empty values.
 */
package com.tencent.device.av;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.tencent.av.gaudio.AVUserInfo;
import com.tencent.av.gaudio.QQGAudioCtrl;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.qphone.base.util.QLog;

import unnamed.AudioFrame;
import unnamed.GAudioEventHandler;

public class DeviceGAudioCtrl extends QQGAudioCtrl {
	GAudioEventHandler eventHandler = null;
	
	public DeviceVideoController videoController = null;
	
	
	
	public DeviceGAudioCtrl(DeviceVideoController videoController) {
		this.videoController = videoController;
		// Prefers the main looper so that handler messages run on the UI thread, and falls back to
		// the constructing thread's looper. With neither, the handler stays null and native events
		// are only logged.
		if (this.eventHandler == null) {
			Looper mainLooper = Looper.getMainLooper();
			if (mainLooper != null) {
				this.eventHandler = new GAudioEventHandler(this,
						mainLooper);
			} else {
				Looper currentLooper = Looper.myLooper();
				if (currentLooper != null) {
					this.eventHandler = new GAudioEventHandler(this,
							currentLooper);
				} else {
					this.eventHandler = null;
				}
			}
		}
	}

	static final String LOG_TAG = "SDVideo::DeviceGAudioCtrl";
	static final int MSG_CODE_5 = 5;
	static final int MSG_CODE_6 = 6;
	static final int MSG_CODE_7 = 7;
	static final int MSG_CODE_8 = 8;
	static final int MSG_CODE_9 = 9;
	static final int MSG_CODE_10 = 10;
	static final int MSG_CODE_11 = 11;
	static final int MSG_CODE_12 = 12;
	static final int MSG_CODE_13 = 13;
	static final int MSG_CODE_14 = 14;
	static final int MSG_CODE_15 = 15;
	static final int MSG_CODE_16 = 16;
	static final int MSG_CODE_17 = 17;
	static final int MSG_CODE_21 = 21;
	static final int MSG_CODE_22 = 22;
	static final int MSG_CODE_23 = 23;
	static final int MSG_CODE_24 = 24;
	static final int MSG_CODE_25 = 25;
	static final int MSG_CODE_26 = 26;
	static final int MSG_CODE_30 = 30;
	static final int MSG_CODE_31 = 31;
	static final int MSG_CODE_32 = 32;
	static final int MSG_CODE_33 = 33;
	static final int MSG_CODE_34 = 34;
	static final int MSG_CODE_35 = 35;
	static final int MSG_CODE_39 = 39;
	static final int MSG_CODE_43 = 43;
	static final int MSG_CODE_61 = 61;
	static final int MSG_CODE_70 = 70;
	static final int MSG_CODE_71 = 71;
	static final int MSG_CODE_72 = 72;
	static final int MSG_CODE_109 = 109;
	static final int MSG_CODE_124 = 124;
	static final int MSG_CODE_125 = 125;

	/**
	 * readLong and readLongValue both call getLongFromByte with the same argument.
	 */
	public static long readLong(DeviceGAudioCtrl ctrl, byte[] data) {
		return ctrl.getLongFromByte(data);
	}

	public static AVUserInfo readAVUserInfo(DeviceGAudioCtrl ctrl, byte[] data, int index) {
		return ctrl.getAVInfoFromByte(data, index);
	}

	public static void dispatchAudioData(DeviceGAudioCtrl ctrl, byte[] data) {
		ctrl.sendAudioBroadcast(data);
	}

	public static long readLongValue(DeviceGAudioCtrl ctrl, byte[] data) {
		return ctrl.getLongFromByte(data);
	}

	public static void dispatchTransferMsg(DeviceGAudioCtrl ctrl, byte[] data) {
		ctrl.sendTransferMsg(data);
	}

	public void onGAudioNativeEvent(final int eventId, final int seq,
			final long timestamp, final int type, final int length,
			final byte[] payload, final int sampleRate, final long eventTime) {
		if (this.eventHandler != null) {
			// The handler processes the message later on its looper thread, and the frame keeps a
			// reference to payload, not a copy.
			AudioFrame frame = new AudioFrame(this);
			frame.payload = payload;
			// The names cross over: eventTime goes to timestamp, timestamp goes to sendTime, and
			// sampleRate goes to codec.
			frame.timestamp = eventTime;
			frame.sendTime = timestamp;
			frame.seq = seq;
			frame.type = type;
			frame.length = length;
			frame.codec = sampleRate;
			Message msg = this.eventHandler.obtainMessage();
			if (msg != null) {
				msg.what = eventId;
				msg.obj = frame;
				this.eventHandler.sendMessage(msg);
			}
		} else {
			if (QLog.isColorLevel()) {
				QLog.d("SDVideo::DeviceGAudioCtrl", 2,
						"mEventHandler == null");
			}
		}
	}
	
	
	public void sendGAudioCMD(long to, long cmdType, byte[] payLoad) {
		// Without a video controller the command is dropped silently.
		if(this.videoController != null){
			this.videoController.sendMultiSharpCmd(to, cmdType, payLoad);
		}		
	}

	/**
	 * Reads no file and returns null; the two getters below likewise return 0 and an empty string.
	 */
	public byte[] GetConfigInfoFromFile() {

		return null;

	}

	public int GetSharpConfigVersionFromFile() {

		return 0;

	}

	public String GetSharpConfigPayloadFromFile() {

		return "";

	}

	/**
	 * 下发的audio数据
	 */
	private void sendAudioBroadcast(byte[] value) {
		if (value == null){
			QLog.e("SDVideo::DeviceGAudioCtrl", 1, "sdvideo ## revceive null audio data");	
		}else{
			Bundle bundle = new Bundle();

			// The broadcast carries the bytes and their length in a bundle under NotifyData.
			// Because sendBroadcast is given a receiver permission, only receivers holding that
			// permission get it.
			bundle.putInt("NotifyDataLength", value.length);
			bundle.putByteArray("NotifyDataValue", value);

			Intent intent = new Intent();
			intent.putExtra("NotifyData", bundle);
			intent.setAction("SmartDevice_AudioData");
			BaseApplicationImpl.getApplication().sendBroadcast(intent,
					"com.tencent.tim.smartdevice.permission.broadcast");

			if(videoController != null){
				// The controller is notified only after the broadcast is sent, and only for
				// non-null data.
				this.videoController.onAudioDataReceived();
			}
		}
	}

	private void sendTransferMsg(byte[] data) {
		if (data == null){
			QLog.e("SDVideo::DeviceGAudioCtrl", 1, "sdvideo ## revceive null transfer msg");	
		}else{

			// Non-null data is passed straight to the native IM engine; null is only logged.
			TencentIMEngine.transferMsgSharp2SDK(data);

		}
	}

}
