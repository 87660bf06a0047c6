/*
 * Shows one device's cloud-stored recordings for a chosen day in an embedded web view player, with
 * a timeline, a date picker, a menu bar and a buy or expired-plan state. requestVideoInfo asks for
 * the day's file list, and its observer gets this view, so through the static accessors it can
 * reach videoList, refreshVideoList and the loading flag. refreshVideoList then shows either the
 * timeline or an empty state. Picking a timeline point in onVideoSelected either fetches a
 * playable URL through requestPlayUrl or plays a known cloudUrl directly through the web view
 * plugin. Plugin events come back through the VideoEventListener methods to the player manager.
 * updateLayout recomputes every child's layout params from the portrait flag, the buy state and
 * the timeline flag, so it runs after any of them changes.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.device.R;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.lightapp.CommonWebViewActivity;
import com.tencent.device.lightapp.webViewPlugin.DeviceWebViewProxyPlugin;
import com.tencent.device.superav.model.VideoUrlInfo;
import com.tencent.device.superav.module.CloudVideoWebViewPlugin;
import com.tencent.device.superav.module.CloudVideoWebViewPlugin$VideoEventListener;
import com.tencent.device.superav.module.CloudWebVideoPlayerManager;
import com.tencent.device.superav.module.CloudWebVideoPlayerManager$VideoPlayParam;
import com.tencent.device.superav.module.VideoViewMediator;
import com.tencent.device.superav.ui.base.BaseFrameLayout;
import com.tencent.device.superav.ui.dateselect.DateSelectedView;
import com.tencent.device.superav.util.CommonUtil;
import com.tencent.device.superav.util.ToastUtil;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.webprocess.WebAccelerateHelper;
import com.tencent.mobileqq.webview.swift.WebViewPluginEngine;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.open.adapter.CommonDataAdapter;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

import mqq.manager.TicketManager;

import unnamed.CloudVideoWebViewLongClickListener;
import unnamed.WebViewClientImpl;
import unnamed.CloudVideoWebViewConsumeTouchListener;
import unnamed.CloudVideoWebChromeClient;
import unnamed.CloudVideoWebViewScreenshotTask;
import unnamed.CloudVideoWebViewVideoListObserver;
import unnamed.CloudVideoWebViewStorageUrlObserver;
import unnamed.CloudVideoWebViewControlsTouchListener;

public class CloudVideoWebView extends BaseFrameLayout implements View.OnClickListener,
		CloudVideoWebViewPlugin$VideoEventListener, TimeLiveViewWrapper$VideoSelectedLisener {
	private SmartDeviceAppInterface appInterface;
	private Context hostContext;
	private DeviceInfo deviceInfo;

	private RelativeLayout videoLayout;
	private View rootView;
	private android.widget.ImageView playButton;

	/**
	 * Starts in portrait; flipped by the orientation button and by onOrientationChanged, and read
	 * by updateLayout and the toast placement.
	 */
	private boolean portrait = true;

	/**
	 * Pair of sizes in pixels; updateLayout uses first as the portrait width and as the landscape
	 * height, and second as the portrait height and the landscape width.
	 */
	private Pair<Integer, Integer> viewSize;
	private CloudVideoWebViewControlsTouchListener touchListener;
	/**
	 * Last value passed to onPlaybackStateChanged; only that method reads it.
	 */
	private boolean pausedByUser;
	private LightAppSettingInfo settingInfo;
	/**
	 * Read and written only through the static accessors, so it belongs to the helper observers.
	 */
	private boolean loadingVideos;
	/**
	 * Video the play button and timeline act on; null until a video is picked or started, and
	 * reset to null when the date changes.
	 */
	private VideoUrlInfo currentVideo;
	/**
	 * Recordings for selectedDate, cleared on each date change; the list's order decides which
	 * entry playPreviousVideo moves to.
	 */
	private ArrayList<VideoUrlInfo> videoList = new ArrayList<VideoUrlInfo>();
	/**
	 * 1 shows the date picker and loads videos on refresh, 2 shows the expired-plan screen; any
	 * other value leaves the screen as it is.
	 */
	private int buyState;
	protected QQProgressDialog progressDialog;
	/**
	 * Shared with the helper classes through getTimer; this class never schedules on it itself.
	 */
	private Timer timer = new Timer();
	private VideoTimeLineLayout timeLineLayout;
	private CloudWebVideoPlayerManager playerManager;
	private DateSelectedView dateSelectedView;
	private CloudWebVideoPlayerManager$VideoPlayParam playParam;
	public ImageView voiceButton;
	public LinearLayout menuBar;
	public TextView captureText;
	public ImageView horizontalButton;
	/**
	 * Day the list was loaded for in epoch milliseconds; 0 means none chosen yet, and refresh then
	 * uses the current time.
	 */
	private long selectedDate;
	/**
	 * Remembers whether the menu should be active, because updateLayout re-applies it on each
	 * return to portrait.
	 */
	private boolean menuEnabled;
	/**
	 * Kept so the voice icon can be restored by updateLayout after landscape hides the menu bar.
	 */
	private boolean muted;
	/**
	 * True only while the last loaded list was non-empty; it picks between the timeline and the
	 * no-video layout in portrait.
	 */
	private boolean timelineShown;
	private CustomWebView webView;
	private CloudVideoWebViewPlugin videoPlugin;
	private CloudPagerView pagerView;
	private VideoViewMediator mediator;
	public ImageView noVideoImage;
	public TextView noVideoText;
	private long buyStartTime;
	private long buyEndTime;
	public Button buyButton;
	private ImageView loadingImage;
	/**
	 * Never assigned here, so it stays 0 and the play button margins use the full video height.
	 */
	private int menuBarOffset;

	// Accessors used by the helper classes in the unnamed package.
	public static long accessParseTimeMillis(CloudVideoWebView view, String timeStamp) {
		// Lets the helper observers turn server timestamp strings into epoch milliseconds.
		return view.parseTimeMillis(timeStamp);
	}

	public static Context getHostContext(CloudVideoWebView view) {
		return view.hostContext;
	}

	public static Pair<Integer, Integer> getViewSize(CloudVideoWebView view) {
		return view.viewSize;
	}

	public static ImageView getPlayButton(CloudVideoWebView view) {
		return view.playButton;
	}

	public static RelativeLayout getVideoLayout(CloudVideoWebView view) {
		return view.videoLayout;
	}

	public static SmartDeviceAppInterface getAppInterface(CloudVideoWebView view) {
		return view.appInterface;
	}

	public static DeviceInfo getDeviceInfo(CloudVideoWebView view) {
		return view.deviceInfo;
	}

	public static VideoUrlInfo getCurrentVideo(CloudVideoWebView view) {
		return view.currentVideo;
	}

	public static CloudVideoWebViewPlugin getVideoPlugin(CloudVideoWebView view) {
		return view.videoPlugin;
	}

	public static CloudWebVideoPlayerManager$VideoPlayParam getPlayParam(CloudVideoWebView view) {
		return view.playParam;
	}

	/**
	 * Returns the argument so a caller can assign and use the value in one expression.
	 */
	public static CloudWebVideoPlayerManager$VideoPlayParam setPlayParam(CloudVideoWebView view,
			CloudWebVideoPlayerManager$VideoPlayParam playParam) {
		view.playParam = playParam;
		return playParam;
	}

	public static CloudWebVideoPlayerManager getPlayerManager(CloudVideoWebView view) {
		return view.playerManager;
	}

	public static VideoTimeLineLayout getTimeLineLayout(CloudVideoWebView view) {
		return view.timeLineLayout;
	}

	public static ArrayList<VideoUrlInfo> getVideoList(CloudVideoWebView view) {
		return view.videoList;
	}

	public static Timer getTimer(CloudVideoWebView view) {
		return view.timer;
	}

	public static void accessRefreshVideoList(CloudVideoWebView view) {
		view.refreshVideoList();
	}

	public static boolean isLoadingVideos(CloudVideoWebView view) {
		return view.loadingVideos;
	}

	/**
	 * Returns the new value, like setPlayParam.
	 */
	public static boolean setLoadingVideos(CloudVideoWebView view, boolean loadingVideos) {
		view.loadingVideos = loadingVideos;
		return loadingVideos;
	}

	public static void accessDismissProgress(CloudVideoWebView view) {
		view.dismissProgress();
	}

	public static boolean isPortrait(CloudVideoWebView view) {
		return view.portrait;
	}

	/**
	 * hostContext must be a SuperVideoActivity, since many methods cast it without checking.
	 */
	public CloudVideoWebView(Context context, DeviceInfo deviceInfo, LightAppSettingInfo settingInfo,
			SmartDeviceAppInterface appInterface, Pair<Integer, Integer> pair) {
		super(context);

		hostContext = context;
		this.deviceInfo = deviceInfo;
		this.settingInfo = settingInfo;
		this.appInterface = appInterface;
		viewSize = pair;
		// The player manager must exist before initViews, because updateLayout calls setEnabled on
		// it and initWebView gives it the plugin.
		playerManager = new CloudWebVideoPlayerManager(appInterface, String.valueOf(this.deviceInfo.din), context,
				viewSize);
		playerManager.setEnabled(portrait);
		// viewSize is set above because initViews needs it for the timeline width and for the
		// layout maths.
		initViews(hostContext);

	}

	private void showProgressDialog() {
		// Skips the dialog once the activity is finishing; showing a dialog on a closing window
		// would fail.
		if (hostContext == null || ((SuperVideoActivity) hostContext).isFinishing()) {
			return;
		}

		// A new dialog is made on each call and the field keeps only the newest one, which is the
		// one dismissProgress closes.
		progressDialog = new QQProgressDialog(getContext(), getResources().getDimensionPixelSize(R.dimen.title_bar_height));
		progressDialog.setTipsText("正在拉取视频链接，请稍候...");
		progressDialog.show();
	}

	private void dismissProgress() {
		if (hostContext == null || ((SuperVideoActivity) hostContext).isFinishing()) {
			return;
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onVideoStateChanged() {
		// Each event maps to a fixed button state code in the player manager; this view keeps no
		// playback state of its own for it.
		playerManager.changePlayButton(1);
	}

	@Override
	public void onProgressBegin() {
		playerManager.changePlayButton(4);
	}

	@Override
	public void onProgressChanged(long position) {
		playerManager.updateProgress(position);
	}

	@Override
	public void onVideoEnded(VideoUrlInfo m) {
		// When a clip ends, playback moves to the previous entry in videoList; at index 0 nothing
		// more plays.
		playPreviousVideo(m);
	}

	protected void setMediator(VideoViewMediator mediator) {
		// Stored even without a manager, because onClick later calls setMute and capture on the
		// mediator directly.
		this.mediator = mediator;
		if (playerManager != null) {
			playerManager.setViewMediator(this.mediator);
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// Does nothing for a buy state other than 1 or 2, so setBuyState must run before refresh
		// for the screen to change.
		if (buyState == 1) {
			noVideoImage.setVisibility(View.GONE);
			noVideoText.setVisibility(View.GONE);
			buyButton.setVisibility(View.GONE);
			dateSelectedView.setVisibility(View.VISIBLE);
			if (selectedDate == 0) {
				selectedDate = System.currentTimeMillis();
			}
			requestVideoInfo(selectedDate);
		} else if (buyState == 2) {
			timeLineLayout.setVisibility(View.GONE);
			noVideoImage.setVisibility(View.VISIBLE);
			noVideoText.setVisibility(View.VISIBLE);
			noVideoText.setText("云存储套餐已到期");
			buyButton.setVisibility(View.VISIBLE);
			playButton.setClickable(false);
			playButton.setEnabled(false);
			dateSelectedView.setVisibility(View.GONE);
			// Only the expired branch relayouts here, because the buy state moves the no-video
			// image and buy button; the loading branch relayouts later when refreshVideoList runs.
			updateLayout();
		}
	}

	private void initViews(Context context) {
		// Inflated without a parent, so the LayoutParams in the XML are dropped; updateLayout sets
		// new ones for each child.
		rootView = LayoutInflater.from(context).inflate(R.layout.cloud_video_layout1, null);
		videoLayout = (RelativeLayout) rootView.findViewById(R.id.layout_videolayout);
		videoLayout.setBackgroundResource(R.drawable.device_camera_video_bg);

		loadingImage = (ImageView) rootView.findViewById(R.id.imageview_loading);
		loadingImage.setVisibility(View.GONE);

		// The video area's touch listener is attached before the web view is added as its child.
		setupTouchListener();

		playButton = (ImageView) rootView.findViewById(R.id.camera_video_play);
		playButton.setOnClickListener(this);
		playButton.setVisibility(View.GONE);

		timeLineLayout = (VideoTimeLineLayout) rootView.findViewById(R.id.video_timeline_layout);
		timeLineLayout.setViewWidth(viewSize);
		timeLineLayout.setVisibility(View.GONE);

		dateSelectedView = (DateSelectedView) rootView.findViewById(R.id.date_select_view);
		dateSelectedView.setDeviceInfo(deviceInfo);
		dateSelectedView.setViewOrientation(true);

		menuBar = (LinearLayout) rootView.findViewById(R.id.cloud_vertical_memu_bar_layout);

		voiceButton = (ImageView) menuBar.findViewById(R.id.image_voice_open);
		voiceButton.setOnClickListener(this);
		captureText = (TextView) menuBar.findViewById(R.id.capture_text);
		captureText.setOnClickListener(this);

		horizontalButton = (ImageView) menuBar.findViewById(R.id.image_horizontal_open);
		horizontalButton.setOnClickListener(this);
		// The menu stays off until a video list arrives or onResume turns it on.
		setMenuBarEnable(false);

		noVideoImage = (ImageView) rootView.findViewById(R.id.no_cloud_video_image);
		noVideoImage.setVisibility(View.GONE);

		noVideoText = (TextView) rootView.findViewById(R.id.no_cloud_video_text);
		noVideoText.setVisibility(View.GONE);

		buyButton = (Button) rootView.findViewById(R.id.buy_btn);
		buyButton.setOnClickListener(this);
		buyButton.setVisibility(View.GONE);

		addView(rootView);
		updateLayout();
		// The web view is built last because initWebView adds it into videoLayout and hands the
		// plugin to playerManager, so both must already exist.
		initWebView(context);
	}
	/**
	 * Builds a cookie string; for example ("uin", "42", ".host") gives "uin=42; path=/;
	 * domain=.host", and a null domain gives just "uin=42". paramString1 is reused as a temporary.
	 */
	private String buildCookieValue(String paramString1, String paramString2, String paramString3)
	  {
	    String str = paramString1 + "=" + paramString2;
	    if (paramString3 != null)
	    {
	      paramString1 = str + "; path=/";
	      str = paramString1 + "; domain=" + paramString3;
	    }
	    return str;
	  }

	private void initWebView(Context paramContext)
	  {
	    // Builds the web view only once; after release sets the field to null, a later call could
	    // build it again.
	    if (this.webView == null)
	    {
	      // Built on the activity returned by getOutActivity, not on this view's own context.
	      this.webView = new CustomWebView(((SuperVideoActivity) hostContext).getOutActivity());
	      this.webView.setScrollBarStyle(0);
	      this.webView.setHorizontalScrollBarEnabled(false);
	      this.webView.setVerticalScrollBarEnabled(false);
	      this.webView.setFocusableInTouchMode(false);
	      this.webView.setClickable(false);
	      this.webView.setFocusable(false);
	      this.webView.setOnLongClickListener(new CloudVideoWebViewLongClickListener(this));
	      this.webView.setOnTouchListener(new CloudVideoWebViewConsumeTouchListener(this));
	      WebSettings localWebSettings = this.webView.getSettings();
	      localWebSettings.setJavaScriptEnabled(true);
	      // Appends the platform API level, the app and agent versions and a fixed tag to the
	      // stock user agent.
	      localWebSettings.setUserAgent(localWebSettings.getUserAgentString() + " ApiLevel/" + Build.VERSION.SDK_INT + " QQ/" + CommonDataAdapter.getInstance().getVersionName() + " Agent/" + CommonDataAdapter.getInstance().getAgentVersion() + " V1_AND_SQ_8.0.0");
	      if (Build.VERSION.SDK_INT >= 11) {
	        // Takes away the search-box JavaScript bridge that older platform web views add by
	        // themselves.
	        this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
	      }
	      // Lets the page start media without a tap, so the native play button and the timeline
	      // can start playback.
	      localWebSettings.setMediaPlaybackRequiresUserGesture(false);
	      localWebSettings.setPluginState(WebSettings.PluginState.ON);
	      localWebSettings.setUseWideViewPort(true);
	      localWebSettings.setLoadWithOverviewMode(true);
	      if (Build.VERSION.SDK_INT > 7)
	      {
	        localWebSettings.setDatabaseEnabled(true);
	        // Mode 0 is Context.MODE_PRIVATE, so the database and app cache folders sit in the
	        // app's private storage.
	        localWebSettings.setDatabasePath(paramContext.getDir("storage", 0).getPath());
	        localWebSettings.setDomStorageEnabled(true);
	        localWebSettings.setAppCacheEnabled(true);
	        localWebSettings.setAppCachePath(paramContext.getDir("cache", 0).getPath());
	      }
	      ArrayList localArrayList = new ArrayList();
	      DeviceWebViewProxyPlugin localDeviceWebViewProxyPlugin = new DeviceWebViewProxyPlugin();
	      localArrayList.add(localDeviceWebViewProxyPlugin);
	      // The engine gets the proxy plugin list; the cloud video plugin is hung under that
	      // proxy, not added to the list.
	      WebViewPluginEngine localWebViewPluginEngine = new WebViewPluginEngine(this.webView, (SuperVideoActivity) hostContext, appInterface, new WebAccelerateHelper.CommonJsPluginFactory(), localArrayList);
	      this.videoPlugin = new CloudVideoWebViewPlugin();
	      localDeviceWebViewProxyPlugin.addPlugin(this.videoPlugin);
	      // Runs after addPlugin so the video plugin is set up together with the proxy.
	      localDeviceWebViewProxyPlugin.initPlugins(appInterface, (SuperVideoActivity) hostContext);
	      this.webView.setPluginEngine(localWebViewPluginEngine);
	      if ("https://cloud.example/iot/mobile/cloud_storage/nativePlay.html" != null)
	      {
	        CookieManager localCookieManager = CookieManager.getInstance();
	        localCookieManager.setAcceptCookie(true);
	        // The account cookie is set before loadUrl below, so the first page request already
	        // carries it.
	        localCookieManager.setCookie("https://cloud.example/iot/mobile/cloud_storage/nativePlay.html", buildCookieValue("uin", appInterface.getCurrentAccountUin(), ".cloud.example"));
	      }
	      // The -1 and -1 values are MATCH_PARENT, so the web view fills the video area.
	      this.videoLayout.addView(this.webView, -1, -1);
	      this.webView.setWebChromeClient(new CloudVideoWebChromeClient(this));
	      this.webView.setWebViewClient(new WebViewClientImpl(this));
	      this.webView.loadUrl("https://cloud.example/iot/mobile/cloud_storage/nativePlay.html");
	      this.playerManager.setWebViewPlugin(this.videoPlugin);
	      // Registering this view routes the plugin's state, progress and end events to the
	      // listener methods above.
	      this.videoPlugin.setVideoEventListener(this);
	    }
	  }

	/**
	 * Enabled and clickable move together for all three controls; only the capture label shows its
	 * state as a colour.
	 */
	public void setMenuBarEnable(boolean enable) {
		voiceButton.setEnabled(enable);
		voiceButton.setClickable(enable);
		captureText.setEnabled(enable);
		captureText.setClickable(enable);
		horizontalButton.setEnabled(enable);
		horizontalButton.setClickable(enable);
		if (enable) {
			captureText.setTextColor(0xffffffff);
		} else {
			// 0x66 is about 40% alpha, so the disabled label looks like dim white.
			captureText.setTextColor(Color.parseColor("#66FFFFFF"));
		}
	}

	private void setupTouchListener() {
		touchListener = new CloudVideoWebViewControlsTouchListener(this);
		videoLayout.setOnTouchListener(touchListener);

	}

	public void setPagerView(CloudPagerView pagerView) {
		this.pagerView = pagerView;
		// The pager gets the date picks; onDateChanged calls checkOrientation on it, so this must
		// be set first.
		dateSelectedView.setDateSelectedListener(this.pagerView);

	}

	/**
	 * Only stores the value; the screen changes on the next refresh or updateLayout.
	 */
	public void setBuyState(int buyState) {
		this.buyState = buyState;
	}

	public void setBuyStartTime(long startTime) {
		this.buyStartTime = startTime;
		// The date picker gets the plan's bounds, so the days it offers come from these bounds.
		dateSelectedView.setStartTime(buyStartTime);
	}

	public void setBuyEndTime(long endTime) {
		this.buyEndTime = endTime;
		dateSelectedView.setEndTime(buyEndTime);
	}

	private void updateLayout() {
		// Falls back to new params when the view isn't attached yet, as in the constructor's first
		// layout pass.
		ViewGroup.LayoutParams lpSelf = getLayoutParams();
		if (lpSelf == null) {
			lpSelf = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		}

		// Each child gets fresh params on each call, so margins from the other orientation never
		// carry over.
		FrameLayout.LayoutParams lpVideoLayoutLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams lpPlayButton = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams lpTimeLineLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams lpLoadingImage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams lpMemuBar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams lpDateSelectedView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		FrameLayout.LayoutParams lpNoVideoImage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams lpNoVideoText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		FrameLayout.LayoutParams lpBuy = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		if (portrait) {
			((SuperVideoActivity) hostContext).setTitleBarVisible(true);
			((SuperVideoActivity) hostContext).updateImmersiveStatusBar(false);
			dateSelectedView.setBackgroundResourceId(0);
			menuBar.setVisibility(View.VISIBLE);
			// Portrait brings back the menu state that landscape turned off.
			if (menuEnabled) {
				setMenuBarEnable(true);
			} else {
				setMenuBarEnable(false);
			}
			if (muted) {
				voiceButton.setImageResource(R.drawable.vertical_mutable_selector);
			} else {
				voiceButton.setImageResource(R.drawable.vertical_nomutable_selector);
			}

			lpPlayButton.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			// The video area is 16:9 of the width; with width 1080 it is 1080*9/16 = 607 px high,
			// and the play button top is 607/2 minus 25dp, which puts its 50dp icon in the centre.
			lpPlayButton.topMargin = (viewSize.first * 9 / 16 - menuBarOffset) / 2 - CommonUtil.dip2px(getContext(), 25);

			lpLoadingImage.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			lpLoadingImage.topMargin = lpPlayButton.topMargin;

			lpVideoLayoutLayout.gravity = Gravity.TOP;
			lpVideoLayoutLayout.width = viewSize.first;
			lpVideoLayoutLayout.height = (int) (viewSize.first * 9 / 16);

			lpSelf.width = viewSize.first;
			// Portrait height is the screen height minus 50dp, 36dp and 50dp of bars and the
			// status bar height.
			lpSelf.height = viewSize.second - CommonUtil.dip2px(getContext(), 50)
					- CommonUtil.dip2px(getContext(), 36) - CommonUtil.dip2px(getContext(), 50) - CommonUtil.getStatusBarHeight(getContext());
			lpMemuBar.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			// The menu bar sits 15.5dp below the 16:9 video, and the date picker 60dp below the
			// menu bar's top.
			lpMemuBar.topMargin = viewSize.first * 9 / 16 + CommonUtil.dip2px(getContext(), 15.5f);

			lpDateSelectedView.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			lpDateSelectedView.topMargin = lpMemuBar.topMargin + CommonUtil.dip2px(getContext(), 60);

			// In expired state the no-video image and text hang from the menu bar, and the buy
			// button is pinned 20 px from the bottom.
			if (buyState == 2) {
				lpNoVideoImage.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				lpNoVideoImage.topMargin = lpMemuBar.topMargin + CommonUtil.dip2px(getContext(), 40);

				lpNoVideoText.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				lpNoVideoText.topMargin = lpMemuBar.topMargin + getResources().getDrawable(R.drawable.no_cloud_video).getIntrinsicHeight()
						+ CommonUtil.dip2px(getContext(), 60);

				lpBuy.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				lpBuy.bottomMargin = 20;
			} else {
				// With videos the timeline sits 45dp under the date picker; without them the
				// empty-state image and text take that place.
				if (timelineShown) {
					lpTimeLineLayout.gravity = Gravity.TOP;
					lpTimeLineLayout.topMargin = lpDateSelectedView.topMargin + CommonUtil.dip2px(getContext(), 45);
				} else {
					lpNoVideoImage.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					lpNoVideoImage.topMargin = lpDateSelectedView.topMargin + CommonUtil.dip2px(getContext(), 40);

					lpNoVideoText.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					lpNoVideoText.topMargin = lpNoVideoImage.topMargin + getResources().getDrawable(R.drawable.no_cloud_video).getIntrinsicHeight()
							+ CommonUtil.dip2px(getContext(), 20);
				}
			}
		} else {
			((SuperVideoActivity) hostContext).setTitleBarVisible(false);
			((SuperVideoActivity) hostContext).updateImmersiveStatusBar(true);
			noVideoImage.setVisibility(View.GONE);
			noVideoText.setVisibility(View.GONE);
			menuBar.setVisibility(View.GONE);
			setMenuBarEnable(false);

			dateSelectedView.setBackgroundResourceId(R.drawable.horizontal_button_bg);
			lpPlayButton.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			// In landscape the video fills the width, so the play button is centred on
			// viewSize.first, which is now the height.
			lpPlayButton.topMargin = (viewSize.first - menuBarOffset) / 2;
			lpLoadingImage.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			lpLoadingImage.topMargin = lpPlayButton.topMargin;
			lpTimeLineLayout.gravity = Gravity.BOTTOM;
			lpTimeLineLayout.bottomMargin = 0;
			// The pair's values swap places here, since the screen is turned.
			lpVideoLayoutLayout.width = viewSize.second;
			lpVideoLayoutLayout.height = viewSize.first;

			lpDateSelectedView.gravity = Gravity.TOP | Gravity.LEFT;
			// The date picker floats over the video at a fixed 310dp from the left and 16dp from
			// the top.
			lpDateSelectedView.leftMargin = CommonUtil.dip2px(getContext(), 310);
			lpDateSelectedView.topMargin = CommonUtil.dip2px(getContext(), 16);
			lpSelf.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lpSelf.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		setLayoutParams(lpSelf);
		videoLayout.setLayoutParams(lpVideoLayoutLayout);
		playButton.setLayoutParams(lpPlayButton);
		timeLineLayout.setLayoutParams(lpTimeLineLayout);
		loadingImage.setLayoutParams(lpLoadingImage);
		// The orientation also goes to the timeline and, below, to the player manager, which is
		// enabled only in portrait.
		timeLineLayout.setViewOrientation(portrait);
		menuBar.setLayoutParams(lpMemuBar);
		dateSelectedView.setLayoutParams(lpDateSelectedView);
		noVideoImage.setLayoutParams(lpNoVideoImage);
		noVideoText.setLayoutParams(lpNoVideoText);
		buyButton.setLayoutParams(lpBuy);

		playerManager.setEnabled(portrait);
	}

	public void playVideoAt(VideoUrlInfo m, long startPosition, boolean play) {
		// The play URL is fetched again by file name and URL; startPosition rides along to the
		// response observer, not in the request.
		requestPlayUrl(m.name, m.url, startPosition, play);
	}

	@Override
	public void onDateChanged(long date) {
		this.selectedDate = date;
		// Clears the old day's list and selection before the new request, so a late tap on play
		// can't start a clip from the old day.
		videoList.clear();
		currentVideo = null;

		pagerView.checkOrientation();
		playerManager.changePlayButton(0);
		// Playback stops before the new list loads.
		playerManager.stopPlayback();

		noVideoImage.setVisibility(View.GONE);
		noVideoText.setVisibility(View.GONE);
		requestVideoInfo(date);
	}

	@Override
	public void onOrientationChanged(boolean portrait) {
		this.portrait = portrait;
		// With a timeline shown only the layout is redone; without one the empty state is shown
		// again for the new orientation.
		if (!timelineShown) {
			timeLineLayout.setVisibility(View.GONE);
			playButton.setClickable(false);
			playButton.setEnabled(false);
			setMenuBarEnable(false);
			if (this.portrait) {
				noVideoImage.setVisibility(View.VISIBLE);
				noVideoText.setVisibility(View.VISIBLE);
				dateSelectedView.setVisibility(View.VISIBLE);
				noVideoText.setText("该时间点没有视频");
			} else {

				noVideoImage.setVisibility(View.GONE);
				noVideoText.setVisibility(View.GONE);
			}
			playerManager.changePlayButton(0);
		}

		updateLayout();
	}

	@Override
	public void capture() {
		// The screenshot is taken on a worker thread so the UI thread stays free.
		ThreadManager.executeOnSubThread(new CloudVideoWebViewScreenshotTask(this));
	}

	@Override
	public void onResume() {
		menuEnabled = true;
		setMenuBarEnable(true);
		dateSelectedView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceive(Intent intent) {
		// A received broadcast turns the menu off and resets the mute flag; in expired state the
		// date picker is hidden too.
		menuEnabled = false;
		setMenuBarEnable(false);
		if (buyState == 2) {
			dateSelectedView.setVisibility(View.GONE);
		}

		muted = false;
	}

	@Override
	public void onMuteChanged(boolean mute) {
		this.muted = mute;
		if (muted) {
			voiceButton.setImageResource(R.drawable.vertical_mutable_selector);
		} else {
			voiceButton.setImageResource(R.drawable.vertical_nomutable_selector);
		}
		// Mute changes from elsewhere update the icon and the web player, but not the mediator,
		// unlike the voice button.
		videoPlugin.setVideoMute(mute);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_btn:
			Intent browserIntent = new Intent(getContext(), CommonWebViewActivity.class);
			// The buy page gets the device id as its din query value.
			browserIntent.putExtra(CommonWebViewActivity.URL_KEY, "http://cloud.example/iot/mobile/cloud_storage/index.html?din="
					+ deviceInfo.din);
			getContext().startActivity(browserIntent);
			break;
		case R.id.image_voice_open:
			// The toggle is passed to the mediator, which handles mute across the player.
			muted = !muted;
			mediator.setMute(muted);
			if (muted) {
				if (portrait) {
					// In portrait the toast sits halfway down the 16:9 video plus 86dp; in
					// landscape it is centred.
					ToastUtil.showToast(getContext(), "静音开启", Gravity.TOP | Gravity.CENTER_HORIZONTAL, (viewSize.first * 9 / 16 + CommonUtil
							.dip2px(getContext(), 86)) / 2);
				} else {
					ToastUtil.showToast(getContext(), "静音开启", Gravity.CENTER, 0);
				}
			} else {
				if (portrait) {
					ToastUtil.showToast(getContext(), "静音关闭", Gravity.TOP | Gravity.CENTER_HORIZONTAL, (viewSize.first * 9 / 16 + CommonUtil
							.dip2px(getContext(), 86)) / 2);
				} else {
					ToastUtil.showToast(getContext(), "静音关闭", Gravity.CENTER, 0);
				}
			}
			// The icon is only swapped in portrait, where the menu bar is shown; updateLayout
			// restores it from muted after a turn back.
			if (portrait) {
				if (muted) {
					voiceButton.setImageResource(R.drawable.vertical_mutable_selector);
				} else {
					voiceButton.setImageResource(R.drawable.vertical_nomutable_selector);
				}
			}
			break;
		case R.id.capture_text:
			mediator.capture();
			break;
		case R.id.image_horizontal_open:
			// Only the requested orientation changes here; the layout is not redone in this
			// branch.
			portrait = !portrait;
			if (portrait) {
				((SuperVideoActivity) hostContext).getOutActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				((SuperVideoActivity) hostContext).getOutActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		case R.id.camera_video_play:
			if (!NetworkUtil.isNetworkAvailable(hostContext)) {
				QQToast.makeText(hostContext, "当前网络连接不可用，请确认后再使用", 2000).show();
				return;
			}
			if (videoList.size() <= 0) {
				QQToast.makeText(hostContext, "当前日期未获取到视频数据", 2000).show();
			} else {
				// The first tap plays the list's first entry from 0. Later taps resume from
				// playParam.startPosition if a cloud URL is known, or else fetch the URL again
				// with play set to false.
				if (currentVideo == null) {
					currentVideo = videoList.get(0);
					playVideoAt(currentVideo, 0, true);
				} else {
					if (!TextUtils.isEmpty(currentVideo.cloudUrl)) {
						videoPlugin.playVideoUrl(currentVideo, playParam.startPosition);
					} else {
						playVideoAt(currentVideo, 0, false);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private void refreshVideoList() {
		// A non-empty list reuses the manager's play param, so its state carries across reloads,
		// and then rewires it to this view's widgets.
		if (videoList.size() > 0) {
			timelineShown = true;
			timeLineLayout.setVisibility(View.VISIBLE);
			timeLineLayout.setUrlInfoList(videoList);
			timeLineLayout.setVideoSelectedListener(this);
			playParam = playerManager.getPlayParam();
			if (playParam == null) {
				playParam = new CloudWebVideoPlayerManager$VideoPlayParam();
			}

			playParam.timeLineLayout = timeLineLayout;
			playParam.videoLayout = videoLayout;
			playParam.playButton = playButton;
			// Each reload starts from position 0 and not paused, and videoInfo is whatever
			// currentVideo is, null after a date change.
			playParam.startPosition = 0;
			playParam.paused = false;
			playParam.videoInfo = currentVideo;

			playerManager.setPlayParam(playParam);
			playerManager.changePlayButton(0);

			playButton.setClickable(true);
			playButton.setEnabled(true);

			setMenuBarEnable(true);
			dateSelectedView.setVisibility(View.VISIBLE);
		} else {
			// An empty list disables play and the menu and stops playback; the empty state shows
			// in portrait, a toast in landscape.
			timelineShown = false;
			timeLineLayout.setVisibility(View.GONE);
			// Clears any animation still running on the play button.
			playButton.clearAnimation();
			playButton.setClickable(false);
			playButton.setEnabled(false);
			setMenuBarEnable(false);
			if (portrait) {
				noVideoImage.setVisibility(View.VISIBLE);
				noVideoText.setVisibility(View.VISIBLE);
				dateSelectedView.setVisibility(View.VISIBLE);
				noVideoText.setText("该时间点没有视频");
			} else {
				noVideoImage.setVisibility(View.GONE);
				noVideoText.setVisibility(View.GONE);
				ToastUtil.showToast(hostContext, "该时间点没有视频", Gravity.CENTER, 0);
			}
			playerManager.changePlayButton(0);
			playerManager.stopPlayback();
		}

		updateLayout();
	}

	@Override
	public void onVideoSelected(VideoUrlInfo currentVideoInfo, long selectedTimeMillis) {
		if (QLog.isColorLevel()) {
			QLog.e("CloudVideoView1", 2, "onSelectedVideo VideoUrlInfo =" + currentVideoInfo.toString());
			if (currentVideo != null) {
				QLog.e("CloudVideoView1", 2, "onSelectedVideo mCurrentVideoInfo =" + currentVideo.toString());
			} else {
				QLog.e("CloudVideoView1", 2, "onSelectedVideo mCurrentVideoInfo is null ");
			}
		}
		// Two clips count as the same when their url strings match; currentVideo.url must be
		// non-null here.
		if (currentVideo != null && currentVideo.url.equals(currentVideoInfo.url)) {
			// Without a cloud URL the offset is stored and a play URL is fetched; this branch does
			// not push the param back to the manager.
			if (TextUtils.isEmpty(currentVideo.cloudUrl)) {
				playParam = playerManager.getPlayParam();
				if (playParam == null) {
					playParam = new CloudWebVideoPlayerManager$VideoPlayParam();
				}
				playParam.timeLineLayout = timeLineLayout;
				playParam.videoLayout = videoLayout;
				playParam.playButton = playButton;
				// The offset is the picked time minus the clip start, cut to int; a clip starting
				// at 1000 picked at 61000 starts 60000 ms in.
				playParam.startPosition = (int) (selectedTimeMillis - currentVideo.startTime);
				playParam.videoInfo = currentVideo;
				playParam.paused = false;
				playVideoAt(currentVideo, playParam.startPosition, true);
			} else {
				// With a cloud URL the player plays at once through the plugin, with no server
				// round trip.
				currentVideo = currentVideoInfo;
				playParam = playerManager.getPlayParam();
				if (playParam == null) {
					playParam = new CloudWebVideoPlayerManager$VideoPlayParam();
				}
				playParam.timeLineLayout = timeLineLayout;
				playParam.videoLayout = videoLayout;
				playParam.playButton = playButton;
				playParam.startPosition = (int) (selectedTimeMillis - currentVideo.startTime);
				playParam.videoInfo = currentVideo;
				playParam.paused = false;
				playerManager.setPlayParam(playParam);
				videoPlugin.playVideoUrl(currentVideo, selectedTimeMillis - currentVideo.startTime);
			}
		} else {
			// A different clip becomes current and its play URL is fetched, starting at the picked
			// offset.
			currentVideo = currentVideoInfo;
			playParam = playerManager.getPlayParam();
			if (playParam == null) {
				playParam = new CloudWebVideoPlayerManager$VideoPlayParam();
			}
			playParam.timeLineLayout = timeLineLayout;
			playParam.videoLayout = videoLayout;
			playParam.playButton = playButton;
			playParam.startPosition = (int) (selectedTimeMillis - currentVideo.startTime);
			playParam.videoInfo = currentVideo;
			playParam.paused = false;
			playVideoAt(currentVideo, playParam.startPosition, true);
		}
	}

	public void onPlaybackStateChanged(boolean pausedByUser) {
		this.pausedByUser = pausedByUser;
		if (playParam != null) {
			// Any call marks the param as paused, but only a user pause stops the player manager.
			playParam.paused = true;
		}
		if (this.pausedByUser == true) {
			playerManager.stopPlayback();
		}
	}

	/**
	 * Despite the parameter's name, this moves to the entry before the ended clip in videoList.
	 */
	public void playPreviousVideo(VideoUrlInfo currentVideo) {
		if (videoList.size() > 0) {
			int currentVideoIndex = -1;
			for (int i = 0; i < videoList.size(); i++) {
				VideoUrlInfo VUI = videoList.get(i);
				// Entries match on start and end time; the loop doesn't stop early, so with
				// duplicates the last match wins.
				if (VUI.startTime == currentVideo.startTime && VUI.endTime == currentVideo.endTime) {
					currentVideoIndex = i;
				}
			}
			if (currentVideoIndex != -1) {
				int prevVideoIndex = currentVideoIndex - 1;
				// With three entries and the ended clip at index 2, index 1 is played from its own
				// start, so its offset is 0; at index 0 nothing happens.
				if (prevVideoIndex >= 0 && prevVideoIndex <= videoList.size() - 1) {
					VideoUrlInfo video = videoList.get(prevVideoIndex);
					onVideoSelected(video, video.startTime);
				}
			}
		}
	}

	@Override
	public void onVisibilityChanged(boolean visibility) {
		super.onVisibilityChanged(visibility);
		// Hiding or showing this page always stops playback and resets the menu and the mute flag.
		playerManager.stopPlayback();
		setMenuBarEnable(false);
		menuEnabled = false;
		muted = false;

	}

	public void release(Context context) {
		// The manager is destroyed first, then the web view and its plugin engine.
		playerManager.destroy();
		if (this.webView != null)
		  {
		    WebViewPluginEngine localWebViewPluginEngine = this.webView.getPluginEngine();
		    if (localWebViewPluginEngine != null)
		    {
		      // Sends the engine a fixed event code for the current URL before onDestroy, so the
		      // plugins see the teardown.
		      localWebViewPluginEngine.handleEvent(this.webView.getUrl(), 8589934596L, null);
		      localWebViewPluginEngine.onDestroy();
		    }
		    // The web view is taken out of its parent before destroy is called, and the field is
		    // nulled so no later call reaches a destroyed view.
		    this.videoLayout.removeAllViews();
		    this.webView.destroy();
		    this.webView = null;
		  }
	}

	public void requestVideoInfo(long timeInMill) {
		// The progress dialog goes up before the request, and the observer can close it through
		// accessDismissProgress.
		showProgressDialog();
		Bundle data = new Bundle();
		data.putInt("seq", 0);
		data.putString("uin", appInterface.getCurrentAccountUin());
		data.putInt("bSdin", 0);
		data.putString("sdin", "0");
		String din = String.valueOf(deviceInfo.din);
		data.putString("din", din);
		// Only the local calendar day of timeInMill is sent, so any time within a day asks for the
		// same list.
		String datetime = DateFormat.format("yyyy-MM-dd", timeInMill).toString();
		data.putString("datetime", datetime);
		TicketManager m = (TicketManager) appInterface.getManager(2);
		String skey = m.getSkey(appInterface.getAccount());
		// The request carries the account and its skey as a cookie-style header string.
		String host = "uin=o0" + appInterface.getAccount() + "; skey=" + skey;
		// The response goes to the list observer, which gets this view.
		SmartDeviceUtil.sendRequest("device_get_vod_GetFileInfoByName", data, 1, host, appInterface,
				new CloudVideoWebViewVideoListObserver(this));
	}

	// Parses a timestamp made of six '-' separated fields: year, month, day, hour, minute, second.
	private long parseTimeMillis(String timeStamp) {
		// The month field is 1-based in the string, so 1 is subtracted for Calendar. Fewer than
		// six fields throws ArrayIndexOutOfBoundsException, and a non-numeric field throws
		// NumberFormatException.
		String[] tt = timeStamp.split("-");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, Integer.valueOf(tt[0]));
		c.set(Calendar.MONTH, Integer.valueOf(tt[1]) - 1);
		c.set(Calendar.DATE, Integer.valueOf(tt[2]));
		c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(tt[3]));
		c.set(Calendar.MINUTE, Integer.valueOf(tt[4]));
		c.set(Calendar.SECOND, Integer.valueOf(tt[5]));
		// Read in the default time zone, and the milliseconds field keeps whatever
		// Calendar.getInstance had.
		return c.getTimeInMillis();
	}

	private void requestPlayUrl(String name, String url, long timeStamp, boolean play) {
		Bundle data = new Bundle();
		data.putString("uin", appInterface.getCurrentAccountUin());
		data.putInt("bSdin", 0);
		data.putString("sdin", "0");
		String din = String.valueOf(deviceInfo.din);
		data.putString("din", din);
		data.putString("filename", name);
		// A fresh random value makes each URL request differ from the last.
		double r = Math.random();
		data.putString("_r", String.valueOf(r));
		data.putString("url", url);
		TicketManager m = (TicketManager) appInterface.getManager(2);
		String skey = m.getSkey(appInterface.getAccount());
		String host = "uin=o0" + appInterface.getAccount() + "; skey=" + skey;
		// timeStamp isn't sent; it is kept in the observer to use as the start position once the
		// URL comes back.
		SmartDeviceUtil.sendRequest("get_cloud_storage_url", data, 1, host, appInterface, new CloudVideoWebViewStorageUrlObserver(
				this, timeStamp));
	}
}
