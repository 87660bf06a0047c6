/*
 * Cloud-storage playback page. On its first showPage it inflates the layout and picks a player:
 * the web-based one when the light-app feature list contains 200033 and the screen is wide, the
 * native one otherwise. It then adds a CloudUnbuyBanner, hides both containers and registers
 * itself, the player and the log panel with the mediator. Every showPage then refreshes, reports
 * the visit and sends a din-status request. DinStatusCallback and the exit-dialog listeners work
 * on this page's private state through the static accessors. The portrait flag drives
 * updateControls, which switches between a top-aligned video with hidden overlay buttons and a
 * full-size video with capture, direction and mute buttons; viewMode decides whether visibility
 * changes go to the banner or to the player.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.device.R;
import com.tencent.device.superav.model.BannerInfo;
import com.tencent.device.superav.ui.dateselect.DateSelectedView;
import com.tencent.device.superav.util.BannerInfoUtil;
import com.tencent.device.superav.util.CommonUtil;
import com.tencent.device.superav.util.ToastUtil;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mqq.manager.TicketManager;

import unnamed.DinStatusCallback;
import unnamed.ExitCancelListener;
import unnamed.ExitConfirmListener;

public class CloudPagerView extends BasePagerView implements View.OnClickListener, DateSelectedView.DateSelectedListener
{
	private static final int VIEW_MODE_PLAYBACK = 1;
	private static final int VIEW_MODE_BANNER = 2;
	
	/**
	 * Starts true and is updated by onOrientationChanged; back presses and the direction button
	 * also flip it before requesting the new orientation.
	 */
	private boolean portrait = true;
	
	private boolean muted;
	
	/**
	 * Starts at 0, which matches neither constant, so onVisibilityChanged refreshes the banner
	 * until setViewMode switches to playback or banner mode.
	 */
	private int viewMode;
	
	private LinearLayout topControlMenu;
	
	private boolean isWideScreen = CommonUtil.isWideScreen(getContext());
	
	private ImageView captureButton,directButton,muteButton;
	
	private long selectedTime;
	
	private View mainContainer;
	
	private FrameLayout videoContainer;
	
	private SubContainerLayout subContainer;
	
	private QQCustomDialog downloadDialog;	
	
	private long currentTime;
	
	private CloudUnbuyBanner unbuyBanner;
	
	private boolean useWebView;

	private CloudVideoView1 videoView;
	private CloudVideoWebView videoWebView;
	
	// Static accessors for the helper listeners and callbacks
	public static int getViewMode(CloudPagerView view)
	{
		return view.viewMode;
	}

	/**
	 * The static setters return the stored value so callers can use them inside expressions.
	 */
	public static int setViewMode(CloudPagerView view, int viewMode)
	{
		view.viewMode = viewMode;
		return viewMode;
	}

	public static long getSelectedTime(CloudPagerView view)
	{
		return view.selectedTime;
	}

	public static long setSelectedTime(CloudPagerView view, long selectedTime)
	{
		view.selectedTime = selectedTime;
		return selectedTime;
	}

	public static View getMainContainer(CloudPagerView view)
	{
		return view.mainContainer;
	}

	public static CloudUnbuyBanner getUnbuyBanner(CloudPagerView view)
	{
		return view.unbuyBanner;
	}

	public static CloudVideoView1 getVideoView(CloudPagerView view)
	{
		return view.videoView;
	}

	public static CloudVideoWebView getVideoWebView(CloudPagerView view)
	{
		return view.videoWebView;
	}

	public static SubContainerLayout getSubContainer(CloudPagerView view)
	{
		return view.subContainer;
	}

	public static QQCustomDialog getDownloadDialog(CloudPagerView view)
	{
		return view.downloadDialog;
	}

	public static String formatDate(CloudPagerView view, long time)
	{
		return view.formatDate(time);
	}

	public static ArrayList getBanners(CloudPagerView view)
	{
		return view.banners;
	}

	public static void loadBanners(CloudPagerView view)
	{
		view.loadBanners();
	}

	public static boolean isUseWebView(CloudPagerView view)
	{
		return view.useWebView;
	}

	public static long getCurrentTime(CloudPagerView view)
	{
		return view.currentTime;
	}

	public static long setCurrentTime(CloudPagerView view, long currentTime)
	{
		view.currentTime = currentTime;
		return currentTime;
	}

	public static long setPlaybackStart(CloudPagerView view, long playbackStart)
	{
		view.playbackStart = playbackStart;
		return playbackStart;
	}
	
	public CloudPagerView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() 
	{		
		return R.layout.device_camera_cloud;
	}

	@Override
	protected void initBase(Context context) 
	{
		// Runs from BasePagerView's constructor, before this class's field initializers such as
		// portrait, isWideScreen and banners, so it must not read them.
		super.initBase(context);
	}
	
	@Override
	protected void showPage(Context context, boolean isFirst) 
	{		
		// Inflation and player creation happen once; later calls only refresh, report and
		// re-request the status.
		if(!initialized)
		{
			initialized = true;
			inflateContent(context);
		}
		super.refresh();
		// deviceInfo must have been set before the page is shown.
		SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_CloudPage", 0, 0, deviceInfo.productId);
		requestDinStatus();
	}

	@Override
	public void onOrientationChanged(boolean paramBoolean) 
	{
		this.portrait = paramBoolean;
		updateControls(this.portrait);		
	}

	@Override
	public void onBackPressed(SuperVideoActivity superActivity) 
	{
		// In portrait, back leaves the screen, asking first if a download is running; in landscape
		// it only rotates back.
		if(this.portrait)
		{
			// ask before leaving while a cloud file is still downloading
			if(viewMediator.isDownloading())
			{
				// The dialog is built once and reused, so its confirm listener keeps the activity
				// passed on the first back press.
				if(this.downloadDialog==null)
				{
					downloadDialog = DialogUtil.createCustomDialog(getContext(), 0, "正在下载云存储文件", 
							"当前正在下载云存储文件，退出会中断下载，请确定是否退出？", 
							new ExitConfirmListener(this,superActivity), new ExitCancelListener(this));
				}
				downloadDialog.show();
			}
			else
			{
				superActivity.finish();
			}				
		}
		else
		{
			// Entered only when portrait is false, so the toggle yields true and portrait
			// orientation is requested.
			this.portrait = !this.portrait;
			if(this.portrait)
				superActivity.getOutActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else
				superActivity.getOutActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	@Override
	protected void inflateContent(Context context)
	{
		super.inflateContent(context);
		// The web player needs both the feature code in supportedFeatures and a wide screen;
		// exactly one of videoWebView and videoView is created below.
		if((lightAppSettingInfo.supportedFeatures).contains(200033)&&isWideScreen)
		{
			this.useWebView = true;
		}
		else
		{
			this.useWebView = false;
		}
		this.subContainer = (SubContainerLayout)contentView.findViewById(R.id.sub_container);
		this.mainContainer = contentView.findViewById(R.id.main_container);
		this.unbuyBanner = new CloudUnbuyBanner(context);
		unbuyBanner.setDeviceInfo(deviceInfo);
		subContainer.addView(this.unbuyBanner);		
		if(this.useWebView)
		{
			videoWebView = new CloudVideoWebView(context,deviceInfo,lightAppSettingInfo,smartDeviceApp,viewSize);
			videoWebView.setMediator(viewMediator);
			videoWebView.setPagerView(this);		
			videoContainer = (FrameLayout)contentView.findViewById(R.id.video_container);
			videoContainer.addView(videoWebView);
		}
		else
		{
			videoView = new CloudVideoView1(context,deviceInfo,lightAppSettingInfo,smartDeviceApp,viewSize);
			videoView.setViewMediator(viewMediator);
			videoView.setPagerView(this);		
			videoContainer = (FrameLayout)contentView.findViewById(R.id.video_container);
			videoContainer.addView(videoView);
		}
			
		// Nothing in this class makes either container visible again; getMainContainer and
		// getSubContainer hand them to the helper classes.
		this.mainContainer.setVisibility(View.GONE);
		this.subContainer.setVisibility(View.GONE);
		
		topControlMenu = (LinearLayout)mainContainer.findViewById(R.id.top_control_menu_container);
		
		directButton = (ImageView)mainContainer.findViewById(R.id.horizontal_direct_image);
		directButton.setVisibility(View.GONE);
		directButton.setOnClickListener(this);
		
		captureButton = (ImageView)mainContainer.findViewById(R.id.horizontal_capture_image);
		captureButton.setVisibility(View.GONE);
		captureButton.setOnClickListener(this);
		
		muteButton = (ImageView)mainContainer.findViewById(R.id.horizontal_mute_image);
		muteButton.setVisibility(View.GONE);
		muteButton.setOnClickListener(this);
		
		// Registering the page, the chosen player and the log panel lets the mediator forward its
		// callbacks to each of them.
		viewMediator.registerView(this);
		if(useWebView)
			viewMediator.registerView(videoWebView);
		else
			viewMediator.registerView(videoView);
		viewMediator.registerView(logInfoView);
	
		// Applies the portrait layout first; it needs the buttons looked up above.
		updateControls(true);
	}
	
	private void updateControls(boolean paramBoolean)
	{
		// -1 is MATCH_PARENT and -2 WRAP_CONTENT. The button params stay plain wrap-content in
		// portrait, where the buttons are GONE anyway.
		FrameLayout.LayoutParams videoViewParams = new FrameLayout.LayoutParams(-1,-2);
		FrameLayout.LayoutParams captureButtonParams = new FrameLayout.LayoutParams(-2,-2);
		FrameLayout.LayoutParams directButtonParams = new FrameLayout.LayoutParams(-2,-2);		
		FrameLayout.LayoutParams muteButtonParams = new FrameLayout.LayoutParams(-2,-2);
		if(paramBoolean)
		{				
			muteButton.setVisibility(View.GONE);
			captureButton.setVisibility(View.GONE);			
			directButton.setVisibility(View.GONE);
			
			topControlMenu.setBackgroundColor(getResources().getColor(R.color.device_camera_bg));
			// INVISIBLE keeps the menu's layout space in portrait, while landscape uses GONE to
			// release it.
			topControlMenu.setVisibility(View.INVISIBLE);
			videoViewParams.gravity = Gravity.TOP;
			videoViewParams.width=-1;
			videoViewParams.height= -2;  
			videoViewParams.topMargin = CommonUtil.dip2px(getContext(), 36);
		}
		else
		{
			muteButton.setVisibility(View.VISIBLE);			
			captureButton.setVisibility(View.VISIBLE);			
			directButton.setVisibility(View.VISIBLE);
			if(this.muted)
				muteButton.setImageResource(R.drawable.horizontal_mutable_selector);
			else
				muteButton.setImageResource(R.drawable.horizontal_nomutable_selector);
			
			topControlMenu.setBackgroundColor(Color.TRANSPARENT);
			topControlMenu.setVisibility(View.GONE);
			
			videoViewParams.gravity = Gravity.CENTER;
			videoViewParams.width = -1;
			videoViewParams.height = -1;
			
			captureButtonParams.gravity = (Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			captureButtonParams.rightMargin = CommonUtil.dip2px(getContext(), 20);
			
			directButtonParams.gravity = (Gravity.RIGHT | Gravity.TOP);
			directButtonParams.topMargin = CommonUtil.dip2px(getContext(), 16.5f);
			directButtonParams.rightMargin = CommonUtil.dip2px(getContext(), 20);
						
			muteButtonParams.gravity = (Gravity.LEFT | Gravity.TOP);
			muteButtonParams.topMargin = CommonUtil.dip2px(getContext(), 13);			
			// A fixed 266.5 dp left margin, not relative to the screen width.
			muteButtonParams.leftMargin = CommonUtil.dip2px(getContext(), 266.5f);
		}
		// Only the player chosen in inflateContent is non-null, so this must not run before
		// inflation.
		if(this.useWebView)
			videoWebView.setLayoutParams(videoViewParams);
		else
			videoView.setLayoutParams(videoViewParams);
		captureButton.setLayoutParams(captureButtonParams);
		directButton.setLayoutParams(directButtonParams);
		muteButton.setLayoutParams(muteButtonParams);			
	}

	public void checkOrientation() 
	{
		if(!this.portrait)
		{
		}
	}

	private ArrayList<BannerInfo> banners = new ArrayList<BannerInfo>();
	private long playbackStart;
	
	/**
	 * Refills the same list instance, so a reference obtained through getBanners sees the new
	 * contents.
	 */
	private void loadBanners() 
	{
		this.banners.clear();
		this.banners.addAll(BannerInfoUtil.getBanners());
	}

	@Override
	public void onDateSelected(long selectedDate)
	{
		// The picked date goes straight to the mediator; this page keeps no copy of it.
		this.viewMediator.selectDate(selectedDate);		
	}

	@Override
	public void onError(Intent paramIntent)
	{
		if(!this.portrait)
		{
		}

		// reason -1 forces the screen back to portrait
		if(paramIntent!=null && paramIntent.getIntExtra("reason", 0) == -1 && !this.portrait)
		{
			((SuperVideoActivity)getContext()).getOutActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}			
	}

	@Override
	public void onVideoStart()
	{
	}
	
	@Override
	public void onMuteChanged(boolean isMuted) 
	{
		// The icon is updated even in portrait, where the button is hidden, so it is already
		// correct when landscape shows it.
		this.muted = isMuted;
		if(this.muted)
			muteButton.setImageResource(R.drawable.horizontal_mutable_selector);
		else
			muteButton.setImageResource(R.drawable.horizontal_nomutable_selector);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{			
			case R.id.horizontal_direct_image:
				// portrait is flipped before the rotation happens; onOrientationChanged later sets
				// it from the reported orientation.
				this.portrait = !this.portrait;
				if(this.portrait)
					((SuperVideoActivity)getContext()).getOutActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				else
					((SuperVideoActivity)getContext()).getOutActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				
				break;
			case R.id.horizontal_capture_image:
				viewMediator.capture();
				break;
			case R.id.horizontal_mute_image:
				this.muted = (!this.muted);
				viewMediator.setMute(this.muted);
				if(this.muted)
				{
					// The portrait toast offset is half of a 16:9 video height plus 86 dp. For
					// viewSize.first 1080 and a dip2px(86) of 258, integer math gives 1080*9/16 =
					// 607, then (607 + 258) / 2 = 432.
					if(this.portrait)
						ToastUtil.showToast(getContext(), "静音开启",Gravity.TOP|Gravity.CENTER_HORIZONTAL, (viewSize.first*9/16+CommonUtil.dip2px(getContext(), 86))/2);
					else
						ToastUtil.showToast(getContext(), "静音开启",Gravity.CENTER, 0);
				} 
				else
				{
					if(this.portrait)
						ToastUtil.showToast(getContext(), "静音关闭",Gravity.TOP|Gravity.CENTER_HORIZONTAL, (viewSize.first*9/16+CommonUtil.dip2px(getContext(), 86))/2);
					else
						ToastUtil.showToast(getContext(), "静音关闭",Gravity.CENTER, 0);
				}
				
				// In portrait the button is hidden, so its icon is left to updateControls and
				// onMuteChanged.
				if(!this.portrait)
				{
					if(this.muted)
						muteButton.setImageResource(R.drawable.horizontal_mutable_selector);
					else
						muteButton.setImageResource(R.drawable.horizontal_nomutable_selector);
				}
				break;
		}
	}

	@Override
	public void onVisibilityChanged(boolean visibility) 
	{
		super.onVisibilityChanged(visibility);
		// Outside playback and banner modes the banner is refreshed; in those two modes the call
		// goes to whichever player was created.
		if((this.viewMode!=VIEW_MODE_PLAYBACK)&&(this.viewMode!=VIEW_MODE_BANNER))
		{
			unbuyBanner.refresh();
		}
		else if(this.useWebView)
		{
			this.videoWebView.onVisibilityChanged(visibility);
		}
		else
		{
			videoView.onVisibilityChanged(visibility);
		}
	}
	
	@Override
	protected void releaseVideo(Context context) 
	{
		// Only the view chosen in inflateContent exists, and only once the page has been shown.
		if(this.useWebView)
			this.videoWebView.release(context);
		else if(this.videoView != null)
			this.videoView.release(context);
	}

	/**
	 * Builds a new SimpleDateFormat on each call and formats in the device's default time zone as
	 * year-month-day.
	 */
	private String formatDate(long time)
	{
		Date date = new Date(time);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");		
		return dateFormat.format(date);
	}
	
	private void requestDinStatus()
	{
		Bundle extras = new Bundle();
		extras.putString("buyAppid", "YOUR_BUY_APP_ID");
		extras.putString("buySrc", "3");
		extras.putString("deviceUin", String.valueOf(deviceInfo.din));
		// Manager 2 is cast to TicketManager to read the skey for the request cookie.
		TicketManager ticketManager = (TicketManager) smartDeviceApp.getManager(2);
		// The cookie is "uin=o0" followed by the account, then "skey=" and the ticket; the
		// response goes to a DinStatusCallback that receives this page.
		SmartDeviceUtil.sendRequest("device_get_din_status", extras, 3, "uin=o0" + smartDeviceApp.getAccount() + ";skey=" + ticketManager.getSkey(smartDeviceApp.getAccount()), smartDeviceApp, new DinStatusCallback(this));
	}
}
