/*
 * Drives the wait while a scanned device is set up on Wi-Fi or searched for on the LAN. onCreate
 * reads the Wi-Fi credentials from the intent and the device ids from
 * TencentIMEngine.sDeviceScanResultData. It then starts either Wi-Fi config (scanResult 1) or a
 * LAN scan, and sets awaitingBindFlow so the receiver takes the first result. A Timer task started
 * here ticks once a second while updateConnectingText shows the remaining count. Voice-bind
 * products show a wave view and play the credentials as audio when the receiver asks. Stop and
 * back both return to DeviceBindPrepareRemaindAC. onDestroy releases the receiver, the audio,
 * smartlink and the timer.
 */
package com.tencent.device.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.utils.VoiceLinkHelper;
import com.tencent.device.widget.ProgressCircle;
import com.tencent.device.widget.Wave;

import java.util.Timer;

import unnamed.ConnectingTimerTask;

public class DeviceBindConnectingAC  extends QQSmartDeviceBaseActivity implements View.OnClickListener
{
	DeviceBindConnectingAC$NotifyReceiver notifyReceiver;
    private String serialNumber;
    private int productId;
    private int scanResult;
    private boolean isVoiceBind;
    
	TextView  titleView;
    
    int productType;
    
    int ipAddress;
    String ssid;
    String password;
    /**
     * The same link code is passed to startWifiConfig and to the voice playback.
     */
    short linkCode = 12610;
    
    VoiceLinkHelper voiceLinkHelper = new VoiceLinkHelper();
    
    /**
     * Cleared by the receiver once it handles a config or scan result.
     */
    boolean awaitingBindFlow;
	/**
	 * The countdown total: the config timeout or the scan timeout, depending on the path taken.
	 */
	public int totalProgress = 0;
	public int progressPercent = 1;
	 public boolean isLanScan = false;
	 
	Wave waveView;
	public ProgressCircle progressCircle;
	
	Timer timer;
	
	public static boolean isVoiceBindMode(DeviceBindConnectingAC connectingAC)
	{
		return connectingAC.isVoiceBind;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.device_bindconnecting);
		setTitle(R.string.device_qrcode_new);

		Intent intent = this.getIntent();
		if (intent != null) {
			this.ssid = intent.getStringExtra("utf8Ssid");
			this.password = intent.getStringExtra("utf8Pass");
		}

		Bundle scanResultData = TencentIMEngine.sDeviceScanResultData;
		if (scanResultData != null) {
			this.serialNumber = scanResultData.getString("serialNumber");
			this.productId = scanResultData.getInt("productId", 0);
			this.productType = scanResultData.getInt("productType", 0);
			this.scanResult = scanResultData.getInt("result", 0);
		}

		titleView = (TextView) findViewById(R.id.connecting_title);

		{
			// The phone's current Wi-Fi address is sent along with the config and the voice
			// playback.
			WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();

			this.ipAddress = info.getIpAddress();
		}

		// Special bind types 8 and 9 both count as voice bind.
		isVoiceBind = TencentIMEngine.isSpecialBindType(productId, 8)
				|| TencentIMEngine.isSpecialBindType(productId, 9) ;
		
