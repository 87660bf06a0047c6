/*
 * Shows the result of a bind attempt and routes the user onward. onCreate reads the scan bundle
 * and the intent extras, looks up device and product info, and shapes the left button: after
 * success it becomes a share button; otherwise it is hidden for non-admins or for products whose
 * bindType is not 3, 7, 8 or 9. Admins whose bind failed also see a rebind hint. A receiver for
 * device-status results is registered, and when the device has no SDK version string a status
 * update is requested. The enter-device button shows a progress dialog and passes STATE_ENTERING
 * to the handler. onDestroy releases the receiver, the timer and pending handler messages.
 */
package com.tencent.device.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.utils.LightAppUtil;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.qphone.base.util.QLog;

import java.util.Timer;

import unnamed.BindedHandler;
import unnamed.CountdownTask;
import unnamed.DialogCancelListener;
import unnamed.LightAppCallback;
import unnamed.StatusUpdateReceiver;
import unnamed.TimeoutTask;

/**
 * 该类负责绑定设备后，进入第三方APP的逻辑.
 */
public class DeviceBindedActivity extends QQSmartDeviceBaseActivity implements View.OnClickListener 
{
	private static final String LOG_TAG = "smartdevice::DeviceBindedActivity";
	private static final int STATE_IDLE = 0;
	private static final int STATE_ENTERING = 1;
	
	/**
	 * startTimers replaces this instance, and onDestroy cancels whichever one the field holds at
	 * that time.
	 */
	public Timer timer = new Timer();
	boolean bindSuccess = false;
	Button enterDeviceButton;
	/** 扫描出来的产品型号. */
	public int productId = 0;
	/**
	 * True only when the product info reports deviceType 2.
	 */
	public boolean isType2Device = false;
	/** 设备信息是否带sdk版本号 */
	public boolean hasSdkVersion = true;
	
	public boolean sharePending = false;		
	public QQProgressDialog progressDialog;
	
	public DeviceInfo deviceInfo = null;
	

	StatusUpdateReceiver statusReceiver;
	
	public Handler handler = new BindedHandler(this);
	
	public String serialNumber = null;
	
	String userName = "";
	
