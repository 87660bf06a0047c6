/*
 * Shows the user's avatar beside the device icon and lets the user confirm binding a device. The
 * bind button starts one of three bind paths, chosen by productType and isFromWifiSd. It then
 * shows a progress dialog and queues a delayed timeout message on the handler. Results arrive as
 * MSG_BIND_RESULT messages, posted by NotifyReceiver or by the timeout, and the static helpers
 * turn them into a failure dialog or a move to DeviceBindedActivity. The receiver and the handler
 * share the fields isBinding, awaitingBindResult, progressDialog and boundDin. onDestroy
 * unregisters the receiver and drops any queued messages.
 */
package com.tencent.device.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tencent.device.DeviceHeadMgr;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;
import com.tencent.device.ble.Utils;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.utils.QWifiUtils;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.utils.DeviceInfoUtil;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.widget.ClickableColorSpanTextView;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.mobileqq.widget.StatableSpanTextView.StatableForegroundColorSpan;
import com.tencent.open.base.LogUtility;
import com.tencent.qphone.base.util.QLog;

import unnamed.BindConfirmCancelListener;
import unnamed.BindConfirmHandler;
import unnamed.NoOpDialogClickListener;

public class DeviceBindConfirmActivity extends QQSmartDeviceBaseActivity implements
		View.OnClickListener, ClickableColorSpanTextView.SpanClickListener
{

	/**
	 * Real results and the timeout share this `what` value. Only arg1 tells them apart.
	 */
	static final int	MSG_BIND_RESULT				= 0;
	/**
	 * The timeout's arg1. showBindFailure maps it to the timeout message.
	 */
	static final int	BIND_TIMEOUT_CODE			= 3;

	static final int	ERROR_NO_AUTHORITY_CODE		= 1115;
	/**
	 * Timeout for non-bluetooth binds: 30000 ms is 30 seconds. productType 2 uses the 120000 ms (2
	 * minute) value below.
	 */
	static final int	BIND_TIMEOUT_MS				= 30000;
	static final int	BLUETOOTH_BIND_TIMEOUT_MS	= 120000;
	/**
	 * NotifyReceiver posts this code when the device being bound disconnects.
	 */
	static final int	ERROR_BLUETOOTH_UNFOUND_CODE= 1002;
	//二维码过期失败
	static final int	ERROR_QRCODE_EXPIRED_CODE		=35;

	public static String	LOG_TAG 			= "smartdevice::ui.bind_confirm_activity";

	Handler					handler;
	DeviceBindConfirmActivity$NotifyReceiver	notifyReceiver;

	public String			serialNumber;
	String					deviceName;
	public Button			bindButton;

	public int				productType			= 0;
	int						productId			= 0;

	long					boundDin;			//所接入的设备DIN

	/**
	 * Guards onBindSucceeded so the next screen is started and this one finished at most once.
	 */
	boolean					navigatedToBound	= false;

	public boolean			isFromWifiSd		= false;

	/**
	 * Set when a bind starts. NotifyReceiver clears it on the first bind-flow result.
	 */
	boolean					awaitingBindResult	= false;
	/**
	 * Set true once a bind starts. A later click then only re-shows the dialog, and
	 * showBindFailure shows a dialog only while this is true.
	 */
	public boolean			isBinding			= false;
	/**
	 * Created lazily by showProgressDialog and set to null when hidden, so null means no bind
	 * dialog is up.
	 */
	public QQProgressDialog	progressDialog;

	public DeviceBindConfirmActivity()
	{
		// Created in the constructor, so it exists before any broadcast or click can post to it.
		handler = new BindConfirmHandler(this);
	}

	// 供Handler和监听器调用的访问方法
	public static void dismissProgress(DeviceBindConfirmActivity activity)
	{
		activity.hideProgressDialog();
	}

	public static void handleBindFailure(DeviceBindConfirmActivity activity, int code)
	{
		activity.showBindFailure(code);
	}

	public static void handleBindSuccess(DeviceBindConfirmActivity activity)
	{
		activity.onBindSucceeded();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent data = getIntent();

		// On any exception here, the fields not yet read keep their defaults: null strings and 0
		// ids.
		try {
			deviceName = data.getStringExtra("deviceName");
			serialNumber = data.getStringExtra("serialNumber");
			productType = data.getIntExtra("productType", 0);
			productId = data.getIntExtra("productId", 0);

			isFromWifiSd = data.getBooleanExtra("is_from_wifisd", false);
		} catch (Exception e) {
			if (QLog.isColorLevel())
				QLog.e(LOG_TAG, 2, "DeviceBindConfirmActivity:: onCreate", e);
		}

		setContentView(R.layout.device_bindconfirm);
		setTitle(R.string.device_qrcode_new);

		ImageView bindQQHead = (ImageView) findViewById(R.id.bind_qqhead);
		ImageView bindDevIcon = (ImageView) findViewById(R.id.bind_devicon);

		ClickableColorSpanTextView spansTv = (ClickableColorSpanTextView) findViewById(R.id.device_agree_text_link);

		// With no name in the intent, the product's registered name is used.
		// DeviceBindConnectingAC's jump never passes a name.
		if (TextUtils.isEmpty(deviceName)) {
			ProductInfo info = TencentIMEngine.getProductInfo(productId);
			if (info != null) {
				deviceName = info.deviceName;
			}
		}

		// The avatar falls back from the intent bitmap, to the user's own face, to a default
		// image.
		Bitmap head = data.getParcelableExtra("bitmap");
		if (head == null) {
			head = app.getSelfFaceBitmap();
			if (head == null) {
				head = ImageUtil.getDefaultBitmap();
			}
		}
		bindQQHead.setImageBitmap(head);

		// The icon may not be cached yet. The receiver's deviceImageUpdate branch sets it once it
		// arrives.
		Bitmap deviceHead = DeviceHeadMgr.getInstance().getDeviceHead(productId);
		if (deviceHead != null && bindDevIcon != null) {
			bindDevIcon.setBackgroundDrawable(new BitmapDrawable(this.getResources(), deviceHead));
		}

		bindButton = (Button) findViewById(R.id.bind_button);
		bindButton.setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("onBindFlowNotify");
		filter.addAction("SmartDevice_BlueToothDeviceSesssionKey");
		filter.addAction("onDeviceDisconnected");
		filter.addAction("deviceImageUpdate");
		notifyReceiver = new DeviceBindConfirmActivity$NotifyReceiver(this);
		// Paired with the unregisterReceiver call in onDestroy.
		super.registerReceiver(notifyReceiver, filter);

		String textLink = getString(R.string.device_agree_text_link);

		SpannableString ss = new SpannableString(textLink);

		StatableForegroundColorSpan fcs = new StatableForegroundColorSpan(Color
				.parseColor("#777777"));

		// Colours characters 10 to 21 of the agreement text (the end index is exclusive). The
		// string resource must be at least 22 characters long, or setSpan throws.
		ss.setSpan(fcs, 10, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spansTv.setText(ss);

		spansTv.setSpanClickListener(this);

		SmartDeviceReport.report(null, "Usr_BindDevicePage",
				0, 0, productId);

		//上报用户到达DeviceBindActivity
		SmartDeviceReport.getInstance().reportEvent(null, "Usr_Show_Bind_Activity_UI", 0);
	}

	@Override
	protected void onDestroy()
	{
		ClickableColorSpanTextView spansTv = (ClickableColorSpanTextView) findViewById(R.id.device_agree_text_link);
		if (spansTv != null) {
			spansTv.setSpanClickListener(null);
		}
		super.clearTextLineCache();
		// Removing every queued message also drops a pending timeout, so it cannot be handled
		// after the screen is destroyed.
		super.unregisterReceiver(notifyReceiver);
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bind_button:
		{
			// A repeat click starts no second bind. It only brings the progress dialog back.
			if (isBinding) {
				if (QLog.isColorLevel())
					QLog.d(LOG_TAG, 2, "mIsBinding is true, ignore bind");
				bindButton.setClickable(false);
				showProgressDialog();
				break;
			} else {
				if (QLog.isColorLevel())
					QLog.d("SDKQQAgentPerf", 2, "devicebindStart:" + System.currentTimeMillis());
				if (QLog.isColorLevel())
					QLog.d(LOG_TAG, 2, "mIsBinding is false, start bind");
				// Set before the bind starts, so a result broadcast that arrives quickly is not
				// ignored.
				awaitingBindResult = true;

				// productType 2 binds through GattManager.connectPeer, or through the Wi-Fi task
				// manager when it came from the Wi-Fi flow. Every other type goes to
				// TencentIMEngine.startDeviceBind.
				if (2 == productType) {
					if (!isFromWifiSd) {
						PeerInfo peer = new PeerInfo();
						peer.name = deviceName;
						// The peer address comes from the serial number, rewritten by
						// Utils.regroupHexPairs.
						peer.address = Utils.regroupHexPairs(serialNumber);
						peer.productId = productId;
						if (GattManager.getInstance() != null)
							GattManager.getInstance().connectPeer(peer);
					} else {
						bindWifiDevice();
					}
				} else {
					TencentIMEngine.startDeviceBind(productId, serialNumber, DeviceInfoUtil.getDeviceId(),
							productType);
				}
				bindButton.setClickable(false);
				isBinding = true;
				showProgressDialog();
				//绑定超时
				Message msg = new Message();
				msg.what = MSG_BIND_RESULT;
				// This message is the failure path if nothing answers in time. Its delay is 120000
				// ms for productType 2 and 30000 ms otherwise.
				msg.arg1 = BIND_TIMEOUT_CODE;

				if (2 == productType) {
					//2分钟超时
					handler.sendMessageDelayed(msg, BLUETOOTH_BIND_TIMEOUT_MS);
				} else {
					//30秒
					handler.sendMessageDelayed(msg, BIND_TIMEOUT_MS);
				}

				SmartDeviceReport.getInstance().reportEvent(null, "Usr_Bind_Activity", 1);
				SmartDeviceReport.report(null, "Usr_Bind_New", 1,
						0, productId);

				break;
			}
		}
		}
	}

	private void showProgressDialog()
	{
		// Built once and reused until hideProgressDialog clears it. Cancelling the dialog runs
		// BindConfirmCancelListener.
		if (progressDialog == null) {

			int tintageHeight = super.getResources().getDimensionPixelSize(2131492899);
			progressDialog = new QQProgressDialog(this, tintageHeight);
			progressDialog.setTipsText(getString(R.string.device_binding));
			progressDialog.setOnCancelListener(new BindConfirmCancelListener(this));
		}
		if (progressDialog != null)
			progressDialog.show();
	}

	private void hideProgressDialog()
	{
		if (progressDialog != null && progressDialog.isShowing()) {
			// Cancelling rather than dismissing also runs the cancel listener. The next show then
			// builds a fresh dialog.
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	private void bindWifiDevice()
	{
		//这里需要根据id找到对应的sn, din
		DeviceInfo deviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(serialNumber, productId);
		// The looked-up id and din are only logged. The bind itself is handed to
		// TaskManager.addDeviceToList.
		String id = deviceInfo != null ? deviceInfo.serialNum : null;
		long din = deviceInfo != null ? deviceInfo.din : 0;

		LogUtility.d("WIFIX", "bindDevice sn: " + serialNumber + ">>" + id + " din: "
				+ din);
		TaskManager.getInstance().addDeviceToList();
	}

	private void onBindSucceeded()
	{
		if (navigatedToBound == false) {
			navigatedToBound = true;

			Intent intent = new Intent();
			intent.setClass(DeviceBindConfirmActivity.this,
					DeviceBindedActivity.class);
			intent.putExtra("isBindSucc", true);

			DeviceInfo deviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(serialNumber,
					productId);
			// A device id from the bind-flow broadcast takes precedence. Otherwise the one looked
			// up by serial is used.
			if (boundDin == 0 && deviceInfo != null) {
				boundDin = deviceInfo.din;
			}

			intent.putExtra("uinname", deviceName);

			startActivity(intent);

			// Only the Wi-Fi flow for productType 2 saves the din and sends the extra report, and
			// only if the device was found.
			if (productType == 2 && isFromWifiSd &&
					deviceInfo != null) {
				TaskManager.getInstance().saveDin(appInterface, deviceInfo.din);
				SmartDeviceReport.report(null,
						"1433748827969", String.valueOf(deviceInfo.din), 0, 0,
						deviceInfo.productId, QWifiUtils.getAdminFlag(deviceInfo),
						"", "WIFISD");
			}

			finish();
		}
	}

	private void showBindFailure(int code)
	{
		// Failures that arrive when no bind was started show no dialog. Re-enabling the button
		// lets the user tap again.
		if (isBinding) {
			bindButton.setClickable(true);

			QQCustomDialog confirmDialog = DialogUtil.createCustomDialog(this, 230);

			confirmDialog.setTitle(getString(R.string.device_bindfailed));

			// Checks run in order. For example, code 1002 with productType 2 shows the
			// bluetooth-not-found text with "1002" appended. The same code with another
			// productType falls through to the final else and uses the print prompt.
			if (code == ERROR_NO_AUTHORITY_CODE) {
				confirmDialog.setMessage(R.string.device_bindfailed_noauthority);
			}
			else if (code == BIND_TIMEOUT_CODE) {
				confirmDialog.setMessage(R.string.device_bind_timeout);
			}
			else if (2 == productType && code == ERROR_BLUETOOTH_UNFOUND_CODE) {
				confirmDialog.setMessage(getString(R.string.device_bluetooth_unfound_content) + code);
			}
			//二维码失效错误
			else if( ERROR_QRCODE_EXPIRED_CODE == code ){
				confirmDialog.setMessage( R.string.device_qrcodeexpiredprompt);
			}
			else {
				String msg = getString(R.string.device_bindfailedprompt);

				// These codes use the alternate prompt. The chosen prompt is formatted with the
				// code.
				if (code == ERROR_BLUETOOTH_UNFOUND_CODE || code == 1004 || code == -58)
					msg = getString(R.string.device_bindfailedprompt_print);

				// If the prompt does not fit the format call, it is shown unformatted.
				try {
					msg = String.format(msg, code);
				} catch (Exception e) {
				}
				confirmDialog.setMessage(msg);
			}

			confirmDialog.setPositiveButton(2131366476, new NoOpDialogClickListener(this));
			confirmDialog.show();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Both back paths report value 2 for this event. Starting a bind reports 1.
		SmartDeviceReport.getInstance().reportEvent(null, "Usr_Bind_Activity", 2);
		super.onBackPressed();
	}

	@Override
	protected boolean handleBackEvent()
	{
		SmartDeviceReport.getInstance().reportEvent(null, "Usr_Bind_Activity", 2);
		return super.handleBackEvent();
	}

	@Override
	public void onSpanClick(ClickableColorSpanTextView widget, StatableForegroundColorSpan span)
	{
		// Only the agreement link opens the in-app browser on the agreement page.
		if (widget.getId() == R.id.device_agree_text_link) {
			Intent intent = new Intent(getOutActivity(), QQBrowserActivity.class);
			intent.putExtra("url", "http://policy.example/open/mobile/share_device/agreement.html");
			getOutActivity().startActivity(intent);
		}
	}
}
