/*
 * Bridges a device's light-app web page to the device engine. The page's calls arrive as public
 * methods taking string arguments, and replies are pushed back as JavaScript through runScript.
 * The constructor caches the device's din, display name and product info, creates a main-thread
 * Handler, and registers a DeviceInterface$NotifyReceiver for six device actions; destroy
 * unregisters it. Chat, picture and video requests go to the device handler or
 * DevVideoMsgProcessor. sendDataPoint parses a JSON batch and routes each item over Bluetooth plus
 * the server, or over the CC or CS path.
 */
package com.tencent.device.lightapp;

import android.app.Activity;
import android.app.Service;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.ble.GattManager;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.file.DevVideoMsgProcessor;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.open.appcommon.js.BaseInterface;
import com.tencent.open.base.LogUtility;
import com.tencent.open.base.ToastUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ScriptRunnable;

public class DeviceInterface extends BaseInterface {
	protected String displayName;
	public WebView webView;
	protected SmartDeviceAppInterface appInterface;
	protected Activity activity;
	protected long din;
	/**
	 * Public switch read by showToast; when it is false, toasts are skipped without notice.
	 */
	public boolean toastEnabled = true;
	protected LightAppSettingInfo settingInfo;
	protected DeviceInfo deviceInfo;
	/**
	 * Bound to the main looper in the constructor, so runScript can be called from any thread.
	 */
	protected Handler handler;
	protected ProductInfo productInfo;
	protected DeviceInterface$NotifyReceiver notifyReceiver;
	public static final String TAG = "smartdevice::ligtapp.interface";

	public DeviceInterface(Activity activity, WebView view, SmartDeviceAppInterface dvInterface, DeviceInfo devInfo,
			LightAppSettingInfo setting) {
		super();
		this.activity = activity;
		webView = view;
		appInterface = dvInterface;
		settingInfo = setting;
		deviceInfo = devInfo;
		// Product info is fetched once here. Its bindType later picks the sendDataPoint route,
		// while the receiver checks settingInfo.bindType instead.
		productInfo = TencentIMEngine.getProductInfo(deviceInfo.productId);
		this.din = deviceInfo.din;
		this.displayName = deviceInfo.getDisplayName();
		handler = new Handler(Looper.getMainLooper());
		// register
		IntentFilter it = new IntentFilter();
		it.addAction("SmartDevice_receiveDPMsg");
		it.addAction("SmartDevice_devListChang");
		it.addAction("onDeviceDisconnected");
		it.addAction("onDeviceLogined");
		it.addAction("SmartDevice_sendCCDataPointMsgResult");
		it.addAction("SmartDevice_sendCSDataPointMsgResult");
		
		notifyReceiver = new DeviceInterface$NotifyReceiver(this);
		activity.registerReceiver(notifyReceiver, it, "com.tencent.smartdevice.permission.broadcast2", null);// 广播发送方须持有该权限
	}

	public String getInterfaceName() {
		return "deviceapp";
	}

	public void startVideoChat(String args) {
		LogUtility.info(TAG,"startVideoChat ");
		Bundle data = new Bundle();
		data.putString("invoke_cmd", "invokeCmdStartVideoChat");
		// Identifiers travel as strings in the command bundle; tinyid carries the local user's uin
		// taken from the engine.
		data.putString("din", String.valueOf(this.din));
		data.putString("devName", this.displayName);
		data.putString("tinyid", String.valueOf(TencentIMEngine.getSelfUin()));
		appInterface.getDeviceHandler().handleCommand(data);
	}

	public void startVideoMessage(String args) {
		LogUtility.debug(TAG,"startVideoMessage ");
		DevVideoMsgProcessor.startVideoMessage(activity);
	}

	/**
	 * 发送图片接口
	 * @param args
	 */
	public void sendPicture(String args) {
		// The last argument picks the chat mode: 1 here, 2 in takePicture and 0 in openDeviceMsg.
		// All three ignore the args string.
		appInterface.getDeviceHandler().openDeviceChat(String.valueOf(this.din), displayName, true, 1);
	}

