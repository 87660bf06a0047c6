/*
 * Shows the preparation step before a scanned device is bound, choosing one of three screens:
 * voice-link setup, a router-network prompt that shows the current Wi-Fi name (scanResult 2), or
 * reset instructions built from product info (scanResult 1). onCreate reads the engine's static
 * scan-result bundle and the intent extras, and initViews then builds the screen from them. The
 * confirm button and both back paths report an event keyed on the same mode, with value 1 for
 * confirm and 2 for back. Confirm then opens the next binding page and finishes. A network-change
 * handler is registered in onCreate and unregistered in onDestroy.
 */
package com.tencent.device.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.msf.sdk.AppNetConnInfo;
import com.tencent.mobileqq.msf.sdk.handler.INetInfoHandler;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.QLog;

import unnamed.NetworkChangeHandler;

public class DeviceBindPrepareRemaindAC extends QQSmartDeviceBaseActivity
        implements View.OnClickListener
{

	/** 调试用的标签. */
	static final String LOG_TAG = "smartdevice::activities.devicebindprepareremaind";
	
	/**
	 * Registered with the connection-change receiver in onCreate and unregistered in onDestroy, so
	 * those two calls must stay paired.
	 */
	INetInfoHandler netInfoHandler = new NetworkChangeHandler(this);
	
	//扫描结果 
	String serialNumber = null;
	int productId = 0;
	/**
	 * Stays 0 when the scan bundle is missing or has no "result" key, so no mode branch in
	 * initViews applies and confirm leads to DeviceBindConnectingAC.
	 */
	public int scanResult = 0;
	int productType = 0;
	/**
	 * Checked before scanResult in initViews and jumpToNextPage, so the voice-link screen and its
	 * target page win over any scan result.
	 */
	public boolean voicePrepare = false;
	/**
	 * Passed on unchanged to DeviceBindConnectingAC, together with password, only on the
	 * voice-link path.
	 */
	String ssid;
	String password;
	/**
	 * 初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//设置当前视图
		setContentView(R.layout.device_bindprepare_remain);
		//设置标题.
		setTitle(R.string.device_qrcode_new);
		
		Bundle scanData = TencentIMEngine.sDeviceScanResultData;
		if (scanData != null) 
		{
			scanResult = scanData.getInt("result", 0);
			serialNumber = scanData.getString("serialNumber");
			productId = scanData.getInt("productId", 0);
			productType = scanData.getInt("productType", 0);
		}
		Intent intent =  getIntent();
		if(intent != null)
		{
			voicePrepare = intent.getBooleanExtra("voiceprepare", false);
			ssid = intent.getStringExtra("utf8Ssid");
			password = intent.getStringExtra("utf8Pass");
		}
		initViews();
		
		if(voicePrepare)
		{
			// The hardware volume keys then adjust the music stream while this screen is shown.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		
	    AppNetConnInfo.registerConnectionChangeReceiver(app.getApplication(), netInfoHandler);
	}

	private void initViews() 
	{
		TextView titleView = (TextView) findViewById(R.id.remain_title);
		TextView contentView1 = (TextView) findViewById(R.id.remain_context1);
		TextView contentView2 = (TextView) findViewById(R.id.network_context);
		ImageView contentView3 = (ImageView) findViewById(R.id.remain_image);
		Button confirmButton = (Button) findViewById(R.id.remain_confirm);
		TextView tipTextView = (TextView) findViewById(R.id.remain_context2);
		
		if(voicePrepare)
		{
			// The network-name line is hidden and the tip text is made INVISIBLE rather than GONE,
			// so the tip still takes up its space in the layout.
			titleView.setText(R.string.device_remain_title_voicelink);
			contentView1.setText(R.string.device_remain_contect1_voicelink);
			contentView2.setVisibility(View.GONE);
			contentView3.setImageResource(R.drawable.remain_voicelink);
			confirmButton.setText(R.string.device_remain_confirm_voicelink);
			tipTextView.setVisibility(View.INVISIBLE);
			
		} 
		else if (scanResult == 2) 
		{
			//指示配置网络
			updateNetworkName();
		}
		else if(scanResult == 1)
		{
			// Each product text and the image fall back to a local resource when pInfo is null or
			// the field is empty, so any subset of fields may be missing.
			ProductInfo pInfo = TencentIMEngine.getProductInfo(productId);
			if (pInfo != null && !TextUtils.isEmpty(pInfo.linkStateDesc)) 
			{
				titleView.setText(pInfo.linkStateDesc);
			}
			else 
			{
				titleView.setText(R.string.device_remain_title_netconfig);
			}
			if (pInfo != null && !TextUtils.isEmpty(pInfo.linkStepDesc)) 
			{
				contentView1.setText(pInfo.linkStepDesc);
			}
			else
			{
				contentView1.setText(R.string.device_remain_contect1_netconfig);
			}
			if (pInfo != null && !TextUtils.isEmpty(pInfo.linkDescImg)) 
			{
				// The reset drawable is shown while the remote image loads and stays if the load
				// fails.
				Drawable bigDefaultPic = getResources().getDrawable(R.drawable.remain_reset);
				URLDrawable.URLDrawableOptions options = URLDrawable.URLDrawableOptions.obtain();
		    	options.mLoadingDrawable =  (bigDefaultPic);
		    	options.mFailedDrawable =  (bigDefaultPic);	
				Drawable drawable = URLDrawable.getDrawable(pInfo.linkDescImg, options);
			    contentView3.setImageDrawable(drawable);
			}
			else
			{
				contentView3.setImageResource(R.drawable.remain_reset);
			}
			
			contentView2.setVisibility(View.GONE);
			confirmButton.setText(R.string.device_remain_confirm_netconfig);
			tipTextView.setText(R.string.device_remain_context2_netconfig);
		}
		// Set in every branch, including scanResult 0, so the button always works.
		confirmButton.setOnClickListener(this);
	}

	public void updateNetworkName() 
	{
		TextView updateTextView = (TextView) findViewById(R.id.network_context);
		String wifiName = null;
		// For network type 1 the SSID comes from WifiManager with its surrounding double quotes
		// removed; for any other type a localized no-Wi-Fi text is shown instead.
		if (NetworkUtil.getNetworkType(this) == 1) 
		{
			wifiName = ((WifiManager)getSystemService("wifi")).getConnectionInfo().getSSID();
			wifiName = wifiName.replace("\"", "");
		}
		else
		{
			wifiName = getResources().getString(R.string.device_remain_network_nowifi);
		}
		wifiName.replace("\"", "");
		if (QLog.isColorLevel())
		{
			QLog.d(LOG_TAG, 2, "update networkname : " + wifiName);
		}
		String updatedString = getResources().getString(R.string.device_remain_lannetpre)+ wifiName;
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(updatedString);
		// Only the network name at the end is colored: with a 4-char prefix and the name "Home",
		// the span covers 4 to 8.
		spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(2131427395)), updatedString.length() - wifiName.length(), updatedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		updateTextView.setText(spannableStringBuilder);
	}
	
	@Override
	protected void onDestroy()
	{
		AppNetConnInfo.unregisterNetInfoHandler(netInfoHandler);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) 
	{
		// The checks here test scanResult 2 before voicePrepare, the reverse of initViews, so a
		// voice-link screen with scanResult 2 reports the router event.
		switch (view.getId()) 
		{
		case R.id.remain_confirm:
			//连接家庭WiFi给用户设备配网
			if (scanResult == 2) 
			{
				SmartDeviceReport.getInstance().reportEvent(null, "Usr_WifiRouter_Net", 1);
				
			} 
			else if(voicePrepare)
			{
				SmartDeviceReport.getInstance().reportEvent(null, "Usr_VoiceLink_Action", 1);
			}
			else if(scanResult == 1)
			{
				SmartDeviceReport.getInstance().reportEvent(null, "Usr_WifiConfig_Reset", 1);
			}
			jumpToNextPage();
			break;
		default:
			break;
		}
	}


	@Override
	public void onBackPressed() 
	{
		// Uses the same event keys as onClick but with value 2, which marks the user leaving.
		if (scanResult == 2) 
		{
			SmartDeviceReport.getInstance().reportEvent(null, "Usr_WifiRouter_Net", 2);
		}
		else if(voicePrepare)
		{
			SmartDeviceReport.getInstance().reportEvent(null, "Usr_VoiceLink_Action", 2);
		}
		else if(scanResult == 1)
		{
			SmartDeviceReport.getInstance().reportEvent(null, "Usr_WifiConfig_Reset", 2);
		}
		super.onBackPressed();
	}

	@Override
	protected boolean handleBackEvent()
	{
		// Repeats onBackPressed's reporting for the back handling of the base class.
		if (scanResult == 2) 
		{
			SmartDeviceReport.getInstance().reportEvent(null, "Usr_WifiRouter_Net", 2);
		}
		else if(voicePrepare)
		{
			SmartDeviceReport.getInstance().reportEvent(null, "Usr_VoiceLink_Action", 2);
		}
		else if(scanResult == 1)
		{
			SmartDeviceReport.getInstance().reportEvent(null, "Usr_WifiConfig_Reset", 2);
		}
		return super.handleBackEvent();
	}

	/**
	 * Voice link and any result other than 1 go to DeviceBindConnectingAC, and result 1 goes to
	 * WifiDeviceBindActivity. finish() removes this screen from the back stack.
	 */
	private void jumpToNextPage() 
	{
		Intent intentBindConnecting = new Intent();
		if(voicePrepare)
		{
			intentBindConnecting.setClass(this, DeviceBindConnectingAC.class);
			intentBindConnecting.putExtra("utf8Ssid", ssid);
			intentBindConnecting.putExtra("utf8Pass", password);
		}
		else if(scanResult == 1)
		{
			intentBindConnecting.setClass(this, WifiDeviceBindActivity.class);
			intentBindConnecting.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		}
		else
		{
			intentBindConnecting.setClass(this, DeviceBindConnectingAC.class);
		}
		startActivity(intentBindConnecting);
		finish();
	}
	
	
}
