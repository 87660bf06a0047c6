/*
 * Plays a camera device's video in a full activity, either live or from its recordings, with
 * push-to-talk, mute, definition, screen capture, pan commands and a scrollable timeline. onCreate
 * reads the device from the intent and picks videoSdkType: 0 and 1 select the two
 * DeviceVideoController session kinds, and 2 selects an RTMP stream. It then builds the views and
 * registers a broadcast receiver for session, audio, upgrade and device events, and
 * applyLayoutParams places every view for portrait or for a landscape made by rotating views.
 * Pressing play requests the stream; onDataReceived, the timeline callbacks and button clicks then
 * move the shared playState among idle, live, switching and history, and post numbered messages to
 * messageHandler. playbackTime, timeRanges and currentTimeRange are shared between the timeline
 * callbacks and the range checks, and the static forwarders at the end let helper classes read and
 * change these private fields.
 */
package com.tencent.device.av;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.av.opengl.GraphicRenderMgr;
import com.tencent.av.opengl.ui.GLView;
import com.tencent.av.opengl.utils.Utils;
import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.activities.DeviceSettingActivity;
import com.tencent.device.activities.DeviceUnBindActivity;
import com.tencent.device.activities.LightAppMoreActivity;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.face.FaceRecognizeProtocol;
import com.tencent.device.face.FaceRecognizeProxy;
import com.tencent.device.face.callback.FaceRecognizeRspListener;
import com.tencent.device.ipc.SmartDeviceIPCRemote;
import com.tencent.device.lightapp.AppBaseActivity;
import com.tencent.device.lightapp.webViewPlugin.DeviceWebViewProxyPlugin;
import com.tencent.device.lightapp.webViewPlugin.SmartDeviceWebviewPlugin;
import com.tencent.device.lightapp.webViewPlugin.VideoActivityWebViewPlugin;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.ota.entity.LocalUpdateState;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.device.utils.LightAppUtil;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.device.utils.UniAgentHelper;
import com.tencent.device.widget.LoadingWidget;
import com.tencent.mfsdk.LeakInspector.ActivityLeakSolution;
import com.tencent.mobileqq.activity.aio.AIOUtils;
import com.tencent.mobileqq.activity.selectmember.SelectMemberActivity;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.msf.sdk.SettingCloneUtil;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.DisplayUtils;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.webprocess.WebAccelerateHelper;
import com.tencent.mobileqq.webview.swift.WebViewPluginEngine;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.open.adapter.CommonDataAdapter;
import com.tencent.open.base.StringAddition;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.widget.ActionSheet;
import com.tencent.widget.ActionSheetHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VideoActivityLongClickListener;
import unnamed.VideoActivityShowMenuTask;
import unnamed.VideoActivityHideMenuTask;
import unnamed.VideoActivityStartTask;
import unnamed.VideoActivityNoopLongClickListener;
import unnamed.VideoFaceInfoListener;
import unnamed.VideoActivityRefreshTask;
import unnamed.VideoActivityStopRtmpThread;
import unnamed.VideoWebViewClient;
import unnamed.VideoActivityClickListener;
import unnamed.VideoActivityMenuClickListener;
import unnamed.VideoActivityMenuShowListener;
import unnamed.VideoActivityMenuItemClickListener;
import unnamed.VideoActivityEmptyAgentCallback;
import unnamed.VideoActivityReportCallback;
import unnamed.ObserverUpdateTask;
import unnamed.VideoActivityPlatformControlTimerTask;
import unnamed.VideoActivityReceiver;
import unnamed.VideoTouchListener;
import unnamed.VideoGestureListener;
import unnamed.ShapeInfoPoller;
import unnamed.VideoActivityHandler;

/**
 * The activity is its own listener for views, dialog buttons, captured audio, received frames,
 * timeline progress and the IPC remote's Observable, so each callback below branches on a view id
 * or on playState rather than on separate listener objects.
 */