	public void takePicture(String args) {
		appInterface.getDeviceHandler().openDeviceChat(String.valueOf(this.din), displayName, true, 2);
	}

	public void openDeviceMsg(String args) {
		appInterface.getDeviceHandler().openDeviceChat(String.valueOf(this.din), displayName, true, 0);
	}

	/**
	 * 发送数据点接口，args 为含 "datapoint" 数组的 JSON 字符串
	 */
	public void sendDataPoint(String args) {
		try {
			LogUtility.info(TAG,"sendDataPoint " + args);
			JSONObject obj = new JSONObject(args);
			JSONArray datapointArray = obj.getJSONArray("datapoint");
			// Vibration happens before any item is sent, and only when vibrate is exactly 1.
			// vibrateTime defaults to 100 ms and is capped by vibrate2.
			int vibrate = obj.optInt("vibrate");
			int time = obj.optInt("vibrateTime", 100);
			if (vibrate == 1) {
				vibrate2(time);
			}
			int len = datapointArray.length();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					// A missing id or value, or a non-object element, throws JSONException, which
					// ends the loop. Items before it have already been sent.
					JSONObject ob = datapointArray.getJSONObject(i);
						DataPoint data = new DataPoint(ob.optString("apiName"), ob.getInt("id"), ob.optString("type"),
								ob.getString("value"));
						// seq falls back to "0". The din is always this interface's, whatever the
						// page sends.
						data.mSeq = ob.optString("seq", "0");
						data.mDin = this.din;
						// For bindType 4 each item goes out twice: first through GattManager to
						// this device's serial number when an instance exists, then to the server
						// with cookie 0.
						if(productInfo.bindType == 4){
							// 先经蓝牙发送，结果不影响下面经服务器的发送
							if(GattManager.getInstance() != null && !GattManager.getInstance().sendDataPoint(data, this.deviceInfo.serialNum)){
							}
							TencentIMEngine.sendCSDataPointMsgForBlueTooth(data, 0, data.mDin);
						}else{
							// A missing or 0 cs selects the CC path with this din; any other value
							// selects CS with the page's msgType and msgSubType. Either result
							// returns through the receiver as onSendDataPointResult.
							if(ob.optInt("cs") == 0){
								TencentIMEngine.sendCCDataPointMsg(data, ob.optInt("cookie"), this.din);
							}else{
								TencentIMEngine.sendCSDataPointMsg(data, ob.optInt("cookie"), ob.optInt("msgType"),ob.optInt("msgSubType"));
							}
						}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showToast(String args) {
		// Toasts are dropped once the activity is finishing, so nothing is shown for a closing
		// screen.
		if (activity != null && !activity.isFinishing()) {
			if (this.toastEnabled) {
				ToastUtil.getInstance().showToast(args);
			}
		}
	}

	public void doReport(String args) {
		try {
			// When hasRight is false the report is only logged. Invalid JSON is ignored silently,
			// and missing fields default to 0 or an empty string.
			if (hasRight()) {
				LogUtility.info(TAG,"doReport");

				JSONObject jo = new JSONObject(args);
				SmartDeviceReport.report(null, jo.optString("actionName"), jo.optInt("fromType"), jo.optInt("actionResult"),
						jo.optInt("ext2"));

			} else {
				LogUtility.info(TAG,"doReport no right ");
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		if (notifyReceiver != null) {
			activity.unregisterReceiver(notifyReceiver);
		}
	}

	protected void runScript(String script) {
		// Posting runs every script on the main thread, in the order the scripts were posted.
		handler.post(new ScriptRunnable(this, script));
	}

	protected void vibrate2(int time) {
		// 获得系统震动服务
		Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		// Durations above 1000 ms are cut to 1000, so 2500 becomes 1000; smaller values pass
		// through unchanged.
		if (time > 1000) {
			time = 1000;
		}
		// 震动时长，毫秒
		vibrator.vibrate(time);
	}

}