	int result = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_binded);
		setTitle(R.string.device_qrcode_new);
		Bundle scanData = TencentIMEngine.sDeviceScanResultData;
		if (scanData != null) 
		{
			result = scanData.getInt("result", 0);
			serialNumber = scanData.getString("serialNumber");
			productId = scanData.getInt("productId", 0);
		}
		// 判断绑定结果
		Intent intent = getIntent();
		// Defaults to false when the extra is absent, which selects the non-success layout.
		bindSuccess = intent.getBooleanExtra("isBindSucc", false);
		userName = intent.getStringExtra("uinname");
		// 设置返回按钮事件 黑返回
		Button backButton = (Button) findViewById(R.id.binded_btn_black);
		// 进入设备按钮
		enterDeviceButton = (Button) findViewById(R.id.binded_btn_enterdevice);
		// set onclick listener.
		backButton.setOnClickListener(this);
		enterDeviceButton.setOnClickListener(this);
		// Looked up from the scan bundle's serial number and product id, so the bundle must be
		// read before this call.
		deviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(serialNumber, productId);
		ProductInfo productDetailInfo = TencentIMEngine.getProductInfo(productId);

		// 显示绑定成功时的区别
		if (bindSuccess) 
		{
			Button leftButton = backButton;
			leftButton.setText(R.string.device_bindinfoshare);
			// 设置绑定成功界面
			ImageView bindSuccImg = (ImageView) findViewById(R.id.device_binded_preicon);
			TextView bindSuccText = (TextView) findViewById(R.id.device_binded_title);
			bindSuccImg.setImageResource(R.drawable.device_bind_succ);
			bindSuccText.setText(R.string.device_bind_succ_title);
		}
		//非管理员或产品绑定类型不符时，隐藏按钮
		else if (deviceInfo.isAdmin != 1 || 
			   (productDetailInfo  !=  null
			&& productDetailInfo.bindType != 3 
			&& productDetailInfo.bindType != 7 
			&& productDetailInfo.bindType != 8 
			&& productDetailInfo.bindType != 9))
		{
			backButton.setVisibility(View.GONE);
		}
		if(!bindSuccess)
		{
			//管理员显示重新绑定提示
			if(deviceInfo.isAdmin == 1)
			{
				((TextView)findViewById(R.id.binded_context_rebind)).setVisibility(View.VISIBLE);
			}
			
		}
		// Registered here and unregistered in onDestroy, so every created instance must reach
		// onDestroy.
		statusReceiver = new StatusUpdateReceiver(this, null);
		IntentFilter intentFilter  = new IntentFilter();
		intentFilter.addAction("SmartDevice_UpdateDeviceStatusResult");
		registerReceiver(statusReceiver, intentFilter);

		progressDialog = new QQProgressDialog(this, getResources().getDimensionPixelSize(
				2131492899));
		progressDialog.setTipsText(getString(R.string.device_bind_enter_device));
		hasSdkVersion = !(TextUtils.isEmpty(deviceInfo.SSOBid_Version));
		// Missing version information triggers a device-status refresh, whose result arrives
		// through the receiver registered above.
		if(hasSdkVersion == false) 
		{
			TencentIMEngine.updateDeviceStatus();
			if (QLog.isColorLevel()) 
			{
		           QLog.d(LOG_TAG, 2, "sdkver is null, we start get sdk version");
		    }   
		}

        
		if (productDetailInfo != null && productDetailInfo.deviceType==2) 
		{
			isType2Device = true;
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		this.unregisterReceiver(statusReceiver);
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View view) 
	{
		Intent intent;
		switch (view.getId())
		{
		case R.id.binded_btn_black:	
			// 跳转到绑定设备 或 跳转到设备大厅
			intent = new Intent();
			// After a successful bind the device id (din) decides the target: the authorization
			// page if that device is already authorized, otherwise the hardware page. Both get the
			// same extras bundle. Otherwise the user returns to the prepare page.
			if (bindSuccess && (null != deviceInfo)) 
			{
				String _din = String.valueOf(deviceInfo.din);
				if (DevShareAuthorizeActivity.isAuthorized(this, _din)) 
				{
					//再次检查，如果用户已经被授权了，直接跳到已授权设备
					intent.setClass(this, DevShareAuthorizeActivity.class);
				} 
				else
				{
					intent.setClass(getOutActivity(), SmartHardwareActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putString("appid", "YOUR_APP_ID");
				bundle.putString("device_id", _din);
				bundle.putString("device_name", userName);
				intent.putExtras(bundle);
				setTitle("");
			} 
			else
			{
				intent.setClass(this, DeviceBindPrepareRemaindAC.class);
			}
			startActivity(intent);
			finish();
			break;
			
		case R.id.binded_btn_enterdevice:			
			// 进入设备 & 已进入设备
			progressDialog.show();
			handler.sendEmptyMessage(STATE_ENTERING);
			break;
		default:
			break;
		}
	}	
	
	/**
	 * 显示带取消按钮的对话框.
	 */
	private void showConfirmDialog(String title, String content) 
	{
		QQCustomDialog dialog = DialogUtil.createCustomDialog(this,  230);
		dialog.setNegativeButton(2131366476, new DialogCancelListener(this));
		dialog.setTitle(title);
		dialog.setMessage(content);
		dialog.show();
	}

	private void startDeviceShare()
	{
		// The pending flag is cleared before the light app opens, and the app's own progress
		// display is turned off.
		sharePending = false;
		LightAppUtil lightAppUtil = new LightAppUtil(this,
				new LightAppCallback(this));
		Bundle bundle = new Bundle();
		bundle.putBoolean("showProgress", false);
		lightAppUtil.openLightApp(deviceInfo, bundle, false);
	}
	/**
	 * 启动定时器.
	 */
	private void startTimers() 
	{	
		timer = new Timer();
		// The countdown first runs after 1 s and then every 1 s; the timeout runs once after 5 s.
		timer.schedule(new CountdownTask(this), 1000, 1000);
		timer.schedule(new TimeoutTask(this), 5000);	
	}	
}
