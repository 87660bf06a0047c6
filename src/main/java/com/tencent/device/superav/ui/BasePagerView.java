/*
 * Abstract base for the pages of the video screen. It holds the collaborators that callers inject
 * through setters (device info, app interface, mediator, view size, light-app settings, device
 * name) and gives empty defaults for the view callbacks. Construction runs initBase, which marks
 * the page ready and obtains a LayoutInflater. A subclass later calls inflateContent, as
 * CloudPagerView does from showPage, which inflates getLayoutId() and finds the log panel. The
 * setters must therefore run before the subclass inflates, since subclasses read these fields
 * during inflation.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.device.R;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.superav.module.VideoViewMediator;
import com.tencent.device.superav.ui.base.BaseRelativeLayout;
import com.tencent.device.utils.LightAppSettingInfo;

public abstract class BasePagerView extends BaseRelativeLayout
{
	protected String deviceName;
	/**
	 * Set true in initBase and never cleared here, so isReady reports true from construction on.
	 */
	private boolean ready;
	protected View contentView;
	protected DeviceInfo deviceInfo;
	protected LayoutInflater inflater;
	protected boolean initialized;
	public SmartDeviceAppInterface smartDeviceApp;
	public VideoViewMediator viewMediator;
	public Pair<Integer, Integer> viewSize;
	protected LightAppSettingInfo lightAppSettingInfo;
	protected AVLogInfoText logInfoView;

	@Override
	public boolean isBusy() {
		return false;
	}

	public BasePagerView(Context context) 
	{
		this(context, null);
	}
	
	public BasePagerView(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public BasePagerView(Context context, AttributeSet attrs,int defStyle) 
	{
		super(context, attrs, defStyle);
		// initBase is overridable and runs inside this constructor, so an override executes before
		// the subclass's own field initializers and must not rely on them.
		initBase(context);
	}

	public boolean isReady()
	{
		return this.ready;
	}

	protected abstract void showPage(Context context, boolean isFirst);
	
	protected abstract int getLayoutId();

	protected void initBase(Context context)
	{
		this.ready = true;
		this.inflater = LayoutInflater.from(context);
	}

	
	public void setDeviceInfo(DeviceInfo deviceInfo)
	{
		this.deviceInfo = deviceInfo;
	}
	
	public void setLightAppSettingInfo(LightAppSettingInfo lightAppSettingInfo)
	{
		this.lightAppSettingInfo = lightAppSettingInfo;
	}
	
	public void setViewWidthAndHeight(Pair<Integer, Integer> viewSize)
	{
		this.viewSize = viewSize;
	}
	
	public void setSmartDeviceApp(SmartDeviceAppInterface smartDeviceApp)
	{
		this.smartDeviceApp = smartDeviceApp;
	}
	
	public void setViewMediator(VideoViewMediator mediator)
	{
		this.viewMediator = mediator;
	}
	
	public abstract void onBackPressed(SuperVideoActivity sprVideo);

	@Override
	public void onVideoStop() 
	{
		
	}
	
	protected void inflateContent(Context context)
	{
		// Inflated with no parent, so the root's XML layout params are dropped; the next lines
		// attach it with MATCH_PARENT (-1) in both directions.
		contentView = inflater.inflate(getLayoutId(), null);
		// Null if the subclass layout has no view with this id.
		logInfoView = (AVLogInfoText)contentView.findViewById(R.id.scroll_log_info);
		super.addView(contentView, new RelativeLayout.LayoutParams(-1, -1));
	}
	
	@Override
	public void onError(Intent paramIntent) 
	{
		
	}
	
	protected abstract void releaseVideo(Context context);

	@Override
	public void onOrientationChanged(boolean paramBoolean)
	{
		
	}

	@Override
	public void onVideoStart() 
	{
		
	}

	@Override
	public void onStateChanged(Intent paramIntent)
	{
		
	}
	
	@Override
	public void onLogInfo(boolean bIsRefresh, Intent intent)
	{
		
	}

	@Override
	public void onVisibilityChanged(boolean paramBoolean)
	{
		
	}

	@Override
	public void onPlayStateChanged(boolean paramBoolean) {
		
	}

	@Override
	public void onLoadingChanged(boolean paramBoolean) {
		
	}

	@Override
	public void onRecordModeChanged(int recordMode, boolean isded) {
		
	}

	@Override
	public void onMuteChanged(boolean isMuted) 
	{
		
	}

	@Override
	public void onViewReset() {
		
	}

	@Override
	public void onCommandResult(Intent paramIntent) {
		
	}

	@Override
	public void onDateChanged(long selectedDate) {
		
	}

	@Override
	public void onDataReceived(Intent paramIntent) {
		
	}
	
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
}