public class VideoActivity extends AppBaseActivity implements DialogInterface.OnClickListener, View.OnClickListener,
        View.OnTouchListener, AudioRecorder$AudioRecvCallBack, DeviceVideoController$VideoRecvCallBack,
        VideoTimeLine$OnProgressChangeListener, Observer {

    /**
     * Values of playState. switchToHistory sets the switching-history state; onDataReceived moves
     * it to history once a frame falls in the requested window; resumeLive sets live or
     * switching-live depending on videoSdkType; stopVideoAndShowLive resets to idle. Direction
     * commands are refused in the two history states.
     */
    private static final int STATE_IDLE = 0;

    private static final int STATE_LIVE = 1;

    private static final int STATE_SWITCHING_LIVE = 2;

    private static final int STATE_HISTORY = 3;

    private static final int STATE_SWITCHING_HISTORY = 4;

    /**
     * Result code that LightAppMoreActivity's caller checks for REQUEST_OPEN_MORE; together with a
     * true "refresh" extra it reloads the embedded web view.
     */
    public static final int RESULT_REFRESH = 10002;

    static final String LOG_TAG = "smartdevice::av.video_activity";

    public static final int DEFAULT_TALK_TIMEOUT = 10;

    /**
     * Key read through SettingCloneUtil under the device uin as a string, defaulting to false, and
     * only when this user is the device's admin.
     */
    private static final String KEY_FACE_REGISTER = "device_face_register";

    /**
     * Name of the multi-process SharedPreferences file; onResume reads a boolean from it keyed as
     * device uin + "_lock_red_dot_show_" + current account uin.
     */
    private static final String KEY_LOCK_RED_DOT = "lock_red_dot_show";

    private static final String KEY_TIMELINE_GUIDE = "timeline_guide_show";

    private static final int DEFAULT_PROGRESS_DELAY = 10;

    private static final String KEY_VIDEO_GUIDE = "video_guide_show";

    /**
     * Data point id stored in the field; it is not referenced by the code shown in this file.
     */
    private static final int EXTRA_DATA_POINT_ID = 11009;

    /**
     * Prefixes for the keys in the "qsmart_preference" file, with the device din appended;
     * saveSdkInfo writes them and resolveVideoSdkType reads them back when deviceInfo lacks a
     * version or platform.
     */
    private static final String PREF_SDK_PLATFORM_PREFIX = "device_sdk_plt_";

    private static final String PREF_SDK_VERSION_PREFIX = "device_sdk_ver_";

    /**
     * What codes sent to messageHandler mean in this file: MSG_PLAY_STATE carries a state in arg1,
     * MSG_HISTORY_FRAME is sent for each accepted history frame, MSG_SEEK_END fires 1200 ms after
     * a scroll ends, MSG_RESUME_LIVE carries the state from scheduleStateMessage, and the talk and
     * mute codes come from web page commands.
     */
    private static final int MSG_HIDE_GUIDE = 0;
    private static final int MSG_TIME_COUNT = 1;
    private static final int MSG_PLAY_STATE = 2;
    private static final int MSG_HISTORY_FRAME = 3;
    private static final int MSG_SHOW_TIP = 4;
    private static final int MSG_SEEK_END = 5;
    private static final int MSG_START_TALK = 6;
    private static final int MSG_STOP_TALK = 7;
    private static final int MSG_TOGGLE_MUTE = 8;
    private static final int MSG_TIMELINE_TICK = 9;
    private static final int MSG_RESUME_LIVE = 10;

    /**
     * Request code for the member picker started by selectMember.
     */
    private static final int REQUEST_SELECT_MEMBER = 10000;

    /**
     * Request code for LightAppMoreActivity; onActivityResult pairs it with RESULT_REFRESH.
     */
    private static final int REQUEST_OPEN_MORE = 10001;

    // 连续越界的次数
    private int retryCount;

    private boolean showMoreButton;

    /**
     * Starts from the cached setting in onCreate for admins; setFaceRegistered lets the face-info
     * listener store the server's answer.
     */
    private boolean isFaceRegistered;

    /**
     * Stores the flag on the given activity and returns the same value, so the caller can assign
     * and test it in one expression.
     */
    public static boolean setFaceRegistered(VideoActivity act, boolean registered) {
        act.isFaceRegistered = registered;
        return registered;
    }

    private boolean showCameraReverse;

    // 正在调整时间刻度
    private boolean isScaling;

    // 正在拖动时间轴
    private boolean isSeeking;

    /**
     * "timeline_guide_show" preferences, handed out by getTimeLineGuidePrefs.
     */
    private SharedPreferences timelineGuidePrefs;

    /**
     * Frame animation from the device_camera_av_talking drawable; startTalk attaches and starts it
     * on talkAnimView and stopTalk stops and detaches it.
     */
    private AnimationDrawable talkAnimation;

    private Vibrator vibrator;

    // 清晰度按钮
    public Button hdButton;

    /**
     * Found only inside initWebView, so it stays null unless a web view was created; the layout
     * code checks webView before touching it.
     */
    FrameLayout webContainer;

    private ImageButton definitionHighButton;

    // 播放按钮
    public ImageView playButton;

    public LinearLayout bottomBar;

    private RelativeLayout platformLayout;

    // 信息浮层
    public TextView logInfoView;

    /**
     * Created only by initWebView, which onCreate calls for public devices and IP cameras;
     * otherwise it stays null and the web-related branches are skipped.
     */
    public CustomWebView webView;

    /**
     * Read by toggleMute and released by releaseAudio; while it is null, toggleMute changes
     * neither the volume nor the mute icon.
     */
    public AudioPlayer audioPlayer;

    public AudioRecorder audioRecorder;

    private RtmpAudioPlayer rtmpAudioPlayer;

    private TimeCountThread timeCountThread;

    /**
     * Range that holds the current playback position; findRangeIndexByTime, seekToPreviousRange
     * and checkHistoryProgress update it, and checkHistoryProgress reads it without a null check
     * when videoSdkType is not 0.
     */
    private VideoItemTimeRange currentTimeRange;

    /**
     * Shows the other viewers of the stream in portrait; whether it shows changes screenHeight and
     * the video's top offset, so addViewer and removeViewer rerun the layout when that changes.
     */
    VideoMultiViewerBanner viewerBanner;

    // 时间轴
    private VideoTimeLine timeLine;

    /**
     * Exists only when adminFlag is 1; requestFaceInfo dereferences it, so it can only be called
     * after the admin branch in onCreate.
     */
    private FaceRecognizeProxy faceProxy;

    private VideoActivityWebViewPlugin webViewPlugin;

    private LoadingWidget loadingWidget;

    // 升级对话框
    private QQCustomDialog updateDialog;

    private QQToast toast;

    /**
     * Carries the numbered messages and posted tasks; onDestroy removes some message codes and
     * then sets it to null, so anything that posts after that point would hit a null field.
     */
    private VideoActivityHandler messageHandler;

    /**
     * Feature ids supported by the device, copied from mSettingInfo.supportedFeatures; when
     * mSettingInfo is null it stays null and every feature-dependent button keeps its layout
     * default.
     */
    public ArrayList lightAppFlags;

    // 方向控制的冷却计时
    private Timer switchTimer;

    /**
     * Indexes into actionSheetTitles, one per sheet row; -1 marks an empty slot that
     * showActionSheet skips.
     */
    public int[] actionSheetItems;

    /**
     * Loaded once from a string-array resource; slot 4 is then replaced with the menu text built
     * from mSettingInfo.
     */
    public String[] actionSheetTitles;

    private SharedPreferences guidePrefs;

    Button captureButton;

    private FrameLayout bottomSeparator;

    private ImageButton definitionMidButton;

    // 全屏按钮
    ImageView fullscreenButton;

    protected LinearLayout statusContainer;

    private RelativeLayout playRecordTipContainer;

    // 左上角返回按钮
    TextView returnButton;

    /**
     * Counting thread started by resumeLive for videoSdkType 1 or 2 when isLiveReconnect is set;
     * it reports to messageHandler.
     */
    private TimeCountThread historyTimeCountThread;

    /**
     * Time of the previous call to isDoubleClickWithin2s.
     */
    private long lastClickTime;

    Button talkButton;

    private FrameLayout timelineContainer;

    private ImageButton definitionLowButton;

    // 摄像头反转
    ImageView reversalButton;

    private LinearLayout definitionBar;

    /**
     * Server time taken when the timeline is set up or reset; onScrolling shows the live label for
     * any position at or after it.
     */
    private long liveTime;

    // 静音按钮
    Button muteButton;

    private FrameLayout rootFrame;

    // 底图
    public ImageView bgLogoView;

    // 竖屏引导
    private LinearLayout cameraGuideLayout;

    /**
     * Position in milliseconds of server time that history playback targets; onDataReceived
     * overwrites it with each accepted frame's timestamp.
     */
    private long playbackTime;

    Button moreButton;

    // 引导页
    private FrameLayout guideView;

    // 伸缩引导
    private LinearLayout scaleGuideLayout;

    private TextView playRecordTipView;

    /**
     * Upper bound of the requested history window, set through setHistoryEndTime; onDataReceived
     * uses it to decide whether a frame belongs to the requested window.
     */
    private long historyEndTime;

    // 无SD卡引导
    private LinearLayout sdcardGuideLayout;

    private TextView cameraTipView;

    /**
     * Cleared to 0 by stopVideoAndShowLive; other uses go through its public access.
     */
    public int pendingState;

    /**
     * Set by switchToHistory; onDataReceived gives up switching after 15000 ms from this time.
     */
    private long switchStartTime;

    // 圆环背景
    private ImageView talkBgView;

    // 无SD卡提示区
    private LinearLayout sdcardNotExistLayout;

    /**
     * True only when the device advertises feature 200021, and forced to false for public devices
     * before the timeline views are laid out.
     */
    public boolean isLightAppSupportsTimeline;

    /**
     * Time of the last live/history switch; scheduleStateMessage keeps at least 1500 ms between it
     * and a queued state message.
     */
    private long lastSwitchTime;

    // 圆环前景
    private ImageView talkAnimView;

    // 半透明背景
    private LinearLayout blankLayout;

    /**
     * True only with feature 200022 and a non-empty parameter for it, which is the URL openMoreUrl
     * opens from the more button.
     */
    protected boolean showDefinitionMore;

    // 回到直播
    private ImageView backToLiveView;

    /**
     * Translucent full-screen layer added under guideView when a guide is shown and removed again
     * by hideGuides.
     */
    private LinearLayout overlayLayout2;

    /**
     * Set from feature 200025; it makes onCreate create the web view, and the layout then gives
     * that page the space below the video.
     */
    protected boolean isIpCamera;

    // 红点
    private ImageView moreRedDot;

    /**
     * When true, portrait layout keeps the video at the top instead of centering it in the upper
     * part of the screen.
     */
    protected boolean keepVideoOnTop;

    // 全屏按钮(竖版)
    private ImageView verticalFullscreenButton;

    // 引导关闭按钮
    private ImageView guideCloseView;

    public boolean isSwitching;

    /**
     * RTMP stream address from the intent; for a public device its presence alone selects
     * videoSdkType 2.
     */
    private String rtmpUrl;

    /**
     * Read and written only through isHistoryPlaying and setHistoryPlaying.
     */
    private boolean historyLoaded;

    // 半透明背景已加载
    private boolean blankAttached;

    /**
     * Landscape control visibility, flipped by toggleControls and forced true whenever the
     * landscape layout is applied.
     */
    private boolean controlsVisible;

    /**
     * Set by setForceQuitUpdate; the next onResume clears it and finishes the activity.
     */
    private boolean pendingFinish;

    private boolean showLockTip;

    /**
     * Set to the inverse of the value given to setNewVersionDevice; when true, onDataReceived adds
     * frame timestamps to TimeLineDataManager.baseTime instead of treating them as seconds.
     */
    private boolean isTimestampRelative;

    // 是否需要升级sdk
    private boolean needSdkUpgrade;

    /**
     * Parsed from the "uin" intent extra, which must be a decimal string; Long.parseLong throws on
     * null or non-numeric text.
     */
    public long uin = 0L;

    int deviceType = 0;

    public String uinName = "";

    String account = "";

    /**
     * Copied from deviceInfo.isAdmin; 1 enables the face-registration lookup in onCreate.
     */
    public int adminFlag = -1;

    OrientationEventListener orientationListener = null;

    VideoActivityReceiver screenReceiver = null;

    DeviceGLRootView glRootView = null;

    // videoView渲染层
    public DeviceGLVideoView glVideoView = null;

    GLView.OnTouchListener glTouchListener = null;

    public GestureDetector gestureDetector = null;

    // 竖屏模式
    public boolean isPortrait = false;

    /**
     * Flipped only by toggleMute, and only while audioPlayer exists.
     */
    public boolean isMuted = false;

    public boolean isLogInfoShown = false;

    Runnable logInfoRunnable = null;

    /**
     * False means no recordings are available; with timeline support that makes the layout and
     * hideGuides show the blank overlay and the no-SD-card tip over the timeline.
     */
    private boolean isLocalTimeline = true;

    // 视频开始时间
    public long videoStartTime = 0L;

    // 账号
    String appAccount = "";

    // 视频是否已经开始播放
    public boolean isVideoPlaying = false;

    /**
     * Usable height for layout: the display height minus the timeline dimension and a margin (75
     * px in onCreate, the status bar height in updateScreenHeight), and minus the banner height in
     * portrait while the banner shows.
     */
    int screenHeight = 0;

    int screenWidth = 0;

    /**
     * Set from feature 200003, then forced to false for public devices; it gates
     * sendDirectionCommand and the rotate guide.
     */
    public boolean supportsDirectionControl = true;

    public Boolean fromChatActivity = false;

    /**
     * Both frames get their timestamp zeroed on every finished scroll, so frames from before the
     * seek do not count as the current position.
     */
    private VideoFrame currentFrame = new VideoFrame();

    private VideoFrame historyFrame = new VideoFrame();

    /**
     * Recorded ranges from TimeLineDataManager, with the newest first: reaching the end of the
     * range whose endTime equals element 0's endTime returns to live, and every other range moves
     * on to index - 1.
     */
    private List timeRanges = new ArrayList<>();

    /**
     * One of the STATE_ constants; it starts idle.
     */
    private int playState = 0;

    /**
     * Cleared the first time the landscape layout runs; after that, portrait layouts show the
     * play-record tip container.
     */
    private boolean firstLaunch = true;

    /**
     * 0 and 1 pick which DeviceVideoController request and close calls are used, and 2 means RTMP;
     * resolveVideoSdkType sets it and updateDeviceInfo can change it after start.
     */
    private int videoSdkType = 1;

    // onStop时是否关闭视频
    private boolean stopVideoOnStop = true;

    public String[] definitionNames = {"\u6d41\u7545", "\u6807\u6e05", "\u9ad8\u6e05"};

    /**
     * Passed to TimeLineDataManager.requestHistoryVideoList; setDefinitionLevel changes it and
     * posts a refresh.
     */
    private int definitionLevel = 1;

    public boolean isTalking = false;

    public long[] unusedTimes = null;

    /**
     * Cleared after each direction command so that repeated presses are ignored until
     * switchTimer's task runs 500 ms later; stopVideoAndShowLive also sets it back to true.
     */
    public boolean canSwitchDirection = true;

    public String lastCookieValue = "";

    /**
     * In resumeLive, decides for videoSdkType 1 or 2 whether a new counting thread starts; it is
     * set again on each switch to live for type 0.
     */
    private boolean isLiveReconnect = true;

    /**
     * Registered with faceProxy in onCreate, before the first request, so the first face-info
     * reply reaches it.
     */
    FaceRecognizeRspListener faceRecognizeListener = new VideoFaceInfoListener(this);

    /**
     * Starts at 3 and matches the preselected high button; setDefinition ignores a request for the
     * level already set, so an initial parameter of 3 changes nothing.
     */
    int currentDefinition = 3;

    /**
     * Cached status bar height; 0 means not measured yet, and getStatusBarHeight measures again on
     * each call while it stays 0.
     */
    int statusBarHeight = 0;

    /**
     * The setup order matters: videoSdkType is resolved before anything uses it, the feature flags
     * are parsed before the timeline views read them, the timeline exists before initGlView hands
     * it to the video view, and applyLayoutParams runs last because it reads nearly every view
     * found here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keeps one screen per device: an earlier VideoActivity stored in
        // DeviceManager.activityMap under the same uin string is finished and removed from the
        // map.
        String curCreatActivityUin = getIntent().getStringExtra("uin");
        Activity prevActivity = (Activity) DeviceManager.activityMap.get(curCreatActivityUin);
        if (prevActivity != null)
        {
            ((VideoActivity) prevActivity).finish();
            DeviceManager.activityMap.remove(curCreatActivityUin);
        }
        Intent intent = super.getIntent();

        // rtmpUrl is read before resolveVideoSdkType, which uses it to choose type 2 for public
        // devices; saveSdkInfo then caches the device's SDK version and platform for later
        // launches.
        this.rtmpUrl = intent.getStringExtra("rtmp_url");
        this.uin = Long.parseLong(intent.getStringExtra("uin"));
        this.resolveVideoSdkType();
        this.saveSdkInfo();

        if (QLog.isColorLevel()) {
            QLog.d("SDKQQAgentPerf", 2, "liteAppShow:" + System.currentTimeMillis());
        }

        // These window flags let the screen appear over the keyguard, switch the display on and
        // keep it on while the activity is visible.
        super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置内容视图
        super.setContentView(R.layout.device_camera_av);
        rootFrame = (FrameLayout) super.findViewById(R.id.device_camera_av);

        // Built now but attached to rootFrame only when a guide is shown; its color is the same
        // one used for the timeline's blank overlay.
        overlayLayout2 = new LinearLayout(this);
        overlayLayout2.setBackgroundDrawable(new ColorDrawable(
                this.getResources().getColor(R.color.video_parent_hide)));

        // 加载引导页布局文件
        guideView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.device_camera_guide, null);

        // Intent extras: devicetype defaults to 0 and bFromChatActivity to false, while account
        // and uinname can be null when absent.
        this.deviceType = intent.getIntExtra("devicetype", 0);
        this.account = intent.getStringExtra("account");
        this.adminFlag = this.deviceInfo.isAdmin;
        this.uinName = intent.getStringExtra("uinname");
        this.fromChatActivity = intent.getBooleanExtra("bFromChatActivity", false);

        // Created before any code below that posts to it, including the face request's listener
        // and the timeline callbacks.
        messageHandler = new VideoActivityHandler(this, this);

        toast = new QQToast(this);

        //如果是管理员 则获取人脸是否注册
        if (this.adminFlag == 1) {
            // Admin-only path: the cached face flag is read first, then the proxy is created and
            // the listener is added before requestFaceInfo sends, so the answer can update the
            // flag.
            isFaceRegistered = SettingCloneUtil.readValue(this, String.valueOf(uin), null, KEY_FACE_REGISTER, false);
            faceProxy = new FaceRecognizeProxy(this.uin, this, this.appInterface);
            faceProxy.addListener(this.faceRecognizeListener);
            requestFaceInfo();
        }

        // Without setting info, lightAppFlags stays null, and so the timeline, HD, talk, direction
        // and more features stay at their defaults.
        if (this.mSettingInfo != null) {
            this.lightAppFlags = this.mSettingInfo.supportedFeatures;
        }

        inflateViews();

        //公用设备
        if (this.isPublicDevice) {
            // Public devices report their use to the server with a "CommDevSvr.useDevice" request
            // carrying the din.
            loadUseDeviceInfo();
        }

        this.setDeviceName(this.uinName);
        // Sets the online subtitle from the server device list and, when resolveVideoSdkType
        // flagged an upgrade, may replace the SDK info and videoSdkType.
        this.loadServerDeviceStatus();

        this.initTitleBar(intent);
        this.initHeaderButtons();

        // The receiver handles the listed session, audio, data point, remark, unbind, upgrade,
        // device list, RTMP, history and viewer actions plus screen-off; onDestroy unregisters it.
        this.screenReceiver = new VideoActivityReceiver(this);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("SmartDevice_AVSessionClose");
        intentfilter.addAction("SmartDevice_AVNetInfo");
        intentfilter.addAction("SmartDevice_AudioData");
        intentfilter.addAction("SmartDevice_AVSessionConnect");
        intentfilter.addAction("SmartDevice_DeviceSetRemarkRst");
        intentfilter.addAction("SmartDevice_AVSessionTimeout");
        intentfilter.addAction("SmartDevice_receiveDPMsg");
        intentfilter.addAction("SmartDevice_DeviceUnBindRst");
        intentfilter.addAction("ota_notifystartcheck");
        intentfilter.addAction("ota_notifyendcheck");
        intentfilter.addAction("ota_notifyforcequitupdate");
        intentfilter.addAction("SmartDevice_devListChang");
        intentfilter.addAction("onFaceManagementOpen");
        intentfilter.addAction("SmartDevice_RTMPAudioData");
        intentfilter.addAction("SmartDevice_RTMPNotify");
        intentfilter.addAction("OnHistoryVideoResponse");
        intentfilter.addAction("SmartDevice_VideoUserChange");
        intentfilter.addAction(Intent.ACTION_SCREEN_OFF);
        super.registerReceiver(this.screenReceiver, intentfilter);

        //管理员强制检查升级
        if (isAdmin()) {
            // An admin's open triggers a forced upgrade query for the device din.
            DeviceCheckUpgrade.getInstance().queryUpgrade(this.deviceInfo.din, true);
        }

        // parseLightAppFlags must follow the lightAppFlags assignment; the public-device override
        // then turns timeline support off before initTimelineViews reads it.
        this.parseLightAppFlags();
        this.readLockFlag();

        //公用设备无录像
        if (this.isPublicDevice) {
            this.isLightAppSupportsTimeline = false;
        }

        // Must come before initGlView, which passes timeLine to the new video view.
        this.initTimelineViews();
        this.onInitLayout();
        this.onInitData();

        // The controller is initialised with the application context before the audio and jitter
        // options are set for the chosen SDK type; updateDeviceInfo repeats these three settings
        // if the type changes later.
        DeviceVideoController.getInstance().initController(super.getApplicationContext());

        this.initGlView();
        DeviceVideoController.getInstance().setAudioDataSendByDefault(videoSdkType, false);
        DeviceVideoController.getInstance().setAudioDataSink(videoSdkType, false);
        DeviceVideoController.getInstance().setVideoJitterLength(videoSdkType, 300);

        this.logInfoView = (TextView) super.findViewById(R.id.logInfo);
        bottomSeparator = (FrameLayout) super.findViewById(R.id.av_bottombar_sep);

        hdButton = (Button) super.findViewById(R.id.av_video_hd);
        captureButton = (Button) super.findViewById(R.id.av_video_capture);
        talkButton = (Button) super.findViewById(R.id.av_video_talk);
        muteButton = (Button) super.findViewById(R.id.av_video_mute);
        moreButton = (Button) super.findViewById(R.id.av_video_more);
        reversalButton = (ImageView) super.findViewById(R.id.camera_video_reversal);

        hdButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // The four bottom buttons start disabled and half transparent until video plays; each must
        // already have a top compound drawable, because setControlButtonsEnabled changes the alpha
        // of drawable index 1.
        this.setControlButtonsEnabled(false);
        this.titleText.setOnLongClickListener(new VideoActivityLongClickListener(this));

        //有使用权发一次心跳
        if (this.deviceInfo.userStatus == 20) {
            // A user status of 20 sends one ping to the device at open.
            this.sendPing();
        }

        //上报视频打开数
        int flagint = 0;
        boolean showHd;
        // Reads each feature flag once, sets the matching button visibility, and builds the
        // bitmask reported as "Usr_IPC_Open".
        if (this.lightAppFlags != null) {
            showHd = this.lightAppFlags.contains(200001);
            boolean showTalk = this.lightAppFlags.contains(200017);
            this.supportsDirectionControl = this.lightAppFlags.contains(200003);
            this.showDefinitionMore = this.lightAppFlags.contains(200022)
                    && !TextUtils.isEmpty((CharSequence) this.mSettingInfo.functionParams.get(200022));
            this.showMoreButton = this.lightAppFlags.contains(200023);
            this.isIpCamera = this.lightAppFlags.contains(200025);
            this.showCameraReverse = this.lightAppFlags.contains(200024);

            this.hdButton.setVisibility(showHd ? View.VISIBLE : View.GONE);
            this.talkButton.setVisibility(showTalk ? View.VISIBLE : View.GONE);

            // Bit 0 is direction control, bit 1 HD and bit 2 talk; timeline support ORs in 5,
            // which sets bits 0 and 2. For example, HD alone with a timeline gives 2, then 2 | 5 =
            // 7.
            int flags = this.supportsDirectionControl ? 1 : 0;
            if (showHd) {
                flags |= 2;
            }
            if (showTalk) {
                flags |= 4;
            }
            flagint = this.isLightAppSupportsTimeline ? flags | 5 : flags;

            // The more button is hidden, disabled and not clickable unless feature 200022 has a
            // URL parameter.
            this.moreButton.setVisibility(this.showDefinitionMore ? View.VISIBLE : View.GONE);
            this.moreButton.setEnabled(this.showDefinitionMore);
            this.moreButton.setClickable(this.showDefinitionMore);

            this.reversalButton.setVisibility(this.showCameraReverse ? View.VISIBLE : View.GONE);
        } else {
            showHd = false;
        }

        // RTMP sessions are counted under their own report name, with 1 as the value.
        if (this.videoSdkType == 2) {
            SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_RTMP", 1, 0, this.deviceInfo.productId);
        }
        else {
            SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Open", flagint, 0, this.deviceInfo.productId);
        }

        this.talkBgView = (ImageView) super.findViewById(R.id.av_video_talking_bg);
        this.talkAnimView = (ImageView) super.findViewById(R.id.av_video_talking_anim);
        // The talking animation comes from the drawable resource; startTalk starts it.
        this.talkAnimation = (AnimationDrawable) this.getResources().getDrawable(R.drawable.device_camera_av_talking);

        this.bottomBar = (LinearLayout) super.findViewById(R.id.av_bottombar_toplayer);
        this.definitionBar = (LinearLayout) super.findViewById(R.id.av_bottombar_definition);
        this.definitionBar.setVisibility(View.INVISIBLE);
        this.platformLayout = (RelativeLayout) super.findViewById(R.id.av_video_platform);

        // 竖屏状态的引导布局
        cameraGuideLayout = (LinearLayout) guideView.findViewById(R.id.camera_guide);
        cameraGuideLayout.setVisibility(View.GONE);

        // Per-app "video_guide_show" preferences, handed out by getVideoGuidePrefs.
        guidePrefs = this.getSharedPreferences(KEY_VIDEO_GUIDE, Activity.MODE_PRIVATE);

        // 时间轴引导布局
        scaleGuideLayout = (LinearLayout) guideView.findViewById(R.id.timeline_scale_guide);
        timelineGuidePrefs = this.getSharedPreferences(KEY_TIMELINE_GUIDE, Activity.MODE_PRIVATE);

        sdcardGuideLayout = (LinearLayout) guideView.findViewById(R.id.sdcard_notexist_guide);
        sdcardGuideLayout.setVisibility(View.GONE);

        guideCloseView = (ImageView) guideView.findViewById(R.id.guide_close);
        guideCloseView.setOnClickListener(this);

        this.talkButton.setOnTouchListener(this);

        // Looks the vibrator up by its service name; clicks and the talk press check it for null
        // before vibrating.
        this.vibrator = (Vibrator) super.getApplicationContext().getSystemService("vibrator");

        this.playButton = (ImageView) super.findViewById(R.id.camera_video_play);
        this.fullscreenButton = (ImageView) super.findViewById(R.id.camera_video_fullscreen);
        this.verticalFullscreenButton = (ImageView) super.findViewById(R.id.camera_video_vertical_fullscreen);
        this.returnButton = (TextView) super.findViewById(R.id.camera_video_return);
        this.loadingWidget = (LoadingWidget) super.findViewById(R.id.loading_container);

        this.playButton.setOnClickListener(this);
        this.fullscreenButton.setOnClickListener(this);
        this.reversalButton.setOnClickListener(this);
        this.returnButton.setOnClickListener(this);

        this.bgLogoView = (ImageView) super.findViewById(R.id.camera_video_bg_logo);

        // 清晰度按钮
        definitionHighButton = (ImageButton) super.findViewById(R.id.av_video_definition_h);
        definitionHighButton.setOnClickListener(this);

        definitionMidButton = (ImageButton) super.findViewById(R.id.av_video_definition_m);
        definitionMidButton.setOnClickListener(this);

        definitionLowButton = (ImageButton) super.findViewById(R.id.av_video_definition_l);
        definitionLowButton.setOnClickListener(this);

        // High definition is shown as the selected, disabled choice to match currentDefinition's
        // start value of 3.
        definitionHighButton.setImageResource(R.drawable.device_camera_av_definition_h_click);
        definitionHighButton.setEnabled(false);

        //如果是使用权设备，把功能按钮隐藏
        if (this.isPublicDevice) {
            // On a public device, RTMP (type 2) hides every control, the subtitle, the bottom bar
            // and its separator. Other types keep capture and mute visible. Both cases turn
            // direction control and the more link off and create the web view.
            if (this.videoSdkType == 2) {
                this.hdButton.setVisibility(View.GONE);
                this.talkButton.setVisibility(View.GONE);
                this.moreButton.setVisibility(View.GONE);
                this.captureButton.setVisibility(View.GONE);
                this.muteButton.setVisibility(View.GONE);
                this.reversalButton.setVisibility(View.GONE);
                this.subtitleText.setVisibility(View.GONE);
                this.bottomBar.setVisibility(View.GONE);
                this.bottomSeparator.setVisibility(View.GONE);

                this.supportsDirectionControl = false;
                this.showDefinitionMore = false;
            }
            else {
                this.hdButton.setVisibility(View.GONE);
                this.talkButton.setVisibility(View.GONE);
                this.moreButton.setVisibility(View.GONE);
                this.reversalButton.setVisibility(View.GONE);

                this.supportsDirectionControl = false;
                this.showDefinitionMore = false;
            }
            this.initWebView();
        }
        else if (this.isIpCamera) {
            // IP cameras also get the web view; setDefinition and the layout hide the bottom bar
            // or its buttons when that view exists.
            this.initWebView();
        }

        // A digits-only parameter for feature 200001 sets the starting definition locally without
        // sending it to the device; for example, "2" selects the middle button. Disabling again
        // dims the HD drawable that setDefinition just replaced.
        if (showHd) {
            String def = (String) this.mSettingInfo.functionParams.get(200001);
            if (!TextUtils.isEmpty(def) && TextUtils.isDigitsOnly(def)) {
                this.setDefinition(false, Integer.parseInt(def));
                this.setControlButtonsEnabled(false);
            }
        }

        // Observing the IPC remote makes update() run ObserverUpdateTask on the UI thread;
        // onDestroy removes the observer.
        this.appInterface.getIpcRemote().addObserver(this);

        this.appAccount = super.getAppRuntime().getAccount();

        // 识别屏幕宽度和高度
        DisplayMetrics dm = new DisplayMetrics();
        // In this first estimate, screenHeight subtracts the timeline dimension and a fixed 75 px:
        // a 1920 px tall display with a 150 px timeline gives 1695. applyLayoutParams recomputes
        // it with the status bar instead.
        super.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels - super.getApplicationContext().getResources()
                .getDimensionPixelSize(R.dimen.video_timeline_height) - 75;
        screenWidth = dm.widthPixels;
        // isPortrait starts false, so this flip makes the first layout portrait.
        this.isPortrait = !this.isPortrait;

        // The viewer banner is raised above the video and given the app interface it needs; its
        // close button calls back into onClick.
        viewerBanner = (VideoMultiViewerBanner) findViewById(R.id.viewer_banner);
        viewerBanner.setAppInterface(this.appInterface);
        viewerBanner.bringToFront();

        ((ImageView) findViewById(R.id.bar_close)).setOnClickListener(this);

        // Needs the views, flags and screen sizes set above.
        applyLayoutParams();

        // timeRanges is always empty at this point, so the first 20 history items are always
        // requested from the server time taken in initTimelineViews.
        if (this.timeRanges.size() == 0) {
            TimeLineDataManager.requestHistoryVideoList(this.definitionLevel, this.liveTime, 20, this.deviceInfo);
        }
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * The layout is recomputed only when the banner's show state flips while in portrait, because
     * the banner changes screenHeight and the video's top offset. The banner is then shown only in
     * portrait.
     */
    public void addViewer(long uin) {
        boolean oldShouldShowBar = viewerBanner.shouldShowBar();
        viewerBanner.addViewer(String.valueOf(uin));
        if (oldShouldShowBar != viewerBanner.shouldShowBar() && isPortrait)
        {
            applyLayoutParams();
        }
        if (viewerBanner.shouldShowBar() && isPortrait)
        {
            viewerBanner.show();
        }
        else
        {
            viewerBanner.hide();
        }
    }

    /**
     * Mirror of addViewer: the layout is redone only when removing the viewer flips whether the
     * banner shows.
     */
    public void removeViewer(long uin) {
        boolean oldShouldShowBar = viewerBanner.shouldShowBar();
        viewerBanner.removeViewer(String.valueOf(uin));
        if (oldShouldShowBar != viewerBanner.shouldShowBar() && isPortrait)
        {
            applyLayoutParams();
        }
        if (viewerBanner.shouldShowBar() && isPortrait)
        {
            viewerBanner.show();
        }
        else
        {
            viewerBanner.hide();
        }
    }

    /**
     * The admin test reads deviceInfo rather than adminFlag, though onCreate copies the same value
     * into adminFlag.
     */
    private boolean isAdmin()
    {
        return this.deviceInfo.isAdmin == 1;
    }

    /**
     * Creates the dot once, aligned to the header's right button, and attaches it only if that
     * button has a parent; later calls just make it visible again.
     */
    private void showMoreRedDot() {
        if (this.moreRedDot == null) {
            this.moreRedDot = new ImageView(this);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(-2, -2);
            rlParams.addRule(RelativeLayout.ALIGN_TOP, R.id.frmHeaderRight);
            rlParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.frmHeaderRight);
            RelativeLayout parentLayout = (RelativeLayout) ((ImageView) findViewById(R.id.frmHeaderRight)).getParent();
            if (parentLayout != null) {
                parentLayout.addView(this.moreRedDot, rlParams);
                this.moreRedDot.setImageResource(R.drawable.device_info_red_point);
            }
        }
        if (this.moreRedDot != null) {
            this.moreRedDot.setVisibility(View.VISIBLE);
        }
    }

    private void hideMoreRedDot() {
        if (this.moreRedDot != null) {
            this.moreRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Only a non-empty version and a non-zero platform are written, so an empty or zero value
     * never overwrites the last known cache entry.
     */
    private void saveSdkInfo() {
        String localVer = this.deviceInfo.SSOBid_Version;
        int platform = this.deviceInfo.SSOBid_Platform;
        if (!TextUtils.isEmpty(localVer)) {
            this.getSharedPreferences("qsmart_preference", 0).edit().putString(PREF_SDK_VERSION_PREFIX + this.deviceInfo.din, localVer).commit();
        }
        if (platform != 0) {
            this.getSharedPreferences("qsmart_preference", 0).edit().putInt(PREF_SDK_PLATFORM_PREFIX + this.deviceInfo.din, platform).commit();
        }
    }

    /**
     * Decision order: public devices use 2 with an RTMP URL and 0 without; a version below 1.4
     * uses 1; platform 109 uses 1; platform 1028 uses 0; anything else uses 1 and sets
     * needSdkUpgrade. For example, version "1.5" on platform 1028 gives 0. A version that
     * Double.parseDouble rejects leaves videoSdkType unchanged and skips stopVideoSession.
     */
    private void resolveVideoSdkType()
    {
        int defaultType = 0;
        if (QLog.isColorLevel()) {
            QLog.d("sdkver", 2, "sdkver=" + this.deviceInfo.SSOBid_Version + ",Platform=" + this.deviceInfo.SSOBid_Platform);
        }
        String localVer = this.deviceInfo.SSOBid_Version;
        int platform = this.deviceInfo.SSOBid_Platform;
        // Cached values from a previous launch fill in for an empty version or zero platform.
        if (TextUtils.isEmpty(localVer)) {
            localVer = this.getSharedPreferences("qsmart_preference", 0).getString(PREF_SDK_VERSION_PREFIX + this.deviceInfo.din, "");
            QLog.d("sdkver", 2, "use cache sdkver=" + this.deviceInfo.SSOBid_Version);
        }
        if (platform == 0) {
            platform = this.getSharedPreferences("qsmart_preference", 0).getInt(PREF_SDK_PLATFORM_PREFIX + this.deviceInfo.din, 0);
            QLog.d("sdkver", 2, "use cache platform=" + this.deviceInfo.SSOBid_Platform);
        }
        try {
            if (this.isPublicDevice) {
                this.videoSdkType = (this.rtmpUrl != null) ? 2 : defaultType;
            } else if (!TextUtils.isEmpty(localVer) && Double.parseDouble(localVer) < 1.4) {
                this.videoSdkType = 1;
            } else if (platform == 109) {
                this.videoSdkType = 1;
            }
            else if (platform == 1028) {
                this.videoSdkType = 0;
            }
            else {
                this.videoSdkType = 1;
                needSdkUpgrade = true;
            }

            // Closes any session of the chosen type for this uin before a new one is requested.
            stopVideoSession();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Leaves the timeline flag unchanged when no feature list was loaded.
     */
    protected void parseLightAppFlags() {
        if (this.lightAppFlags != null) {
            this.isLightAppSupportsTimeline = this.lightAppFlags.contains(200021);
        }
    }

    protected void readLockFlag() {
    }

    protected void onInitLayout() {
    }

    /**
     * Besides finding the timeline views, this hides the status and timeline containers when
     * timeline support is off and points the timeline at server time.
     */
    protected void initTimelineViews() {
        this.statusContainer = (LinearLayout) super.findViewById(R.id.camera_status_container);
        if (this.isLightAppSupportsTimeline) {
            this.statusContainer.setVisibility(View.VISIBLE);
        }
        else {
            this.statusContainer.setVisibility(View.GONE);
        }
        this.timeLine = (VideoTimeLine) super.findViewById(R.id.timeline);
        this.playRecordTipContainer = (RelativeLayout) super.findViewById(R.id.playrecord_tip_container);
        this.playRecordTipContainer.setVisibility(View.INVISIBLE);
        this.playRecordTipView = (TextView) super.findViewById(R.id.playrecord_tip);
        this.timelineContainer = (FrameLayout) super.findViewById(R.id.timeline_container);
        this.sdcardNotExistLayout = (LinearLayout) super.findViewById(R.id.sdcard_not_exist_tip);
        this.sdcardNotExistLayout.setVisibility(View.GONE);
        this.sdcardNotExistLayout.setOnClickListener(this);
        if (this.isLightAppSupportsTimeline) {
            this.timelineContainer.setVisibility(View.VISIBLE);
        }
        else {
            this.timelineContainer.setVisibility(View.INVISIBLE);
        }

        this.cameraTipView = (TextView) super.findViewById(R.id.camera_video_tip);
        this.cameraTipView.setVisibility(View.GONE);

        this.backToLiveView = (ImageView) super.findViewById(R.id.back_to_new);
        this.backToLiveView.setOnClickListener(this);

        // Touch on the timeline stays off until onDataReceived accepts the first history frame.
        this.timeLine.setSupportHistory(this.isLightAppSupportsTimeline);
        this.timeLine.setViewWidth(this.screenWidth);
        this.timeLine.setTouchEnabled(false);
        this.timeLine.setProgressChangeListener(this);
        // The live time and playback position start at the same server time, so the timeline first
        // shows "now".
        this.liveTime = TimeLineDataManager.getServerTime();
        this.timeLine.setCamerLocalCurrentTime(this.liveTime);
        this.playbackTime = this.liveTime;
        this.timeLine.setProgress(this.playbackTime);
    }

    protected void onInitData() {}

    /**
     * Marks the view released and requests a video stop before dropping it; stopVideoAndShowLive
     * makes a new view right after, because a released one is not reused.
     */
    public void releaseGlVideoView() {
        if (this.glVideoView != null) {
            this.glVideoView.setPlayState(1);
            this.glVideoView.setClearOnRelease(true);
            this.glVideoView.setShowFrame(false);
            this.glVideoView.setNeedRender(false);
            this.glVideoView.setReleased(true);
            this.glVideoView.requestVideoStop(this.videoSdkType, String.valueOf(this.uin), 1);
            this.glVideoView = null;
        }
    }

    /**
     * Puts a fresh video view in the GL root view, gives it the default background, the touch
     * listener and the timeline; stopVideoAndShowLive repeats the same steps.
     */
    void initGlView() {
        this.glRootView = (DeviceGLRootView) super.findViewById(R.id.camera_video_glview);
        this.glVideoView = new DeviceGLVideoView(getApplicationContext());

        this.glRootView.setContentPane(this.glVideoView);

        // 播放底图
        this.glVideoView.setBgResource(R.drawable.device_camera_bg);

        // 触摸监听器
        this.gestureDetector = new GestureDetector(this, new VideoGestureListener(this));
        this.glTouchListener = new VideoTouchListener(this);
        this.glVideoView.setGLTouchListener(this.glTouchListener);
        this.glVideoView.setTimeLine(this.timeLine);
    }

    /**
     * Clearing stopVideoOnStop keeps the video running while the picker covers this screen; onStop
     * sets the flag back to true after that one stop. At most five members can be picked,
     * excluding oneself.
     */
    protected void selectMember() {
        this.stopVideoOnStop = false;
        Intent intent = new Intent(this.getOutActivity(), SelectMemberActivity.class);
        intent.putExtra("param_show_myself", false);
        intent.putExtra("param_max", 5);
        this.startActivityForResult(intent, REQUEST_SELECT_MEMBER);
    }

    /**
     * Type 2 hides the header's more button. Other types show it, and only non-public devices also
     * get the message button with a 10 dp right margin and the unread-message dot.
     */
    private void initHeaderButtons()
    {
        ImageView headerMoreButton = (ImageView) super.findViewById(R.id.frmHeaderRight);

        if (this.videoSdkType == 2) {
            headerMoreButton.setVisibility(View.GONE);
        }
        else {
            if (!this.isPublicDevice) {
                if (this.msgButton != null) {
                    RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) msgButton.getLayoutParams();
                    if (lay != null) {
                        lay.rightMargin = (int) DisplayUtils.dp2px(this, 10.0F);
                        msgButton.setLayoutParams(lay);
                    }
                    msgButton.setVisibility(View.VISIBLE);
                    msgButton.setImageDrawable(getResources().getDrawable(R.drawable.device_msg_aio));
                    msgButton.setClickable(true);
                    msgButton.setOnClickListener(new VideoActivityClickListener(this));
                }
                updateUnreadRedDot();
            }

            if (headerMoreButton != null) {
                headerMoreButton.setImageResource(this.isPublicDevice ? R.drawable.public_header_btn_more : R.drawable.header_btn_more);
                headerMoreButton.setVisibility(View.VISIBLE);
                headerMoreButton.setClickable(true);
                headerMoreButton.setOnClickListener(new VideoActivityMenuClickListener(this));
            }
        }
    }

    /**
     * Fills the first three slots with title indexes 7, 9 and 8, blanks the other seven, and shows
     * three rows, the last of them in the alternate style.
     */
    private void initActionSheetItems() {
        if (this.actionSheetItems == null) {
            this.actionSheetItems = new int[10];
        }
        this.actionSheetItems[0] = 7;
        this.actionSheetItems[1] = 9;
        this.actionSheetItems[2] = 8;
        for (int i = 3; i < 10; i++) {
            this.actionSheetItems[i] = -1;
        }
        this.showActionSheet(this.actionSheetItems, 3);
    }

    /**
     * Each resume clears the talk flag, finishes the activity if a forced upgrade quit was
     * pending, refreshes the lock dot, and dismisses the upgrade dialog once the device's update
     * state is missing or idle.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        QLog.d(LOG_TAG, 2, "onResume");
        if (!TextUtils.isEmpty(this.uinName)) {
            this.setDeviceName(this.uinName);
        }
        if (this.glRootView != null) {
            this.glRootView.onResume();
        }
        this.isTalking = false;
        if (this.pendingFinish) {
            this.pendingFinish = false;
            this.finish();
        }

        // The lock dot shows when the lock state is non-zero (including -1 when the IPC call
        // returns nothing), it has not been read for this account, and the device is not public.
        // Mode 4 is Context.MODE_MULTI_PROCESS.
        int lockState = getLockStateFromIpc();
        boolean isRead = getSharedPreferences(KEY_LOCK_RED_DOT, 4)
                .getBoolean(String.valueOf(this.uin) + "_lock_red_dot_show_" + this.appInterface.getCurrentAccountUin(), false);
        if (lockState != 0 && !isRead && !this.isPublicDevice) {
            showLockTip = true;
            showMoreRedDot();
        } else {
            hideMoreRedDot();
        }

        if (this.updateDialog != null) {
            LocalUpdateState updateState = DeviceCheckUpgrade.getInstance().getUpdateState(this.deviceInfo.din);
            if (updateState == null || updateState.isUpdateIdle()) {
                this.updateDialog.dismiss();
                this.updateDialog = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        QLog.d(LOG_TAG, 2, "onPause");
        if (this.glRootView != null) {
            this.glRootView.onPause();
        }
        this.isTalking = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        QLog.d(LOG_TAG, 2, "onStart");
    }

    /**
     * Leaving the screen stops video for private devices unless a capture or member picker cleared
     * stopVideoOnStop; the flag is always reset afterwards, so it skips only one stop.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (QLog.isColorLevel()) {
            QLog.d(LOG_TAG, 2, "onStop, time=" + System.currentTimeMillis());
        }

        if (this.stopVideoOnStop && !this.isPublicDevice) {
            // Pending state and history-frame messages are dropped first, so they cannot act on
            // the idle state set next.
            if (this.playState != STATE_IDLE && this.messageHandler != null) {
                this.messageHandler.removeMessages(MSG_HISTORY_FRAME);
                this.messageHandler.removeMessages(MSG_PLAY_STATE);
            }
            stopVideoSession();
            stopVideoAndShowLive();
        }
        stopVideoOnStop = true;
    }

    /**
     * Teardown order: timeline data reset, receiver unregistered, GL view released before the root
     * view's pane is cleared, session closed, RTMP stopped on a separate thread, audio released,
     * timers and handler messages cleared, and the web view's plugins notified and destroyed
     * before the view itself.
     */
    @Override
    public void onDestroy() {
        TimeLineDataManager.reset();

        QLog.d(LOG_TAG, 2, "onDestroy");
        super.unregisterReceiver(this.screenReceiver);

        this.releaseGlVideoView();

        if (this.glRootView != null) {
            this.glRootView.setOnTouchListener(null);
            this.glRootView.setContentPane(null);
            this.glRootView = null;
        }

        this.stopVideoSession();

        if (this.videoSdkType == 2) {
            this.stopRtmpInBackground();
        }

        this.releaseAudio();

        if (this.switchTimer != null) {
            this.switchTimer.cancel();
            this.switchTimer = null;
        }

        if (this.timeLine != null) {
            timeLine.clearTimeRanges();
            this.timeLine = null;
        }

        if (this.appInterface.getIpcRemote() != null) {
            this.appInterface.getIpcRemote().deleteObserver(this);
        }

        if (this.messageHandler != null) {
            this.messageHandler.removeMessages(MSG_HIDE_GUIDE);
            this.messageHandler.removeMessages(MSG_TIME_COUNT);
            this.messageHandler.removeMessages(MSG_PLAY_STATE);
            this.messageHandler.removeMessages(MSG_HISTORY_FRAME);
            this.messageHandler.removeMessages(MSG_START_TALK);
            this.messageHandler.removeMessages(MSG_STOP_TALK);
            this.messageHandler.removeMessages(MSG_TOGGLE_MUTE);
            this.messageHandler = null;
        }

        if (this.webView != null) {
            CookieManager.getInstance();
            WebViewPluginEngine webViewPluginEngine = this.webView.getPluginEngine();
            if (webViewPluginEngine != null) {
                // Sends the plugin engine one event with the current page URL before destroying
                // it, then empties the container before destroying the web view.
                webViewPluginEngine.handleEvent(this.webView.getUrl(), 8589934596L, null);
                webViewPluginEngine.destroy();
            }
            if (this.webContainer != null) {
                this.webContainer.removeAllViews();
            }
            this.webView.destroy();
            this.webView = null;
        }

        // IP camera screens apply the input-method and audio leak workarounds from the leak
        // inspector library.
        if (this.isIpCamera) {
            ActivityLeakSolution.fixInputMethodLeak(this);
            ActivityLeakSolution.fixAudioLeak(this);
        }

        this.viewerBanner = null;

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    // 关闭音频
    private void releaseAudio() {
        // The receive callback is cleared before recording stops, so no onRecv call reaches this
        // activity during teardown.
        if (this.audioRecorder != null) {
            this.audioRecorder.setRecvCallBack((AudioRecorder$AudioRecvCallBack) null);
            this.audioRecorder.stopRecord();
            this.audioRecorder.release();
            this.audioRecorder = null;
        }
        if (this.audioPlayer != null) {
            this.audioPlayer.release();
            this.audioPlayer = null;
        }
        // The RTMP player is stopped but not otherwise released here.
        if (this.rtmpAudioPlayer != null) {
            this.rtmpAudioPlayer.stopPlayback();
            this.rtmpAudioPlayer = null;
        }
    }

    // 展示拖拽提示
    private void showPlayRecordTip() {
        // Shows the position tip and redraws the timeline with the current range list.
        this.playRecordTipContainer.setVisibility(View.VISIBLE);
        this.playRecordTipView.setVisibility(View.VISIBLE);
        if (this.timeLine != null) {
            this.timeLine.setTimeRangeList(this.timeRanges);
            this.timeLine.invalidate();
        }
    }

    /**
     * Shows a one-button dialog; its button is handled by onClick(DialogInterface, int), which
     * dismisses it. The second argument does not change the dialog.
     */
    public void showMessageDialog(String message, boolean isSingleButton) {
        QQCustomDialog dialog = DialogUtil.createCustomDialog(this, 230);
        dialog.setTitle("提示");
        dialog.setMessage(message);
        dialog.setPositiveButton(super.getApplicationContext().getString(R.string.dialog_ok), this);
        dialog.show();
    }

    // 距上次切换至少1500ms后再发送
    private void scheduleStateMessage(int state) {
        // Any earlier queued state is dropped, and the new one is delayed until 1500 ms after the
        // last switch. For example, 400 ms after a switch it waits 1100 ms; 2000 ms after, the
        // delay comes out as -500 and is sent at once.
        this.messageHandler.removeMessages(MSG_RESUME_LIVE);
        long delay = 1500L - (System.currentTimeMillis() - this.lastSwitchTime);
        Message message = this.messageHandler.obtainMessage(MSG_RESUME_LIVE, state, 0);
        this.messageHandler.sendMessageDelayed(message, delay >= 0L ? delay : 0L);
    }

    /**
     * Recomputes every placement for the current isPortrait value and applies all params at the
     * end. Gravity numbers are Android Gravity combinations: 51 top-left, 49 top-center, 81
     * bottom-center, 80 bottom, 83 bottom-left and 17 center; -1 and -2 are MATCH_PARENT and
     * WRAP_CONTENT.
     */
    protected void applyLayoutParams() {
        // Must run first, because every margin below is derived from screenHeight.
        updateScreenHeight();
        FrameLayout.LayoutParams glParams = (FrameLayout.LayoutParams) glRootView.getLayoutParams();
        glParams.setMargins(0, 0, 0, 0);
        FrameLayout.LayoutParams platformParams = (FrameLayout.LayoutParams) platformLayout.getLayoutParams();
        FrameLayout.LayoutParams bottomBarParams = (FrameLayout.LayoutParams) bottomBar.getLayoutParams();
        FrameLayout.LayoutParams separatorParams = (FrameLayout.LayoutParams) bottomSeparator.getLayoutParams();
        FrameLayout.LayoutParams playParams = (FrameLayout.LayoutParams) playButton.getLayoutParams();
        FrameLayout.LayoutParams verticalFullscreenParams = (FrameLayout.LayoutParams) verticalFullscreenButton.getLayoutParams();
        FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams) bgLogoView.getLayoutParams();
        FrameLayout.LayoutParams statusParams = (FrameLayout.LayoutParams) statusContainer.getLayoutParams();
        FrameLayout.LayoutParams tipParams = (FrameLayout.LayoutParams) cameraTipView.getLayoutParams();
        FrameLayout.LayoutParams logInfoParams = (FrameLayout.LayoutParams) logInfoView.getLayoutParams();
        FrameLayout.LayoutParams cameraGuideParams = (FrameLayout.LayoutParams) cameraGuideLayout.getLayoutParams();
        FrameLayout.LayoutParams scaleGuideParams = (FrameLayout.LayoutParams) scaleGuideLayout.getLayoutParams();
        FrameLayout.LayoutParams sdcardGuideParams = (FrameLayout.LayoutParams) sdcardGuideLayout.getLayoutParams();
        if (isPortrait) {
            if (isLightAppSupportsTimeline) {
                timeLine.setViewWidth(screenWidth);
                timeLine.invalidate();
            }
            // View.setRotation exists only from API 11, so older systems hide the fullscreen
            // buttons instead of resetting rotations.
            if (Build.VERSION.SDK_INT >= 11) {
                glVideoView.setVideoRotation(0);
                statusContainer.setRotation(0.0F);
                hdButton.setRotation(0.0F);
                captureButton.setRotation(0.0F);
                talkButton.setRotation(0.0F);
                muteButton.setRotation(0.0F);
                definitionHighButton.setRotation(0.0F);
                definitionMidButton.setRotation(0.0F);
                definitionLowButton.setRotation(0.0F);
                cameraTipView.setRotation(0.0F);
                logInfoView.setRotation(0.0F);
                loadingWidget.setRotation(0.0F);
            } else {
                verticalFullscreenButton.setVisibility(View.GONE);
                fullscreenButton.setVisibility(View.INVISIBLE);
            }
            hdButton.setText("\u753b\u8d28");
            captureButton.setText("\u622a\u5c4f");
            talkButton.setText("\u5bf9\u8bb2");
            muteButton.setText("\u9759\u97f3");
            super.setTitleBarVisible(true);
            glParams.gravity = 51;
            // The video height is 16:9 of the width; a 1080 px wide screen gives 1080 * 9 / 16 =
            // 607.
            glParams.height = screenWidth * 9 / 16;
            platformParams.gravity = 81;
            platformParams.width = -1;
            platformParams.height = -2;
            platformParams.bottomMargin = (int) (screenHeight * 0.2) + 5;
            platformParams.leftMargin = 0;
            int topOffset = 0;
            if (!supportsDirectionControl) {
                cameraGuideLayout.setVisibility(View.GONE);
            }
            if (!isLightAppSupportsTimeline && !isPublicDevice && !isIpCamera && !keepVideoOnTop) {
                // Plain cameras center the video around 40% of screenHeight: with screenHeight
                // 1600 and height 607, the top offset is 640 - 303 = 337. The timeline, public, IP
                // camera and keep-on-top cases leave it at 0.
                topOffset = (int) (screenHeight * 0.4 - glParams.height / 2);
            }
            // The banner pushes the video down by the same dimension that updateScreenHeight
            // subtracts while the banner shows.
            if (viewerBanner.shouldShowBar()) {
                topOffset += getApplicationContext().getResources().getDimensionPixelSize(2131493393);
            }
            glParams.topMargin = topOffset;
            cameraGuideParams.gravity = 49;
            cameraGuideParams.width = -1;
            cameraGuideParams.height = screenWidth * 9 / 16;
            cameraGuideParams.leftMargin = 0;
            cameraGuideParams.topMargin = topOffset;
            // Centers the play button on the video area: (video height - icon height) / 2 plus the
            // same top offset. The camera tip reuses this top margin.
            playParams.topMargin = (glParams.height
                    - getResources().getDrawable(R.drawable.device_camera_play).getIntrinsicHeight()) / 2 + topOffset;
            glVideoView.setLoadingWidget(loadingWidget);
            loadingWidget.setLayoutParams(glParams.height, topOffset);
            tipParams.topMargin = playParams.topMargin;
            tipParams.width = screenWidth / 2;
            tipParams.gravity = 49;
            // The fullscreen button and the logo sit 20 px above the bottom of the video area and
            // 20 px from the right.
            verticalFullscreenParams.topMargin = glParams.height
                    - getResources().getDrawable(R.drawable.device_camera_fullscreen).getIntrinsicHeight() - 20 + topOffset;
            verticalFullscreenParams.rightMargin = 20;
            logoParams.topMargin = glParams.height
                    - getResources().getDrawable(R.drawable.device_camera_bg_logo).getIntrinsicHeight() - 20 + topOffset;
            logoParams.rightMargin = 20;
            bottomBarParams.gravity = 80;
            bottomBarParams.width = -1;
            bottomBarParams.height = (int) (screenHeight * 0.2);
            bottomBarParams.bottomMargin = 0;
            bottomBarParams.leftMargin = 0;
            bottomBarParams.rightMargin = 0;
            separatorParams.bottomMargin = (int) (screenHeight * 0.2);
            if (Build.VERSION.SDK_INT >= 11) {
                platformLayout.setRotation(0.0F);
                bottomBar.setRotation(0.0F);
                definitionBar.setRotation(0.0F);
            }
            if (!isPublicDevice) {
                bottomSeparator.setVisibility(View.VISIBLE);
            }
            // The status strip starts a third of the bottom bar's height above the video's bottom
            // edge. For example, width 1080 and screenHeight 1600 give 607 - 106 = 501, plus the
            // top offset.
            statusParams.topMargin = screenWidth * 9 / 16 - (int) (screenHeight * 0.2 / 3.0) + topOffset;
            statusParams.height = (int) (screenHeight * 0.2);
            statusParams.bottomMargin = screenHeight - screenWidth * 9 / 16 - (int) (screenHeight * 0.4 / 3.0);
            statusParams.width = screenWidth;
            statusParams.gravity = 49;
            statusParams.leftMargin = 0;
            statusParams.rightMargin = 0;
            captureButton.setVisibility(View.VISIBLE);
            muteButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            definitionBar.setVisibility(View.GONE);
            // Public devices show their web page directly below the video; RTMP pages fill the
            // rest of the screen, and other types use the larger 120 icons on capture and mute.
            if (isPublicDevice) {
                if (webView != null) {
                    webContainer.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams webParams = (FrameLayout.LayoutParams) webContainer.getLayoutParams();
                    webParams.topMargin = topOffset + screenWidth * 9 / 16;
                    webParams.gravity = 49;
                    if (videoSdkType == 2) {
                        webParams.height = -1;
                        webParams.width = -1;
                    } else {
                        captureButton.setCompoundDrawablesWithIntrinsicBounds(null,
                                getResources().getDrawable(R.drawable.device_camera_av_120_capture), null, null);
                        muteButton.setCompoundDrawablesWithIntrinsicBounds(null,
                                getResources().getDrawable(R.drawable.device_camera_av_mute_120_normal), null, null);
                    }
                }
            } else if (isIpCamera && webView != null) {
                webContainer.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams webParams = (FrameLayout.LayoutParams) webContainer.getLayoutParams();
                webParams.topMargin = screenWidth * 9 / 16 + topOffset;
                if (isLightAppSupportsTimeline) {
                    webParams.topMargin = topOffset + screenWidth * 9 / 16 + (int) (screenHeight * 0.4 / 3.0);
                }
                webParams.height = -1;
                webParams.gravity = 49;
                bottomBar.setVisibility(View.GONE);
                bottomSeparator.setVisibility(View.GONE);
            }
            logInfoParams.gravity = 81;
            logInfoParams.bottomMargin = bottomBarParams.height;
            returnButton.setVisibility(View.INVISIBLE);
            if (isLightAppSupportsTimeline) {
                statusContainer.setVisibility(View.VISIBLE);
            } else {
                statusContainer.setVisibility(View.VISIBLE);
                timelineContainer.setVisibility(View.INVISIBLE);
            }
            // After the first landscape visit, the position tip stays visible in portrait.
            if (!firstLaunch) {
                playRecordTipContainer.setVisibility(View.VISIBLE);
            }
            verticalFullscreenButton.setVisibility(View.GONE);
            bottomBar.setBackgroundDrawable(null);
            definitionBar.setBackgroundDrawable(null);
            if (showDefinitionMore) {
                moreButton.setVisibility(View.VISIBLE);
            }
            scaleGuideParams.topMargin = statusParams.topMargin + statusParams.height / 2;
            scaleGuideParams.gravity = 49;
            // The guide close button sits above the bottom bar, raised less by the banner's height
            // when the banner shows.
            if (isLightAppSupportsTimeline || supportsDirectionControl) {
                FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(-2, -2);
                int bannerHeight = viewerBanner.shouldShowBar()
                        ? getApplicationContext().getResources().getDimensionPixelSize(2131493393) : 0;
                closeParams.bottomMargin = (int) (screenHeight * 0.2) - bannerHeight;
                closeParams.gravity = 81;
                guideCloseView.setLayoutParams(closeParams);
            }
            if (viewerBanner.shouldShowBar()) {
                viewerBanner.show();
            }
            sdcardGuideParams.topMargin = glParams.topMargin + glParams.height / 2;
            scaleGuideParams.gravity = 49;
        } else {
            firstLaunch = false;
            controlsVisible = true;
            cameraGuideLayout.setVisibility(View.GONE);
            scaleGuideLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            sdcardGuideLayout.setVisibility(View.GONE);
            if (isLightAppSupportsTimeline) {
                // In landscape the timeline spans the display's long side: screenHeight plus the
                // timeline dimension plus 75.
                timeLine.setViewWidth(screenHeight
                        + super.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.video_timeline_height) + 75);
                timeLine.invalidate();
            }
            returnButton.setVisibility(View.VISIBLE);
            glVideoView.setVideoRotation(270);
            super.setTitleBarVisible(false);
            glParams.height = -1;
            platformParams.gravity = 49;
            platformParams.topMargin = (screenHeight
                    - getResources().getDrawable(R.drawable.device_camera_av_talking_bg).getIntrinsicHeight()) / 2;
            platformParams.width = -2;
            platformParams.height = -2;
            if (isLightAppSupportsTimeline) {
                bottomBarParams.gravity = 83;
                // With a timeline, the bottom bar leaves room on the left for the rotated status
                // strip: for screenHeight 1600 the strip is 1600 * 0.2 * 4 / 5 = 256 px, so the
                // bar is 256 px in from the left and 5 px short of the right edge.
                bottomBarParams.width = (int) (screenWidth - screenHeight * 0.2 * 4.0 / 5.0 - 5.0);
                bottomBarParams.height = (int) (screenHeight * 0.2);
                bottomBarParams.leftMargin = (int) (screenHeight * 0.2 * 4.0 / 5.0);
                bottomBarParams.rightMargin = 5;
                bottomBarParams.bottomMargin = 0;
                bottomBarParams.topMargin = screenHeight - bottomBarParams.width;
            } else {
                bottomBarParams.gravity = 83;
                bottomBarParams.width = screenWidth;
                bottomBarParams.height = (int) (screenHeight * 0.2);
                bottomBarParams.leftMargin = 0;
                bottomBarParams.rightMargin = 0;
                bottomBarParams.bottomMargin = 0;
                bottomBarParams.topMargin = screenHeight - bottomBarParams.width;
            }
            // The status strip is rotated 90 degrees, so its width is laid along the screen's long
            // side and its right margin centers it in the area beside the bottom bar.
            statusParams.height = (int) (screenHeight * 0.2 * 4.0 / 5.0);
            statusParams.width = screenHeight
                    + super.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.video_timeline_height) + 75;
            statusParams.topMargin = 0;
            statusParams.bottomMargin = 0;
            statusParams.leftMargin = -1;
            statusParams.rightMargin = (screenWidth - (int) (screenHeight * 0.2 * 4.0 / 5.0)) / 2;
            statusParams.gravity = 17;
            tipParams.gravity = 17;
            logInfoParams.gravity = 17;
            logInfoParams.bottomMargin = 0;
            verticalFullscreenParams.topMargin = glParams.height
                    - getResources().getDrawable(R.drawable.device_camera_fullscreen).getIntrinsicHeight() - 20;
            verticalFullscreenParams.rightMargin = (int) (screenHeight * 0.2) + 10;
            cameraTipView.setRotation(90.0F);
            platformLayout.setRotation(90.0F);
            bottomBar.setRotation(180.0F);
            definitionBar.setRotation(180.0F);
            statusContainer.setRotation(90.0F);
            hdButton.setRotation(-90.0F);
            captureButton.setRotation(-90.0F);
            talkButton.setRotation(-90.0F);
            muteButton.setRotation(-90.0F);
            hdButton.setText("");
            captureButton.setText("");
            talkButton.setText("");
            muteButton.setText("");
            hdButton.setBackgroundDrawable(null);
            captureButton.setBackgroundDrawable(null);
            talkButton.setBackgroundDrawable(null);
            muteButton.setBackgroundDrawable(null);
            definitionHighButton.setRotation(-90.0F);
            definitionMidButton.setRotation(-90.0F);
            definitionLowButton.setRotation(-90.0F);
            logInfoView.setRotation(90.0F);
            // The loading widget is sized to the full screenHeight with no offset, then rotated to
            // match the video.
            loadingWidget.setLayoutParams(screenHeight, 0);
            loadingWidget.setRotation(90.0F);
            cameraTipView.setVisibility(View.GONE);
            bottomSeparator.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            // IP camera controls stay hidden in landscape because their page is hidden too.
            if (isIpCamera && webView != null) {
                captureButton.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);
                hdButton.setVisibility(View.GONE);
                talkButton.setVisibility(View.GONE);
            }
            definitionBar.setVisibility(View.GONE);
            if (isLightAppSupportsTimeline) {
                statusContainer.setVisibility(View.VISIBLE);
                playRecordTipContainer.setVisibility(View.VISIBLE);
            } else {
                playRecordTipContainer.setVisibility(View.GONE);
                timelineContainer.setVisibility(View.INVISIBLE);
            }
            bottomBar.setBackgroundDrawable(null);
            definitionBar.setBackgroundDrawable(null);
            // Public non-RTMP devices switch back to the normal-size icons, and the web page and
            // definition bar are hidden in landscape.
            if (isPublicDevice) {
                if (videoSdkType != 2) {
                    captureButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.device_camera_av_capture), null, null);
                    muteButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.device_camera_av_mute_normal), null, null);
                }
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if (webContainer != null) {
                    webContainer.setVisibility(View.GONE);
                }
                if (definitionBar != null) {
                    definitionBar.setVisibility(View.GONE);
                }
            } else if (isIpCamera) {
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if (webContainer != null) {
                    webContainer.setVisibility(View.GONE);
                }
            }
            viewerBanner.hide();
        }
        // Devices with timeline support but no recordings get the blank overlay over the timeline
        // in either orientation.
        if (isLightAppSupportsTimeline && !isLocalTimeline) {
            showSdcardBlank();
        }
        glRootView.setLayoutParams(glParams);
        platformLayout.setLayoutParams(platformParams);
        bottomBar.setLayoutParams(bottomBarParams);
        // The definition bar uses the same params as the bottom bar, so the two overlap exactly
        // when one replaces the other.
        definitionBar.setLayoutParams(bottomBarParams);
        playButton.setLayoutParams(playParams);
        verticalFullscreenButton.setLayoutParams(verticalFullscreenParams);
        bgLogoView.setLayoutParams(logoParams);
        statusContainer.setLayoutParams(statusParams);
        cameraTipView.setLayoutParams(tipParams);
        logInfoView.setLayoutParams(logInfoParams);
        cameraGuideLayout.setLayoutParams(cameraGuideParams);
        scaleGuideLayout.setLayoutParams(scaleGuideParams);
        sdcardGuideLayout.setLayoutParams(sdcardGuideParams);
    }

    public void refreshDeviceName() {
        setDeviceName(uinName);
    }

    /**
     * Back first closes an open definition bar, then leaves landscape for portrait, and only
     * finishes from portrait; the search key is consumed and does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (bottomBar.getVisibility() == View.INVISIBLE && definitionBar.getVisibility() == View.VISIBLE) {
                    definitionBar.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    break;
                }
                if (isPortrait) {
                    finish();
                    break;
                }
                isPortrait = true;
                applyLayoutParams();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Pressing talk swaps the icon and text color, shows the ring animation, and starts the
     * recorder with 8000 and 1 as its init arguments; captured audio is sent only while isTalking,
     * which is set last.
     */
    public void startTalk() {
        talkButton.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.device_camera_av_talk_click), null, null);
        talkButton.setTextColor(-16725761);
        talkBgView.setVisibility(View.VISIBLE);
        talkAnimView.setBackgroundDrawable(talkAnimation);
        talkAnimation.start();
        talkAnimView.setVisibility(View.VISIBLE);
        if (audioRecorder != null) {
            audioRecorder.initRecord(8000, 1);
            audioRecorder.startRecord();
            audioRecorder.setCapturing(false);
        }
        isTalking = true;
    }

    /**
     * Restores the normal icon and color and hides the animation; the recorder keeps running, so
     * onRecv just stops forwarding once isTalking is false.
     */
    public void stopTalk() {
        talkButton.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.device_camera_av_talk_normal), null, null);
        talkButton.setTextColor(-8356742);
        talkBgView.setVisibility(View.GONE);
        talkAnimation.stop();
        talkAnimView.setBackgroundDrawable(null);
        talkAnimView.setVisibility(View.GONE);
        if (audioRecorder != null) {
            audioRecorder.setCapturing(true);
        }
        isTalking = false;
    }

    /**
     * Push-to-talk: ACTION_DOWN vibrates for 100 ms, starts talking and reports the press, and
     * ACTION_UP stops. Returning true keeps later events for the talk button; touches on other
     * views are not consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        int action = event.getAction();
        switch (view.getId()) {
            case R.id.av_video_talk:
                if (action == MotionEvent.ACTION_UP) {
                    stopTalk();
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    if (vibrator != null) {
                        vibrator.vibrate(100L);
                    }
                    startTalk();
                    SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", 5, 0, deviceInfo.productId);
                }
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Forwards captured audio to the device for the current SDK type only while talking; the
     * return value is always 0.
     */
    @Override
    public int onRecv(byte[] data, int length) {
        if (isTalking) {
            DeviceVideoController.getInstance().sendAudioData(videoSdkType, data, length);
        }
        return 0;
    }

    /**
     * Each call flips the info overlay; it becomes visible only when color-level logging is on,
     * and the ShapeInfoPoller runnable is posted or removed to match.
     */
    public void toggleLogInfo() {
        if (logInfoView != null) {
            isLogInfoShown = !isLogInfoShown;
            if (isLogInfoShown) {
                logInfoView.setVisibility(QLog.isColorLevel() ? View.VISIBLE : View.GONE);
            } else {
                logInfoView.setVisibility(View.GONE);
            }
            if (logInfoRunnable == null) {
                logInfoRunnable = new ShapeInfoPoller(this);
            }
            if (isLogInfoShown) {
                messageHandler.post(logInfoRunnable);
            } else {
                messageHandler.removeCallbacks(logInfoRunnable);
            }
        }
    }

    /**
     * Only acts in landscape while video plays on API 11 or later; hiding removes the status strip
     * and both bars, and showing brings the status strip back only with timeline support.
     */
    public void toggleControls() {
        if (isVideoPlaying && Build.VERSION.SDK_INT >= 11 && !isPortrait) {
            controlsVisible = !controlsVisible;
            if (controlsVisible) {
                if (isLightAppSupportsTimeline) {
                    statusContainer.setVisibility(View.VISIBLE);
                } else {
                    statusContainer.setVisibility(View.GONE);
                }
                bottomBar.setVisibility(View.VISIBLE);
                definitionBar.setVisibility(View.GONE);
            } else {
                statusContainer.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                definitionBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Muting sets the player volume to 0 and unmuting to 0.5; public devices in portrait use the
     * larger icon set.
     */
    public void toggleMute() {
        if (audioPlayer != null) {
            isMuted = !isMuted;
            if (QLog.isColorLevel()) {
                QLog.d(LOG_TAG, 2, "av_video_mute, isMute=" + (isMuted ? "true" : "false"));
            }
            if (isMuted) {
                audioPlayer.setVolume(0.0F);
                int resId = isPublicDevice && isPortrait ? R.drawable.device_camera_av_mute_120_click : R.drawable.device_camera_av_mute_click;
                muteButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(resId), null, null);
                muteButton.setTextColor(-16725761);
            } else {
                audioPlayer.setVolume(0.5F);
                int resId = isPublicDevice && isPortrait ? R.drawable.device_camera_av_mute_120_normal
                        : R.drawable.device_camera_av_mute_normal;
                muteButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(resId), null, null);
                muteButton.setTextColor(-8356742);
            }
        }
    }

    /**
     * A null URL is only logged; otherwise the device info, the settings and the URL go to
     * LightAppMoreActivity, whose result can reload the web view.
     */
    protected void openMoreUrl(String url) {
        if (url == null) {
            if (QLog.isColorLevel()) {
                QLog.d(LOG_TAG, 2, "openMore return because url is null");
            }
        } else {
            Intent intent = new Intent(this, LightAppMoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("device_info", deviceInfo);
            bundle.putParcelable("lightapp_setting", mSettingInfo);
            bundle.putString("more_url", url);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_OPEN_MORE);
        }
    }

    /**
     * Every click vibrates for 100 ms unless its branch clears vibrate; the GL view branch returns
     * without vibrating when video is not playing.
     */
    @Override
    public void onClick(View view) {
        boolean vibrate = true;
        switch (view.getId()) {
            case R.id.bar_close:
                viewerBanner.setHideBar(true);
                applyLayoutParams();
                viewerBanner.hide();
                vibrate = false;
                break;
            case R.id.camera_video_glview:
                if (isVideoPlaying && Build.VERSION.SDK_INT >= 11) {
                    vibrate = false;
                    break;
                }
                return;
            case R.id.camera_video_fullscreen:
            case R.id.camera_video_vertical_fullscreen:
                // Fullscreen toggling works only while video plays; before that, the click only
                // vibrates.
                if (isVideoPlaying) {
                    isPortrait = !isPortrait;
                    applyLayoutParams();
                    SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", 2, 0, deviceInfo.productId);
                    vibrate = false;
                }
                break;
            case R.id.camera_video_reversal:
                // Sends data point 200024 with the int32 value "100" to the device.
                TencentIMEngine.sendCCDataPointMsg(new DataPoint("set_data_point", 200024, "int32", "100"), 0, uin,
                        false, 0, 3);
                break;
            case R.id.sdcard_not_exist_tip:
                // With no recordings in portrait, the tip opens the SD-card guide above a dim
                // layer and hides itself; hideGuides later removes both layers.
                if (isLightAppSupportsTimeline && !isLocalTimeline && isPortrait) {
                    if (sdcardGuideLayout != null) {
                        rootFrame.addView(overlayLayout2, rootFrame.getWidth(), rootFrame.getHeight());
                        rootFrame.addView(guideView, rootFrame.getWidth(), rootFrame.getHeight());
                        sdcardGuideLayout.setVisibility(View.VISIBLE);
                        sdcardGuideLayout.bringToFront();
                    }
                    if (sdcardNotExistLayout != null) {
                        sdcardNotExistLayout.setVisibility(View.GONE);
                    }
                }
                vibrate = false;
                break;
            case R.id.back_to_new:
                resumeLive();
                SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", 7, 0, deviceInfo.productId);
                break;
            case R.id.camera_video_return:
                isPortrait = !isPortrait;
                applyLayoutParams();
                vibrate = false;
                break;
            case R.id.camera_video_play:
                // The checks run in order: a GL version of 1 or no network stop the start with a
                // toast before anything changes.
                if (Utils.getGLVersion(this) == 1) {
                    QQToast.makeText(this, "\u8be5\u7248\u672c\u4e0d\u652f\u6301\u89c6\u9891", 2000).show();
                    return;
                }
                if (!NetworkUtil.isNetSupport(this)) {
                    QQToast.makeText(this,
                            "\u5f53\u524d\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u786e\u8ba4\u540e\u518d\u4f7f\u7528",
                            2000).show();
                    return;
                }
                view.setVisibility(View.GONE);
                loadingWidget.setLoading(true);
                if (deviceInfo == null) {
                    QQToast.makeText(this, "\u65e0\u6cd5\u8bc6\u522b\u6444\u50cf\u5934", 2000).show();
                    return;
                }
                // Any previous request for this uin is stopped before a new one, so pressing play
                // again restarts the stream.
                glVideoView.requestVideoStop(videoSdkType, String.valueOf(uin), 1);
                glVideoView.requestVideo(videoSdkType, String.valueOf(uin), 1);
                // Type 0 starts a multi request with the product id, type 1 a double request, and
                // type 2 starts RTMP through the engine, with the renderer's frame callback
                // pointer as the frame sink.
                if (videoSdkType == 0) {
                    DeviceVideoController.getInstance().startRequest(String.valueOf(uin), deviceInfo.productId);
                } else if (videoSdkType == 1) {
                    DeviceVideoController.getInstance().startDoubleRequest(String.valueOf(uin));
                } else if (videoSdkType == 2) {
                    TencentIMEngine.startRtmp(uin, rtmpUrl,
                            GraphicRenderMgr.getInstance().getRecvDecoderFrameFunctionptr());
                    SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_RTMP", 2, 0, deviceInfo.productId);
                }
                videoStartTime = System.currentTimeMillis();
                if (QLog.isColorLevel()) {
                    QLog.d(LOG_TAG, 2, "video start time");
                }
                DeviceVideoController.getInstance().setVideoRecvCallBack((DeviceVideoController$VideoRecvCallBack) this);
                SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", 1, 0, deviceInfo.productId);
                // Devices flagged for an SDK upgrade also ask the engine to refresh device status.
                if (needSdkUpgrade) {
                    TencentIMEngine.updateDeviceStatus();
                }
                vibrate = false;
                break;
            case R.id.av_video_hd:
                bottomBar.setVisibility(View.INVISIBLE);
                definitionBar.setVisibility(View.VISIBLE);
                SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", 4, 0, deviceInfo.productId);
                break;
            case R.id.av_video_capture:
                // The screenshot may leave the screen, so the next onStop will not stop the video.
                stopVideoOnStop = false;
                glRootView.requestScreenshot();
                SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", 6, 0, deviceInfo.productId);
                break;
            case R.id.av_video_mute:
                toggleMute();
                break;
            case R.id.av_video_more:
                // Uses the URL stored as feature 200022's parameter.
                openMoreUrl((String) mSettingInfo.functionParams.get(200022));
                break;
            case R.id.av_video_definition_l:
                setDefinition(true, 1);
                break;
            case R.id.av_video_definition_m:
                setDefinition(true, 2);
                break;
            case R.id.av_video_definition_h:
                setDefinition(true, 3);
                break;
            case R.id.guide_close:
                hideGuides();
                vibrate = false;
                break;
            default:
                break;
        }
        if (vibrate && vibrator != null) {
            vibrator.vibrate(100L);
        }
    }

    /**
     * Adds rows for the first count - 1 items in the normal style and the last one in style 3,
     * skipping indexes outside the title array. For example, items {7, 9, 8} with count 3 add
     * titles 7 and 9, then 8 in the last style. The sheet is not shown once the activity is
     * finishing.
     */
    void showActionSheet(int[] items, int count) {
        if (actionSheetTitles == null) {
            actionSheetTitles = super.getApplicationContext().getResources().getStringArray(2131230734);
        }
        if (actionSheetTitles[4] != null && mSettingInfo != null) {
            actionSheetTitles[4] = LightAppUtil.getMenuText(getResources(), mSettingInfo, mSettingInfo.menuConfig);
        }
        ActionSheet sheet = (ActionSheet) ActionSheetHelper.createDialog(this, null);
        int index;
        for (index = 0; index < count - 1; index++) {
            if (items[index] >= 0 && items[index] < actionSheetTitles.length) {
                sheet.addButton(actionSheetTitles[items[index]], 1);
            }
        }
        // 最后一项使用另一种按钮样式
        if (items[index] >= 0 && items[index] < actionSheetTitles.length) {
            sheet.addButton(actionSheetTitles[items[index]], 3);
        }
        sheet.setOnShowListener(new VideoActivityMenuShowListener(this, sheet));
        sheet.setOnButtonClickListener(new VideoActivityMenuItemClickListener(this, sheet));
        try {
            if (!super.isFinishing()) {
                sheet.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fixed store page in the host's internal browser activity, with reading mode on.
     */
    private void openHardwareStore() {
        Intent intent = new Intent();
        intent.setClassName("com.tencent.tim", "com.tencent.mobileqq.activity.QQBrowserDelegationActivity");
        intent.putExtra("url", "http://web.example/open/mobile/yyb_hard_sale/html/list.html?from=ANDROIDQQ&_wv=1024");
        intent.putExtra("param_force_internal_browser", true);
        intent.putExtra("key_isReadModeEnabled", true);
        intent.putExtra("injectrecommend", false);
        startActivity(intent);
    }

    private void shareDevice() {
        selectMember();
        SmartDeviceReport.report(null, deviceInfo.din, "Usr_Publicdevice_Share", 0, 0, deviceInfo.productId);
    }

    /**
     * Sends {"needCookie":1,"din":"<din>"} as the useDevice request; the callback handles the
     * reply.
     */
    private void loadUseDeviceInfo() {
        UniAgentHelper helper = new UniAgentHelper();
        helper.setup("CommDevSvr.useDevice", new VideoActivityEmptyAgentCallback(this), appInterface);
        JSONObject object = new JSONObject();
        try {
            object.putOpt("needCookie", 1);
            object.putOpt("din", "" + deviceInfo.din);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        helper.sendRequest(this, object.toString());
    }

    /**
     * Same request body as loadUseDeviceInfo but for reportDevice, and it also reports a tip-off
     * event.
     */
    private void reportDevice() {
        UniAgentHelper helper = new UniAgentHelper();
        helper.setup("CommDevSvr.reportDevice", new VideoActivityReportCallback(this), appInterface);
        JSONObject object = new JSONObject();
        try {
            object.putOpt("needCookie", 1);
            object.putOpt("din", "" + deviceInfo.din);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        helper.sendRequest(this, object.toString());
        SmartDeviceReport.report(null, deviceInfo.din, "Usr_Publicdevice_Tipoff", 0, 0, deviceInfo.productId);
    }

    /**
     * Starts the external editor with the current remark, a limit of 96, single-line input, and
     * permission to submit an empty value only when a remark already exists; request code 0 comes
     * back to onActivityResult.
     */
    public void editRemark() {
        String remark = deviceInfo.remark;
        boolean canPostNull = !TextUtils.isEmpty(remark);
        Intent intent = new Intent();
        intent.putExtra("title", 2131366783).putExtra("limit", 96).putExtra("current", remark)
                .putExtra("canPostNull", canPostNull).putExtra("multiLine", false);
        intent.setClassName("com.tencent.tim", "com.tencent.mobileqq.activity.EditActivity");
        startActivityForResult(intent, 0);
    }

    public void unbindDevice() {
        Intent intent = new Intent(this, DeviceUnBindActivity.class);
        intent.putExtra("device_info", deviceInfo);
        startActivity(intent);
    }

    /**
     * Request 0 sends a returned remark to the engine; a missing result returns early. A refresh
     * result from the settings screen finishes this one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            String remark = null;
            if (data != null) {
                remark = data.getStringExtra("result");
            }
            if (remark == null) {
                return;
            }
            TencentIMEngine.setRemark(account, deviceInfo.productId, remark);
        } else if (requestCode == DeviceSettingActivity.SETTING_APP_ID && resultCode == DeviceSettingActivity.RESULT_REFRESH) {
            finish();
        }
        // A refresh from the more page reloads the web view only when the page set the "refresh"
        // extra to true.
        if (requestCode == REQUEST_OPEN_MORE && resultCode == RESULT_REFRESH) {
            boolean refresh = data.getBooleanExtra("refresh", false);
            if (webView != null && refresh) {
                webView.reload();
            }
        }
    }

    /**
     * Observer callbacks can come from any thread, so the work is posted to the UI thread.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.runOnUiThread(new ObserverUpdateTask(this));
    }

    // 有未读消息时显示红点
    private void updateUnreadRedDot() {
        // The dot and its anchor are looked up by raw resource ids; with no IPC remote, the dot
        // keeps its current visibility.
        ImageView dotView = (ImageView) super.findViewById(2131297844);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dotView.getLayoutParams();
        layoutParams.width = -2;
        layoutParams.height = -2;
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, 2131297439);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 2131297439);
        SmartDeviceIPCRemote remote = appInterface.getIpcRemote();
        if (remote != null) {
            if (remote.getUnreadMsgsNum(String.valueOf(uin)) > 0) {
                dotView.setVisibility(View.VISIBLE);
                dotView.setImageResource(R.drawable.device_info_red_point);
            } else {
                dotView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Every call records the time, so any click less than 2000 ms after the previous one counts,
     * including a third click in a fast series.
     */
    private boolean isDoubleClickWithin2s() {
        long curClickTime = System.currentTimeMillis();
        boolean isWithin2s = curClickTime - this.lastClickTime < 2000L;
        this.lastClickTime = curClickTime;
        return isWithin2s;
    }

    public void setDeviceName(String name) {
        this.titleText.setVisibility(View.VISIBLE);
        // Names longer than 16 are shortened by StringAddition.truncate.
        this.titleText.setText(StringAddition.truncate(name, 16, true, false));
    }

    //控制上下左右移动
    private void sendDirectionCommand(String direction, int rotation)
    {
        // Only works when a command is not cooling down and direction control is on. Devices whose
        // SDK version is 1.3 or lower get a JSON data point {"direction","rotation","angle":10};
        // newer or unknown versions get a binary video operation with l=1, r=2, u=3, d=4 and 0 for
        // anything else.
        if (this.canSwitchDirection)
        {
            if (this.supportsDirectionControl && this.playState != STATE_HISTORY && this.playState != STATE_SWITCHING_HISTORY) {

                SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", 3, 0, this.deviceInfo.productId);
                if (!TextUtils.isEmpty(this.deviceInfo.SSOBid_Version) && !(Double.parseDouble(this.deviceInfo.SSOBid_Version) > 1.3))
                {
                    JSONObject paramJson = new JSONObject();
                    try
                    {
                        paramJson.put("direction", direction);
                        paramJson.put("rotation", rotation);
                        paramJson.put("angle", 10);
                    }
                    catch (JSONException jsonEx)
                    {
                        jsonEx.printStackTrace();
                    }
                    TencentIMEngine.sendCCDataPointMsg(new DataPoint("set_data_point", 10010005, "string",
                            paramJson.toString()), 0, this.uin, false, 0, 3);
                }
                else {
                    int directFlag = 0;
                    if (direction.equalsIgnoreCase("l"))
                    {
                        directFlag = 1;
                    }
                    else if (direction.equalsIgnoreCase("r"))
                    {
                        directFlag = 2;
                    }
                    else if (direction.equalsIgnoreCase("d"))
                    {
                        directFlag = 4;
                    }
                    else if (direction.equalsIgnoreCase("u"))
                    {
                        directFlag = 3;
                    }

                    byte[] param = TencentIMEngine.formVideoOperation(TencentIMEngine.getSelfUin(),
                            DeviceUtils.getOwnerNameOrDefault(this.appInterface), 3, directFlag);
                    DeviceVideoController.getInstance().sendTransferMsg(param);
                }
                // Blocks new commands until the timer task runs 500 ms later; an old timer is
                // cancelled first, so one task at most is pending.
                this.canSwitchDirection = false;

                if (this.switchTimer != null)
                {
                    this.switchTimer.cancel();
                    this.switchTimer = null;
                }

                if (this.switchTimer == null) {
                    this.switchTimer = new Timer();
                    VideoActivityPlatformControlTimerTask task = new VideoActivityPlatformControlTimerTask(this);
                    this.switchTimer.schedule(task, 500L);
                }
            }
            else if (this.supportsDirectionControl && this.playState == STATE_HISTORY && this.playState != STATE_SWITCHING_HISTORY) {
                this.showMessage("\u64ad\u653e\u5386\u53f2\u89c6\u9891\u4e0d\u80fd\u6539\u53d8\u6444\u50cf\u5934\u89d2\u5ea6");
            }
        }
    }

    /**
     * Always false.
     */
    public boolean IIsWrapContent()
    {
        return false;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    /// 时间轴
    //////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onScrollFinished(long destTime, long timeDiff) {
        // Finishing a drag cancels pending frame updates, sets the target to destTime - timeDiff
        // (for example 100000 - 2000 = 98000), reloads ranges from TimeLineDataManager, and
        // schedules MSG_SEEK_END after 1200 ms. onScrolling removes that message, so a new drag
        // postpones it.
        this.messageHandler.removeMessages(MSG_PLAY_STATE);
        this.messageHandler.removeMessages(MSG_HISTORY_FRAME);
        this.isSeeking = true;
        this.playbackTime = destTime - timeDiff;

        if (QLog.isColorLevel()) {
            QLog.d("VideoHistory", 2, "onProgressChanged:" + playbackTime);
        }

        this.currentFrame.timestamp = 0L;
        this.historyFrame.timestamp = 0L;
        this.timeRanges.clear();
        this.timeRanges.addAll(TimeLineDataManager.getTimeRanges());

        this.timeLine.setTimeRangeList(this.timeRanges);
        this.timeLine.resetFrames();
        this.messageHandler.removeMessages(MSG_SEEK_END);
        this.messageHandler.sendEmptyMessageDelayed(MSG_SEEK_END, 1200L);
    }

    /**
     * From live, it only updates the tip and queues a state message. Otherwise it asks for live
     * frames with time 0: type 0 waits in switching-live, and types 1 and 2 go live at once and,
     * on the first reconnect, start a counting thread.
     */
    private void resumeLive() {
        this.retryCount = 0;
        this.hdButton.setEnabled(true);
        if (this.playState == STATE_LIVE) {
            this.setTipText(getString(R.string.device_video_live));
            this.isLiveReconnect = false;
            this.messageHandler.postDelayed(new VideoActivityShowMenuTask(this), 2000L);
            this.messageHandler.sendMessage(this.messageHandler.obtainMessage(MSG_PLAY_STATE, STATE_SWITCHING_HISTORY, 0));
        }
        else {
            TimeLineDataManager.requestVideoFrame(0L, this.deviceInfo, this.appInterface);
            this.setTipText(getString(R.string.device_video_switching_live));
            this.backToLiveView.setVisibility(View.GONE);
            if (this.videoSdkType == 0) {
                this.isLiveReconnect = true;
                this.lastSwitchTime = System.currentTimeMillis();
                this.playState = STATE_SWITCHING_LIVE;
            }
            else {
                if (this.isLiveReconnect)
                {
                    this.isLiveReconnect = false;
                    this.historyTimeCountThread = new TimeCountThread(2, this.messageHandler, 1);
                    this.historyTimeCountThread.resetStartTime();
                    ThreadManager.newThread(this.historyTimeCountThread, "DeviceVideoTimeline2", 5).start();
                }

                this.playState = STATE_LIVE;
                this.messageHandler.sendMessage(this.messageHandler.obtainMessage(MSG_PLAY_STATE, STATE_SWITCHING_HISTORY, 0));
            }
        }
    }

    /**
     * Resets the out-of-range counter, closes the definition bar, disables HD, requests frames
     * from playbackTime and enters switching-history; the 15 s switch timeout counts from
     * switchStartTime.
     */
    private void switchToHistory() {
        this.retryCount = 0;
        this.switchStartTime = System.currentTimeMillis();
        this.definitionBar.setVisibility(View.INVISIBLE);
        this.bottomBar.setVisibility(View.VISIBLE);

        if (this.isIpCamera && this.webView != null)
        {
            this.captureButton.setVisibility(View.GONE);
            this.muteButton.setVisibility(View.GONE);
            this.hdButton.setVisibility(View.GONE);
            this.talkButton.setVisibility(View.GONE);
            this.moreButton.setVisibility(View.GONE);
        }

        this.hdButton.setEnabled(false);
        this.setTipText(getString(R.string.device_video_switching_past));
        TimeLineDataManager.requestVideoFrame(this.playbackTime, this.deviceInfo, this.appInterface);
        this.lastSwitchTime = System.currentTimeMillis();
        this.playState = STATE_SWITCHING_HISTORY;
        this.backToLiveView.setVisibility(View.VISIBLE);
        this.timeLine.setProgress(this.playbackTime);
    }

    /**
     * Finds the first range after index 0 whose end is at or before playbackTime and jumps to the
     * start of the range just before it in the list. For ranges [{900,1000},{500,600}] and
     * playbackTime 700, index 1 qualifies, so playback moves to 900. With fewer than two ranges
     * nothing changes.
     */
    private void seekToPreviousRange() {
        int len = this.timeRanges.size();
        for (int i = 1; i < len; i++) {
            VideoItemTimeRange range = (VideoItemTimeRange) this.timeRanges.get(i);
            if (this.playbackTime - range.endTime < 0L) {
                continue;
            }
            this.currentTimeRange = (VideoItemTimeRange) this.timeRanges.get(i - 1);
            this.playbackTime = this.currentTimeRange.startTime;
            break;
        }
    }

    /**
     * Both bounds are inclusive; a hit also becomes currentTimeRange, while -1 leaves
     * currentTimeRange unchanged.
     */
    private int findRangeIndexByTime(long time) {
        for (int i = 0; i < this.timeRanges.size(); i++) {
            VideoItemTimeRange range = (VideoItemTimeRange) this.timeRanges.get(i);
            if (time >= range.startTime && time <= range.endTime) {
                this.currentTimeRange = range;
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns true when playback can continue: always for type 0, or when progress is inside
     * currentTimeRange with more than 3000 ms left. For range 10000 to 20000, progress 16000
     * continues, while 18000 moves to the next range or to live.
     */
    private boolean checkHistoryProgress(long progress) {
        boolean isTimeLineOver = true;
        if (this.videoSdkType != 0) {
            VideoItemTimeRange range = this.currentTimeRange;
            if (QLog.isColorLevel()) {
                QLog.d("5.9test", 2, "checkProgress get range, startTime=" + range.startTime + ",endTime=" + range.endTime + ",progressTime=" + progress);
            }

            if (progress >= range.startTime && progress <= range.endTime) {
                this.retryCount = 0;
                if (range.endTime - progress <= 3000L) {
                    if (range.endTime == ((VideoItemTimeRange) this.timeRanges.get(0)).endTime) {
                        resumeLive();
                    }
                    else {
                        // Index - 1 is the next newer range; playback continues from its start.
                        this.currentTimeRange = (VideoItemTimeRange) this.timeRanges.get(this.findRangeIndexByTime(progress) - 1);
                        this.playbackTime = this.currentTimeRange.startTime;
                        this.switchToHistory();
                    }
                    isTimeLineOver = false;
                }
            }
            else {
                // Counts consecutive out-of-range progress values; the sixth one moves on and
                // shows the frame-time error, and any in-range value resets the count.
                this.retryCount++;
                if (this.retryCount > 5) {
                    if (this.currentTimeRange.endTime == ((VideoItemTimeRange) this.timeRanges.get(0)).endTime) {
                        resumeLive();
                    }
                    else {
                        this.currentTimeRange = (VideoItemTimeRange) this.timeRanges.get(this.findRangeIndexByTime(this.currentTimeRange.startTime) - 1);
                        this.playbackTime = this.currentTimeRange.startTime;
                        this.switchToHistory();
                    }
                    showMessage(getString(R.string.frame_time_error));
                }
                isTimeLineOver = false;
            }
        }
        return isTimeLineOver;
    }

    /**
     * During a drag the tip shows the live label at or past liveTime and the formatted time before
     * it, unless zooming owns the tip; the pending seek-end message is cancelled each time.
     */
    @Override
    public void onScrolling(long destTime) {
        if (destTime >= this.liveTime && !this.isScaling) {
            this.playRecordTipView.setText(getString(R.string.device_video_live));
        }
        else if (!this.isScaling) {
            this.playRecordTipView.setText(DateUtil.formatTime(destTime));
        }
        this.playRecordTipView.setTextColor(this.getResources().getColor(R.color.color_bai));
        this.messageHandler.removeMessages(MSG_SEEK_END);
    }

    /**
     * Scales past +5 or -5 show zoom messages; isScaling becomes true on every call and is cleared
     * only when a zoom past either limit finishes, which keeps onScrolling and showMessage off the
     * tip.
     */
    @Override
    public void onZoom(float scale, boolean inProgress) {
        isScaling = true;
        if (scale > 5.0F && this.playRecordTipView != null) {
            if (inProgress) {
                this.playRecordTipView.setText("\u6b63\u5728\u7f29\u5c0f\u65f6\u95f4\u523b\u5ea6");
            } else {
                this.playRecordTipView.setText("\u5df2\u8c03\u6574\u81f3\u6700\u5c0f\u523b\u5ea6");
                isScaling = false;
            }
            this.playRecordTipView.setTextColor(this.getResources().getColor(R.color.video_time_scale_text));
        } else if (scale < -5.0F && this.playRecordTipView != null) {
            if (inProgress) {
                this.playRecordTipView.setText("\u6b63\u5728\u653e\u5927\u65f6\u95f4\u523b\u5ea6");
            } else {
                this.playRecordTipView.setText("\u5df2\u8c03\u6574\u81f3\u6700\u5927\u523b\u5ea6");
                isScaling = false;
            }
            this.playRecordTipView.setTextColor(this.getResources().getColor(R.color.video_time_scale_text));
        }
    }

    /**
     * Shows the scale message and hides the menu 1400 ms later.
     */
    @Override
    public void onScrollStart() {
        if (this.playRecordTipView != null) {
            this.playRecordTipView.setText("\u65f6\u95f4\u523b\u5ea6\u5df2\u8c03\u6574");
            this.playRecordTipView.setTextColor(this.getResources().getColor(R.color.video_time_scale_text));
        }
        this.messageHandler.postDelayed(new VideoActivityHideMenuTask(this), 1400L);
    }

    /**
     * Touching a disabled timeline opens the SD-card guide, in the same way as the no-SD-card tip.
     */
    @Override
    public void onTouchDisabled() {
        if (this.isLightAppSupportsTimeline && !this.isLocalTimeline && isPortrait) {
            if (this.sdcardGuideLayout != null) {
                this.rootFrame.addView(this.overlayLayout2, this.rootFrame.getWidth(), this.rootFrame.getHeight());
                this.rootFrame.addView(this.guideView, this.rootFrame.getWidth(), this.rootFrame.getHeight());
                this.sdcardGuideLayout.setVisibility(View.VISIBLE);
                this.sdcardGuideLayout.bringToFront();
            }
            if (this.sdcardNotExistLayout != null) {
                this.sdcardNotExistLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the overlay and guide layers, hides every guide and the camera tip, brings back the
     * blank overlay when recordings are missing, and cancels a pending hide message.
     */
    private void hideGuides() {
        if (this.overlayLayout2 != null) {
            this.rootFrame.removeView(this.overlayLayout2);
        }
        if (this.guideView != null) {
            this.rootFrame.removeView(this.guideView);
        }
        if (this.scaleGuideLayout != null) {
            this.scaleGuideLayout.setVisibility(View.GONE);
        }
        if (this.cameraGuideLayout != null) {
            this.cameraGuideLayout.setVisibility(View.GONE);
        }
        if (this.sdcardGuideLayout != null) {
            this.sdcardGuideLayout.setVisibility(View.GONE);

            //显示半透明的黑色背景
            if (this.isLightAppSupportsTimeline && !this.isLocalTimeline) {
                showSdcardBlank();
            }
        }
        if (this.cameraTipView != null) {
            this.cameraTipView.setVisibility(View.GONE);
        }

        if (this.messageHandler != null) {
            this.messageHandler.removeMessages(MSG_HIDE_GUIDE);
        }
    }

    /**
     * The overlay is detached first when it is already attached, because adding an attached view
     * again throws. It is sized to the status strip's width and 2/3 of its height; for a 300 px
     * strip that is 200 px.
     */
    private void showSdcardBlank() {
        if (this.blankLayout == null) {
            createBlankLayout();
        }
        if (this.blankAttached) {
            this.timelineContainer.removeView(this.blankLayout);
            this.blankAttached = false;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.statusContainer.getLayoutParams();
        this.timelineContainer.addView(this.blankLayout, params.width, params.height * 2 / 3);
        this.blankAttached = true;

        this.sdcardNotExistLayout.setVisibility(View.VISIBLE);
        this.sdcardNotExistLayout.bringToFront();
    }

    private void createBlankLayout() {
        this.blankLayout = new LinearLayout(this);
        this.blankLayout.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.video_parent_hide)));
    }

    /**
     * Portrait shows a toast below the title bar; landscape writes into the tip unless zooming
     * owns it.
     */
    private void showMessage(String text) {
        if (this.isPortrait) {
            this.toast.setToastMsg(text);
            this.toast.setToastIcon(0);
            this.toast.showWithYOffset(this.getTitleBarHeight());
        } else if (!this.isScaling) {
            this.playRecordTipView.setText(text);
            this.playRecordTipView.setTextColor(this.getResources().getColor(R.color.color_bai));
        }
    }

    private void setTipText(String text) {
        this.playRecordTipView.setTextColor(this.getResources().getColor(R.color.color_bai));
        this.playRecordTipView.setText(text);
    }

    /**
     * Pings only platforms 1028 and 109 with an SDK version of at least 1.1, logging and returning
     * otherwise. It sends data point 11000 with the current time in seconds to three decimals:
     * 1234567 ms gives "1234.567".
     */
    private void sendPing() {
        int platform = this.deviceInfo.SSOBid_Platform;
        if (platform != 1028 && platform != 109) {
            QLog.d(LOG_TAG, 4, "sdk platform can't send ping");
        } else {
            try {
                if (Float.parseFloat(this.deviceInfo.SSOBid_Version) < 1.1) {
                    QLog.d(LOG_TAG, 4, "sdk version to low to send ping");
                    return;
                }
            } catch (Exception e) {
                QLog.d(LOG_TAG, 4, "sdk version unknown to send ping");
                return;
            }
            if (Float.parseFloat(this.deviceInfo.SSOBid_Version) >= 1.2) {
            }
            TencentIMEngine.sendCCDataPointMsg(new DataPoint("set_data_point", 11000, "string",
                    String.format(Locale.US, "%.3f", Double.valueOf(System.currentTimeMillis() / 1000.0))), 0, this.uin, false, 10, 1);
        }
    }

    // 设置在线状态
    public void setOnlineStatus(int status) {
        // Status 10 is online; every other value shows offline.
        if (status == 10) {
            this.subtitleText.setText(this.getString(R.string.status_online));
        } else {
            this.subtitleText.setText(this.getString(R.string.status_offline));
        }
        this.subtitleText.setVisibility(View.VISIBLE);
    }

    /**
     * Only private devices with a known platform and version take the server's values; the upgrade
     * flag is cleared first, and if the recomputed type differs, the audio and jitter settings are
     * applied again for it.
     */
    private void updateDeviceInfo(DeviceInfo info) {
        if (!this.isPublicDevice && info.SSOBid_Platform != 0 && !TextUtils.isEmpty(info.SSOBid_Version)) {
            this.deviceInfo.SSOBid_Platform = info.SSOBid_Platform;
            this.deviceInfo.SSOBid_Version = info.SSOBid_Version;
            this.needSdkUpgrade = false;
            int oldVideoSdkType = this.videoSdkType;
            this.resolveVideoSdkType();
            if (oldVideoSdkType != this.videoSdkType) {
                QLog.d(LOG_TAG, 4, "resetVideoSdkType: " + this.videoSdkType);
                DeviceVideoController.getInstance().setAudioDataSendByDefault(this.videoSdkType, false);
                DeviceVideoController.getInstance().setAudioDataSink(this.videoSdkType, false);
                DeviceVideoController.getInstance().setVideoJitterLength(this.videoSdkType, 300);
            }
        }
    }

    // 从服务端设备列表取到自己的在线状态
    private void loadServerDeviceStatus() {
        // Uses the first entry whose din matches; SDK info is updated only while the upgrade flag
        // from resolveVideoSdkType is set.
        DeviceInfo[] deviceInfos = TencentIMEngine.getServerDeviceList();
        if (deviceInfos != null) {
            for (DeviceInfo info : deviceInfos) {
                if (info.din == this.deviceInfo.din) {
                    this.setOnlineStatus(info.userStatus);
                    if (this.needSdkUpgrade) {
                        this.updateDeviceInfo(info);
                    }
                    return;
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///实时视频播放
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void stopVideoAndShowLive() {
        // Returns to the idle screen: resets the timeline, forces portrait, clears viewers,
        // disables controls, replaces the released video view with a fresh one that requests video
        // again, drops the frame callback and audio, resets the direction and switching flags, and
        // posts the start task.
        this.playState = STATE_IDLE;

        this.timeLine.resetToNow();
        this.playButton.setVisibility(View.VISIBLE);
        this.backToLiveView.setVisibility(View.GONE);
        this.backToLiveView.setClickable(true);
        if (!isPortrait) {
            this.isPortrait = !this.isPortrait;
            applyLayoutParams();
        }
        // The banner's viewers are dropped and the layout is redone, so the video moves back up
        // when the banner goes away.
        if (this.viewerBanner.shouldShowBar() && isPortrait) {
            this.viewerBanner.clearViewers();
            this.viewerBanner.hide();
            applyLayoutParams();
        }
        this.playRecordTipContainer.setVisibility(View.INVISIBLE);

        this.setControlButtonsEnabled(false);

        this.releaseGlVideoView();

        this.glVideoView = new DeviceGLVideoView(this.getApplicationContext());
        this.glVideoView.setLoadingWidget(this.loadingWidget);

        this.glRootView.setContentPane(this.glVideoView);

        // 播放底图
        this.glVideoView.setBgResource(R.drawable.device_camera_bg);

        this.glVideoView.requestVideo(this.videoSdkType, String.valueOf(this.uin), 1);

        // 触摸监听器
        this.gestureDetector = new GestureDetector(this, new VideoGestureListener(this));
        this.glTouchListener = new VideoTouchListener(this);
        this.glVideoView.setGLTouchListener(this.glTouchListener);
        this.glVideoView.setTimeLine(this.timeLine);

        DeviceVideoController.getInstance().setVideoRecvCallBack((DeviceVideoController$VideoRecvCallBack) null);

        this.releaseAudio();
        this.isVideoPlaying = false;
        this.canSwitchDirection = true;
        this.isSwitching = false;
        this.lastCookieValue = "";
        this.pendingState = 0;

        if (this.switchTimer != null) {
            this.switchTimer.cancel();
            this.switchTimer = null;
        }

        this.messageHandler.post(new VideoActivityStartTask(this));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///历史视频播放
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDataReceived(int timeStamp) {
        if (QLog.isColorLevel()) {
        }
        // Frames count for history only for types 1 and 2, outside the live and idle states, and
        // not during a drag. Relative timestamps are added to baseTime (1000000 + 500 = 1000500);
        // others are seconds turned into ms (1700 becomes 1700000).
        if (this.videoSdkType != 0 && this.playState != STATE_LIVE && this.playState != STATE_IDLE && !this.isSeeking) {
            long fixedTimeStamp;
            if (this.isTimestampRelative) {
                fixedTimeStamp = TimeLineDataManager.baseTime + timeStamp;
            } else {
                fixedTimeStamp = timeStamp * 1000L;
            }
            if (QLog.isColorLevel()) {
                QLog.d("aac", 2, "timeStamp=" + fixedTimeStamp + ",baseTime=" + TimeLineDataManager.baseTime);
            }
            if (this.playState == STATE_SWITCHING_HISTORY) {
                // A switch still waiting after 15000 ms shows an error and goes back to live.
                if (System.currentTimeMillis() - switchStartTime > 15000L) {
                    showMessage(getString(R.string.frame_switch_error));
                    resumeLive();
                }
                boolean isHistoryFrame = false;

                // A frame completes the switch when it is at or after playbackTime and, if the
                // window end is later, before historyEndTime. With playbackTime 5000 and end 8000,
                // a frame at 6000 is accepted and one at 9000 is not; with an end earlier than
                // 5000, any frame from 5000 on counts.
                if (playbackTime > historyEndTime) {
                    if (fixedTimeStamp >= playbackTime) {
                        isHistoryFrame = true;
                    }
                }
                else if (fixedTimeStamp >= playbackTime && fixedTimeStamp < historyEndTime) {
                    isHistoryFrame = true;
                }

                if (isHistoryFrame) {
                    if (QLog.isColorLevel()) {
                        QLog.d("acc", 2, "VideoHistory come, timeStamp=" + fixedTimeStamp);
                    }
                    this.timeLine.setTouchEnabled(true);
                    this.playState = STATE_HISTORY;
                }
            }
            // In history, each frame's time becomes the playback position, and the handler is told
            // to update the timeline.
            if (this.playState == STATE_HISTORY) {
                if (QLog.isColorLevel()) {
                    QLog.d("VideoHistory", 2, "VideoHistory past frame, timeStamp=" + fixedTimeStamp);
                }
                this.playbackTime = fixedTimeStamp;
                this.messageHandler.sendEmptyMessage(MSG_HISTORY_FRAME);
            }
        }
    }

    /**
     * Without a domain this gives just "name=value"; with one, "uin=1; path=/; domain=d".
     */
    private String buildCookie(String name, String value, String domain) {
        String cookie = name + "=" + value;
        if (domain != null) {
            cookie += "; path=/";
            cookie += "; domain=" + domain;
        }
        return cookie;
    }

    /**
     * Builds the page only once and enables JavaScript, DOM storage, a database and the app cache
     * under app directories. It appends API level and app version tags to the user agent, chooses
     * the page by device kind, stores the account uin as a cookie for the page's domain, and
     * routes plugins through a proxy plugin.
     */
    private void initWebView()
    {
        if (this.webView == null) {
            this.webView = new CustomWebView(this.getOutActivity());
            this.webView.requestFocus();
            this.webView.requestFocusFromTouch();
            this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            this.webView.setHorizontalScrollBarEnabled(false);
            this.webView.setVerticalScrollBarEnabled(!this.isPublicDevice);
            this.webView.setFocusableInTouchMode(true);
            this.webView.setOnLongClickListener(new VideoActivityNoopLongClickListener(this));
            WebSettings settings = this.webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUserAgent(settings.getUserAgentString() + " ApiLevel/" + Build.VERSION.SDK_INT + " QQ/"
                    + CommonDataAdapter.getInstance().getVersionName() + " Agent/" + CommonDataAdapter.getInstance().getAgentVersion() + " V1_AND_SQ_6.5.5");
            if (Build.VERSION.SDK_INT >= 11) {
                // The "searchBoxJavaBridge_" JavaScript interface is removed on API 11 and later.
                this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            }
            if (Build.VERSION.SDK_INT > 7) {
                settings.setDatabaseEnabled(true);
                settings.setDatabasePath(this.getApplicationContext().getDir("storage", 0).getPath());
                settings.setDomStorageEnabled(true);
                settings.setAppCacheEnabled(true);
                settings.setAppCachePath(this.getApplicationContext().getDir("cache", 0).getPath());
            }

            String url = "http://web.example/open/mobile/iot_public_device/html/cameraInfo.html?din=" + this.deviceInfo.din;
            ArrayList plugins = new ArrayList<>();
            DeviceWebViewProxyPlugin webViewProxyPlugin = new DeviceWebViewProxyPlugin();
            plugins.add(webViewProxyPlugin);
            WebViewPluginEngine webViewPluginEngine = new WebViewPluginEngine(this.webView, this, this.appInterface,
                    new WebAccelerateHelper.CommonJsPluginFactory(), plugins);

            // Public devices use a no-video page for RTMP and the camera-info page otherwise; IP
            // cameras use feature 200025's parameter passed through buildUrl, and everything else
            // keeps the camera-info default.
            if (this.isPublicDevice) {
                if (this.videoSdkType == 2) {
                    url = "http://web.example/open/mobile/iot_public_device_2/html/ipCamera.html?novideo=1&din=" + this.deviceInfo.din;
                }
                else {
                    url = "http://web.example/open/mobile/iot_public_device/html/cameraInfo.html?din=" + this.deviceInfo.din;
                }
            }
            else if (this.isIpCamera && !TextUtils.isEmpty((CharSequence) this.mSettingInfo.functionParams.get(200025))) {
                url = this.buildUrl((String) this.mSettingInfo.functionParams.get(Integer.valueOf(200025)));
            }
            // The proxy plugin carries this activity's plugin and the device plugin, and the
            // engine created above is then attached to the web view.
            this.webViewPlugin = new VideoActivityWebViewPlugin();
            webViewProxyPlugin.addPlugin(this.webViewPlugin);
            webViewProxyPlugin.addPlugin(new SmartDeviceWebviewPlugin(this, this.deviceInfo, this.mSettingInfo));
            webViewProxyPlugin.initPlugins(this.appInterface, this);
            this.webView.setPluginEngine(webViewPluginEngine);
            if (url != null) {
                CookieManager cm = CookieManager.getInstance();
                cm.setAcceptCookie(true);
                cm.setCookie(url, this.buildCookie("uin", this.appInterface.getCurrentAccountUin(), ".web.example"));
            }
            this.webContainer = (FrameLayout) super.findViewById(R.id.camera_info_container);
            this.webContainer.addView(this.webView);
            // The dark background is set for private devices and for public non-RTMP devices;
            // public RTMP pages keep the default.
            if (this.isPublicDevice) {
                if (this.videoSdkType != 2) {
                    this.webView.setBackgroundColor(Color.parseColor("#181f25"));
                }
            }
            else {
                this.webView.setBackgroundColor(Color.parseColor("#181f25"));
            }
            this.webView.setWebViewClient(new VideoWebViewClient(this));
            this.webView.loadUrl(url);
        }
    }

    /**
     * Sends {"head": ..., "body": ...} with version 10, command 10, the account uin and the device
     * uin as deviceId; the reply goes to faceRecognizeListener.
     */
    private void requestFaceInfo() {
        FaceRecognizeProtocol.Head faceHead = new FaceRecognizeProtocol.Head();
        // 人脸识别服务的应用id
        faceHead.appId = 0;
        faceHead.uin = this.appInterface.getCurrentAccountUin();
        faceHead.version = 10;
        faceHead.cmd = 10;

        FaceRecognizeProtocol.GetInfoReq infoReq = new FaceRecognizeProtocol.GetInfoReq();
        infoReq.deviceId = String.valueOf(this.uin);

        JSONObject jsonFaceReq = new JSONObject();
        try {
            jsonFaceReq.putOpt("head", faceHead.toJson());
            jsonFaceReq.putOpt("body", infoReq.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.faceProxy.sendRequest(jsonFaceReq);
    }

    /**
     * The tip view changes to wrap content, and a new-device icon is placed 5 dp to the right of
     * the name layout, centered vertically.
     */
    private void addNewTipIconView(RelativeLayout layout, View viewTips) {
        viewTips.getLayoutParams().width = -2;
        ImageView tipIcon = new ImageView(this);
        tipIcon.setImageResource(R.drawable.new_device_tip_icon);
        Resources res = this.getResources();
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(-2, -2);
        rlp.leftMargin = AIOUtils.dp2px(5.0F, res);
        rlp.addRule(RelativeLayout.RIGHT_OF, R.id.panel_bottom_name_layout);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(tipIcon, rlp);
    }

    /**
     * Returns -1 when the IPC call gives no bundle; a bundle without "LockState" yields
     * Bundle.getInt's default of 0.
     */
    private int getLockStateFromIpc() {
        Bundle cmdBundle = new Bundle();
        cmdBundle.putString("invoke_cmd", "invokeCmdGetLockState");
        Bundle rstBundle = this.appInterface.getIpcRemote().invokeRemoteCmd(cmdBundle);
        return rstBundle != null ? rstBundle.getInt("LockState") : -1;
    }

    // 启用或禁用底部功能按钮
    public void setControlButtonsEnabled(boolean enabled) {
        // Disabled buttons show their top drawable at alpha 125 out of 255, about half opacity.
        this.hdButton.setEnabled(enabled);
        this.captureButton.setEnabled(enabled);
        this.talkButton.setEnabled(enabled);
        this.muteButton.setEnabled(enabled);
        if (enabled) {
            this.hdButton.getCompoundDrawables()[1].setAlpha(255);
            this.captureButton.getCompoundDrawables()[1].setAlpha(255);
            this.talkButton.getCompoundDrawables()[1].setAlpha(255);
            this.muteButton.getCompoundDrawables()[1].setAlpha(255);
        }
        else {
            this.hdButton.getCompoundDrawables()[1].setAlpha(125);
            this.captureButton.getCompoundDrawables()[1].setAlpha(125);
            this.talkButton.getCompoundDrawables()[1].setAlpha(125);
            this.muteButton.getCompoundDrawables()[1].setAlpha(125);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    /// JS通信
    //////////////////////////////////////////////////////////////////////////////////////////////
    public boolean isVideoPlayingFlag() {
        return this.isVideoPlaying;
    }

    /**
     * Commands from the page arrive as {"cmd": ...} and match without regard to case. Talk and
     * mute go through messageHandler; capture runs directly and keeps the video on the next stop;
     * openMore uses the "url" field or falls back to feature 200022. Unknown commands are ignored
     * and bad JSON is only printed.
     */
    public void handleJsCommand(String data) {
        if (QLog.isColorLevel()) {
            QLog.d(LOG_TAG, 2, "VideoActivity invoke JS param " + data);
        }
        try {
            JSONObject obj = new JSONObject(data);
            String cmd = obj.getString("cmd");
            if (cmd.equalsIgnoreCase("startTalk")) {
                this.messageHandler.sendEmptyMessage(MSG_START_TALK);
            }
            else if (cmd.equalsIgnoreCase("stopTalk")) {
                this.messageHandler.sendEmptyMessage(MSG_STOP_TALK);
            }
            else if (cmd.equalsIgnoreCase("captureScreen")) {
                this.stopVideoOnStop = false;
                this.glRootView.requestScreenshot();
            }
            else if (cmd.equalsIgnoreCase("setMutable")) {
                this.messageHandler.sendEmptyMessage(MSG_TOGGLE_MUTE);
            }
            else if (cmd.equalsIgnoreCase("openMore")) {
                String moreUrl = obj.optString("url", "");
                this.openMoreUrl(TextUtils.isEmpty(moreUrl)
                        ? (String) this.mSettingInfo.functionParams.get(Integer.valueOf(200022)) : moreUrl);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a refresh task after storing the level.
     */
    public void setDefinitionLevel(int definitionLevel) {
        this.definitionLevel = definitionLevel;
        this.getHandler().post(new VideoActivityRefreshTask(this));
    }

    /**
     * With timeline support, returns the timeline to now at a fresh server time and requests the
     * first 20 history items again.
     */
    private void resetTimelineProgress() {
        if (this.isLightAppSupportsTimeline && this.timeLine != null) {
            this.timeLine.resetToNow();
            this.liveTime = TimeLineDataManager.getServerTime();
            this.playbackTime = this.liveTime;
            this.timeLine.setCamerLocalCurrentTime(this.liveTime);
            this.timeLine.setProgress(this.playbackTime);
            TimeLineDataManager.requestHistoryVideoList(this.definitionLevel, this.liveTime, 20, this.deviceInfo);
        }
    }

    /*渲染字符*/
    public boolean sendGlText(String text) {
        // Draws text on the video only while it plays, and reports whether it did.
        if (!this.isVideoPlaying) {
            return false;
        }
        else {
            this.glRootView.drawText(text);
            return true;
        }
    }

    public void captureScreen() {
        this.glRootView.requestScreenshot();
    }

    /**
     * Ignores 0 and the current level. When asked to send, devices with an empty version or a
     * version above 1.3 get a video operation with code 2, and older ones (for example "1.3") get
     * data point 10010000. The buttons then mark the chosen level and close the definition bar.
     */
    public void setDefinition(boolean sendToDevice, int level) {
        if (level != 0 && this.currentDefinition != level) {
            this.currentDefinition = level;
            if (sendToDevice) {
                if (TextUtils.isEmpty(this.deviceInfo.SSOBid_Version) || Double.parseDouble(this.deviceInfo.SSOBid_Version) > 1.3) {
                    byte[] param = TencentIMEngine.formVideoOperation(TencentIMEngine.getSelfUin(),
                            DeviceUtils.getOwnerNameOrDefault(this.appInterface), 2, level);
                    DeviceVideoController.getInstance().sendTransferMsg(param);
                    if (QLog.isColorLevel()) {
                        QLog.d(LOG_TAG, 2, "multi video sync msg ## setDefinition time=" + System.currentTimeMillis()
                                + ",level=" + level);
                    }
                } else {
                    TencentIMEngine.sendCCDataPointMsg(new DataPoint("set_data_point", 10010000, "int32",
                            String.valueOf(level)), 0, this.uin, false, 0, 3);
                }
            }
            // IP camera pages own the controls, so the bottom bar is hidden instead of updating
            // the definition buttons.
            if (this.isIpCamera && this.webView != null) {
                this.bottomBar.setVisibility(View.GONE);
            } else {
                this.definitionLowButton.setImageResource(R.drawable.device_camera_av_definition_l);
                this.definitionLowButton.setEnabled(true);
                this.definitionMidButton.setImageResource(R.drawable.device_camera_av_definition_m);
                this.definitionMidButton.setEnabled(true);
                this.definitionHighButton.setImageResource(R.drawable.device_camera_av_definition_h);
                this.definitionHighButton.setEnabled(true);
                switch (level) {
                    case 1:
                        this.definitionBar.setVisibility(View.INVISIBLE);
                        this.bottomBar.setVisibility(View.VISIBLE);
                        this.hdButton.setCompoundDrawablesWithIntrinsicBounds(null,
                                getResources().getDrawable(R.drawable.device_camera_av_definition_l), null, null);
                        this.definitionLowButton.setImageResource(R.drawable.device_camera_av_definition_l_click);
                        this.definitionLowButton.setEnabled(false);
                        break;
                    case 2:
                        this.definitionBar.setVisibility(View.INVISIBLE);
                        this.bottomBar.setVisibility(View.VISIBLE);
                        this.hdButton.setCompoundDrawablesWithIntrinsicBounds(null,
                                getResources().getDrawable(R.drawable.device_camera_av_definition_m), null, null);
                        this.definitionMidButton.setImageResource(R.drawable.device_camera_av_definition_m_click);
                        this.definitionMidButton.setEnabled(false);
                        break;
                    case 3:
                        this.definitionBar.setVisibility(View.INVISIBLE);
                        this.bottomBar.setVisibility(View.VISIBLE);
                        this.hdButton.setCompoundDrawablesWithIntrinsicBounds(null,
                                getResources().getDrawable(R.drawable.device_camera_av_definition_h), null, null);
                        this.definitionHighButton.setImageResource(R.drawable.device_camera_av_definition_h_click);
                        this.definitionHighButton.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Usable height = display height - timeline dimension - status bar height, and also minus the
     * banner's height in portrait while it shows; for example, 1920 - 150 - 60 = 1710.
     */
    void updateScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        super.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels
                - getApplicationContext().getResources().getDimensionPixelSize(R.dimen.video_timeline_height)
                - getStatusBarHeight();
        if (isPortrait && viewerBanner.shouldShowBar()) {
            screenHeight -= getApplicationContext().getResources().getDimensionPixelSize(2131493393);
        }
    }

    /**
     * The cached value comes first, then the decor view's visible frame top, then the platform's
     * internal status_bar_height dimension found by reflection. If all of them give 0, nothing is
     * cached and the next call measures again.
     */
    public int getStatusBarHeight() {
        int height;
        if (this.statusBarHeight != 0) {
            height = this.statusBarHeight;
        } else {
            Rect rect = new Rect();
            this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            this.statusBarHeight = rect.top;
            if (this.statusBarHeight == 0) {
                try {
                    Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                    Object dimenInstance = dimenClass.newInstance();
                    int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
                    this.statusBarHeight = super.getResources().getDimensionPixelSize(resId);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
            height = this.statusBarHeight;
        }
        return height;
    }

    /**
     * The RTMP stop runs on a new thread.
     */
    private void stopRtmpInBackground() {
        new VideoActivityStopRtmpThread(this).start();
    }

    /**
     * Only types 0 and 1 have a close call here; type 2 is stopped by onDestroy. The page plugin
     * is told the session ended only while video was playing.
     */
    private void stopVideoSession() {
        if (this.videoSdkType == 1) {
            DeviceVideoController.getInstance().closeDoubleVideo(String.valueOf(this.uin));
        } else if (this.videoSdkType == 0) {
            DeviceVideoController.getInstance().closeMultiVideo(String.valueOf(this.uin));
        }
        if (this.webViewPlugin != null && this.isVideoPlaying) {
            this.webViewPlugin.AVSessionDisconnected();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    /// Static forwarders for the helper classes that need the private members.
    //////////////////////////////////////////////////////////////////////////////////////////////
    // Set when the screen went off while this screen was open.
    private boolean screenOff;

    public static VideoTimeLine getTimeLine(VideoActivity act) {
        return act.timeLine;
    }

    public static TextView getPlayRecordTipView(VideoActivity act) {
        return act.playRecordTipView;
    }

    public static RelativeLayout getPlayRecordTipContainer(VideoActivity act) {
        return act.playRecordTipContainer;
    }

    public static ImageView getBackToLiveView(VideoActivity act) {
        return act.backToLiveView;
    }

    public static LinearLayout getDefinitionLayout(VideoActivity act) {
        return act.definitionBar;
    }

    public static VideoFrame getCurrentFrame(VideoActivity act) {
        return act.currentFrame;
    }

    public static VideoFrame getHistoryFrame(VideoActivity act) {
        return act.historyFrame;
    }

    public static long getHistoryEndTime(VideoActivity act) {
        return act.historyEndTime;
    }

    public static void setHistoryEndTime(VideoActivity act, long time) {
        act.historyEndTime = time;
    }

    public static long getPlaybackTime(VideoActivity act) {
        return act.playbackTime;
    }

    public static void setPlaybackTime(VideoActivity act, long time) {
        act.playbackTime = time;
    }

    // The playback time another viewer moved the timeline to.
    public static void setHistoryPlayTime(VideoActivity act, long time) {
        act.playbackTime = time;
    }

    public static void setLiveTime(VideoActivity act, long time) {
        act.liveTime = time;
    }

    public static List getTimeRanges(VideoActivity act) {
        return act.timeRanges;
    }

    public static VideoItemTimeRange getCurrentTimeRange(VideoActivity act) {
        return act.currentTimeRange;
    }

    public static void setCurrentTimeRange(VideoActivity act, VideoItemTimeRange range) {
        act.currentTimeRange = range;
    }

    public static int getDefinitionLevel(VideoActivity act) {
        return act.definitionLevel;
    }

    public static int getVideoSdkType(VideoActivity act) {
        return act.videoSdkType;
    }

    public static int getPlayState(VideoActivity act) {
        return act.playState;
    }

    public static void setPlayState(VideoActivity act, int state) {
        act.playState = state;
    }

    public static void setSeeking(VideoActivity act, boolean seeking) {
        act.isSeeking = seeking;
    }

    // While this user drags the timeline, another viewer's playback time is not taken.
    public static boolean isReplayRequested(VideoActivity act) {
        return act.isSeeking;
    }

    public static boolean isScalingState(VideoActivity act) {
        return act.isScaling;
    }

    public static void setScaleFlag(VideoActivity act, boolean scaling) {
        act.isScaling = scaling;
    }

    public static RtmpAudioPlayer getRtmpAudioPlayer(VideoActivity act) {
        return act.rtmpAudioPlayer;
    }

    public static void setRtmpAudioPlayer(VideoActivity act, RtmpAudioPlayer player) {
        act.rtmpAudioPlayer = player;
    }

    public static TimeCountThread getTimeCountThread(VideoActivity act) {
        return act.timeCountThread;
    }

    public static void setTimeCountThread(VideoActivity act, TimeCountThread thread) {
        act.timeCountThread = thread;
    }

    public static QQCustomDialog getUpdateDialog(VideoActivity act) {
        return act.updateDialog;
    }

    public static void setUpdateDialog(VideoActivity act, QQCustomDialog dialog) {
        act.updateDialog = dialog;
    }

    public static SharedPreferences getVideoGuidePrefs(VideoActivity act) {
        return act.guidePrefs;
    }

    public static SharedPreferences getTimeLineGuidePrefs(VideoActivity act) {
        return act.timelineGuidePrefs;
    }

    public static FrameLayout getRootLayout(VideoActivity act) {
        return act.rootFrame;
    }

    /**
     * Same handler as getMessageHandler.
     */
    public static VideoActivityHandler getUiHandler(VideoActivity act) {
        return act.messageHandler;
    }

    public static VideoActivityHandler getMessageHandler(VideoActivity act) {
        return act.messageHandler;
    }

    public static boolean isShowLockTip(VideoActivity act) {
        return act.showLockTip;
    }

    public static void setShowLockTip(VideoActivity act, boolean show) {
        act.showLockTip = show;
    }

    // After a declined forced upgrade, the screen closes when it resumes.
    public static void setForceQuitUpdate(VideoActivity act, boolean quit) {
        act.pendingFinish = quit;
    }

    // The device has recorded video (an SD card).
    public static boolean hasTimeLine(VideoActivity act) {
        return act.isLocalTimeline;
    }

    public static void setHistoryAvailable(VideoActivity act, boolean available) {
        act.isLocalTimeline = available;
    }

    /**
     * Returns isLiveReconnect, which resumeLive uses to decide whether to start a counting thread.
     */
    public static boolean isFaceRegisterState(VideoActivity act) {
        return act.isLiveReconnect;
    }

    /**
     * Sets isLiveReconnect.
     */
    public static void setFaceMode(VideoActivity act, boolean reconnect) {
        act.isLiveReconnect = reconnect;
    }

    public static void setLastOperationTime(VideoActivity act, long time) {
        act.lastSwitchTime = time;
    }

    public static boolean isVideoPlaying(VideoActivity act) {
        return act.isVideoPlaying;
    }

    /**
     * True while an audio player exists, whether or not it is muted.
     */
    public static boolean isAudioPlaying(VideoActivity act) {
        return act.audioPlayer != null;
    }

    // A ping sent by a long press on the title: its answer is shown as a toast.
    public static boolean isHistoryPlaying(VideoActivity act) {
        return act.historyLoaded;
    }

    public static void setHistoryPlaying(VideoActivity act, boolean tip) {
        act.historyLoaded = tip;
    }

    // Older devices give history frame times relative to TimeLineDataManager.baseTime.
    public static void setNewVersionDevice(VideoActivity act, boolean newVersion) {
        // The stored flag is the inverse: passing false makes onDataReceived treat timestamps as
        // offsets from baseTime.
        act.isTimestampRelative = !newVersion;
    }

    public static void setDefinitionEnabled(VideoActivity act, boolean enabled) {
        act.hdButton.setEnabled(enabled);
    }

    public static DeviceGLRootView getVideoLayout(VideoActivity act) {
        return act.glRootView;
    }

    public static LinearLayout getVideoGuideView(VideoActivity act) {
        return act.overlayLayout2;
    }

    public static FrameLayout getTimeLineGuideView(VideoActivity act) {
        return act.guideView;
    }

    public static LinearLayout getRotateGuideView(VideoActivity act) {
        return act.cameraGuideLayout;
    }

    public static LinearLayout getOtherGuideView(VideoActivity act) {
        return act.sdcardGuideLayout;
    }

    public static LinearLayout getTimeLineGuideTip(VideoActivity act) {
        return act.scaleGuideLayout;
    }

    public static LinearLayout getNoTimeLineView(VideoActivity act) {
        return act.sdcardNotExistLayout;
    }

    public static LinearLayout getNoTimeLineTip(VideoActivity act) {
        return act.blankLayout;
    }

    // The screen shows over the lock screen.
    public static boolean isScreenLocked(VideoActivity act) {
        // The result depends only on the keyguard service.
        KeyguardManager keyguard = (KeyguardManager) act.getSystemService(KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    public static void setScreenOff(VideoActivity act, boolean off) {
        act.screenOff = off;
    }

    /**
     * Hides the loading spinner.
     */
    public static void hideLoading(VideoActivity act) {
        act.loadingWidget.setLoading(false);
    }

    // Stops the pending timeline updates.
    public static void stopTimeline(VideoActivity act) {
        act.messageHandler.removeMessages(MSG_PLAY_STATE);
        act.messageHandler.removeMessages(MSG_HISTORY_FRAME);
    }

    public static boolean isDoubleClick(VideoActivity act) {
        return act.isDoubleClickWithin2s();
    }

    public static void switchDirection(VideoActivity act, String direction, int rotation) {
        act.sendDirectionCommand(direction, rotation);
    }

    public static boolean checkProgress(VideoActivity act, long progress) {
        return act.checkHistoryProgress(progress);
    }

    public static int findTimeRangeIndex(VideoActivity act, long time) {
        return act.findRangeIndexByTime(time);
    }

    public static void goLive(VideoActivity act) {
        act.resumeLive();
    }

    public static void switchToPast(VideoActivity act) {
        act.switchToHistory();
    }

    /**
     * Runs seekToPreviousRange.
     */
    public static void playHistory(VideoActivity act) {
        act.seekToPreviousRange();
    }

    /**
     * Queues the state through scheduleStateMessage's 1500 ms spacing.
     */
    public static void switchPlayState(VideoActivity act, int state) {
        act.scheduleStateMessage(state);
    }

    public static void addNewTipIcon(VideoActivity act, RelativeLayout layout, View viewTips) {
        act.addNewTipIconView(layout, viewTips);
    }

    public static int getLockState(VideoActivity act) {
        return act.getLockStateFromIpc();
    }

    public static void hideMoreRedDot(VideoActivity act) {
        act.hideMoreRedDot();
    }

    /**
     * Shows the header's red dot.
     */
    public static void showUpgradeTip(VideoActivity act) {
        act.showMoreRedDot();
    }

    public static void onDeviceListChanged(VideoActivity act) {
        act.loadServerDeviceStatus();
    }

    /**
     * Sends a device ping through sendPing.
     */
    public static void refreshLockState(VideoActivity act) {
        act.sendPing();
    }

    public static void showToastText(VideoActivity act, String text) {
        act.showMessage(text);
    }

    public static void showTipText(VideoActivity act, String text) {
        act.setTipText(text);
    }

    public static void stopPlayback(VideoActivity act) {
        act.stopVideoAndShowLive();
    }

    public static void AVStop(VideoActivity act) {
        act.stopVideoSession();
    }

    /**
     * Shows the position tip and redraws the ranges; refreshTimeline below instead resets the
     * timeline to now.
     */
    public static void refreshTimeLine(VideoActivity act) {
        act.showPlayRecordTip();
    }

    public static void refreshTimeline(VideoActivity act) {
        act.resetTimelineProgress();
    }

    public static void showNoTimeLine(VideoActivity act) {
        act.showSdcardBlank();
    }

    public static void hideGuides(VideoActivity act) {
        act.hideGuides();
    }

    /**
     * Shows the three-row action sheet.
     */
    public static void initCameraState(VideoActivity act) {
        act.initActionSheetItems();
    }

    // Only the administrator checks for and is offered upgrades.
    public static boolean isLandscape(VideoActivity act) {
        // Returns whether deviceInfo.isAdmin is 1.
        return act.isAdmin();
    }

    public static void updateUnreadRedDot(VideoActivity act) {
        act.updateUnreadRedDot();
    }

    /**
     * Opens the fixed store page.
     */
    public static void showDeviceInfo(VideoActivity act) {
        act.openHardwareStore();
    }

    /**
     * Sends the reportDevice request.
     */
    public static void showUnbindHint(VideoActivity act) {
        act.reportDevice();
    }

    /**
     * Opens the member picker and reports a share event.
     */
    public static void showShareHint(VideoActivity act) {
        act.shareDevice();
    }

    /**
     * Tells the host which devices' video is now being watched (online) and which no longer is
     * (offline), as lists of dins, so the host's device list can show it.
     */
    public static void notifyIpcStateChanged(long din, List<String> onlineDevice, List<String> offlineDevice, com.tencent.device.app.SmartDeviceAppInterface app) {
        // Each list is copied into an ArrayList because the Intent extra needs one, and a null
        // list is passed on as null; only receivers holding the named permission get the
        // broadcast.
        Intent intent = new Intent("SmartDevice_ipcStateChanged");
        intent.putExtra("din", din);
        intent.putStringArrayListExtra("onlineDevice", onlineDevice == null ? null : new ArrayList<String>(onlineDevice));
        intent.putStringArrayListExtra("offlineDevice", offlineDevice == null ? null : new ArrayList<String>(offlineDevice));
        app.getApplication().sendBroadcast(intent, "com.tencent.tim.smartdevice.permission.broadcast");
    }
}