		if (isVoiceBind) {
			// While this screen is shown, the volume keys control the music stream used by the
			// playback.
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("onVoiceLinkNotify");
		filter.addAction("onBindFlowNotify");
		notifyReceiver = new DeviceBindConnectingAC$NotifyReceiver(this);
		registerReceiver(notifyReceiver, filter);

		// The config path needs serialNumber, ssid and password to be non-null, because getBytes
		// is called on each.
		if (scanResult == 1) {
			totalProgress = WifiDeviceBindActivity.configTimeout;
			TencentIMEngine.startWifiConfig(productId, serialNumber.getBytes(), ssid.getBytes(),
					password.getBytes(), this.ipAddress, linkCode, totalProgress);
			awaitingBindFlow = true;
			TencentIMEngine.scanNearByDevice(true);
			TencentIMEngine.timePerfStart("deviceRegisterWifi");
		}
		else {
			isLanScan = true;
			totalProgress = DeviceScanActivity.scanTimeout;
			awaitingBindFlow = true;
			TencentIMEngine.startLanDeviceScan(productId, serialNumber, totalProgress);
		}

		Button stopBtn = (Button) findViewById(R.id.stopconnecting);
		stopBtn.setOnClickListener(this);
		
		progressCircle = (ProgressCircle) findViewById(R.id.circle_progress);
		
		waveView = (Wave) findViewById(R.id.wave_progress);
		
		// Only one indicator stays visible: the wave for voice bind, the circle otherwise.
		if (isVoiceBind)
			progressCircle.setVisibility(View.GONE);
		else
			waveView.setVisibility(View.GONE);
		
		updateConnectingText();
		
		if(timer == null)
		{
			timer = new Timer();
			// Gets the stop button along with the activity. It runs 1000 ms after start and then
			// every 1000 ms.
			ConnectingTimerTask timerTask = new ConnectingTimerTask(this, stopBtn);
			
			//程序进来延迟一秒钟执行，然后每隔一秒钟执行一次
			timer.schedule(timerTask, 1000, 1000);
		}
	}
	
	public void updateConnectingText()
	{
		// Integer arithmetic. With totalProgress 60 and progressPercent 1, 1*60/100 is 0, so 60
		// shows. At 25 percent, 60-15 shows 45, and at 100 percent, 0 shows.
		int lastProgress = totalProgress - progressPercent * totalProgress / 100;
		
		String countNumStr = String.valueOf(lastProgress);
		
		String preposition = null;
		
		if (isVoiceBind)
			preposition = getResources().getString(R.string.device_voice_play_tips);
		else
			preposition =getResources().getString(R.string.device_connecting);
		String totalStr = preposition + countNumStr; 
		
		SpannableStringBuilder style = new SpannableStringBuilder(totalStr);
		
		// All three spans cover only the trailing count. The suffix is appended afterwards and
		// keeps the default style.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#12b7f5")),
				totalStr.length() - countNumStr.length(),
				totalStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
				totalStr.length() - countNumStr.length(),
				totalStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// 20 is in dip because the second argument is true.
		style.setSpan(new AbsoluteSizeSpan(20, true),
				totalStr.length() - countNumStr.length(),
				totalStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		String suffix = getResources().getString(R.string.device_connecting_suffix);
		style.append(suffix);
		
		titleView.setText(style);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(notifyReceiver);

		if (voiceLinkHelper != null)
			voiceLinkHelper.stop();

		// Smartlink is stopped only on the config path, the same path that started it.
		if (scanResult == 1) {
			TencentIMEngine.stopSmartlink();
		}
		
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		
		// Called unconditionally, so waveView must have been found in onCreate.
		waveView.stopAnimation();
	}

	/**
	 * Passes no device name, so the confirm screen looks it up from the product info.
	 */
	final void jumpToConfirm()
	{
		Intent intent = new Intent(this, DeviceBindConfirmActivity.class);
		intent.putExtra("productId", productId);
		intent.putExtra("serialNumber", serialNumber);
		intent.putExtra("productType", productType);
		
		startActivity(intent);

		finish();
	}
	
	/**
	 * Encodes the SSID, password, IP and link code as audio, and starts the wave animation
	 * alongside it.
	 */
	void startVoiceLink(short[] volumes)
	{
		voiceLinkHelper.playAudio(ssid.getBytes(), password.getBytes(), ipAddress, linkCode);
		waveView.startAnimation();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.stopconnecting:
		{
			Intent intent = new Intent(DeviceBindConnectingAC.this, DeviceBindPrepareRemaindAC.class);
			// CLEAR_TOP returns to an existing DeviceBindPrepareRemaindAC in the task, clearing
			// the screens above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Same navigation as the stop button, so back also ends at the prepare screen.
		Intent intent = new Intent();
		intent.setClass(DeviceBindConnectingAC.this, DeviceBindPrepareRemaindAC.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	@Override
	protected boolean handleBackEvent()
	{
		// Mirrors onBackPressed for the base class's back handling.
		Intent intent = new Intent();
		intent.setClass(DeviceBindConnectingAC.this, DeviceBindPrepareRemaindAC.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		
		return super.handleBackEvent();
	}
}
