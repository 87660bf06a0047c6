package com.tencent.device.activities.openav;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.av.AVLog;
import com.tencent.av.SessionMgr;
import com.tencent.av.opengl.GraphicRenderMgr;
import com.tencent.av.redpacket.AVRedPacketGameControl;
import com.tencent.av.report.AVReport;
import com.tencent.av.smallscreen.SmallScreenActivityPlugin;
import com.tencent.av.utils.PhoneStatusTools;
import com.tencent.av.utils.UITools;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.R;
import com.tencent.mobileqq.activity.SplashActivity;
import com.tencent.mobileqq.activity.aio.AIOUtils;
import com.tencent.mobileqq.msf.core.NetConnInfoCenter;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.utils.AudioHelper;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.vas.ColorRingManager;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.immersive.ImmersiveUtils;

import cooperation.plugin.PluginBaseActivity;

import java.io.File;

import mqq.app.AppRuntime;

import unnamed.InviteTimeoutTask2;
import unnamed.ExitConfirmListener3;
import unnamed.ExitCancelListener3;
import unnamed.OrientationListener;
import unnamed.ScreenStateReceiver2;
import unnamed.DelayedFocusTask;

public class OpenAVActivity extends PluginBaseActivity implements SensorEventListener{
	
	/**
	 * Static, so it is shared by every instance. It is set to true only after the invite checks in
	 * onCreate pass, and cleared in onDestroy.
	 */
	private static boolean sActive = false ;//用于判断设备处于通话中
	
	/**
	 * Static accessors let helper classes reach the private methods below.
	 */
	public static int accessVideoState(OpenAVActivity activity) {
		return activity.getVideoState();
	}

	public static void accessRefreshControlUi(OpenAVActivity activity) {
		activity.refreshControlUi();
	}

	/**
	 * Per-instance sequence number used in logs to tell overlapping instances apart.
	 */
	long classSeq =  AudioHelper.generateClassSeq();
	public long getClassSeq() {
		return classSeq;
	}
	public String toString() { 
		return
		"ClassSeq[" + getClassSeq() + "], "
		+ "isResume[" + this.isResume() + "], "
		+ "ActivityState[" + getActivityState() + "], "
		+ super.toString();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(QLog.isColorLevel()) {
			QLog.d("OpenAVActivity",2,"life_onActivityResult[" + getClassSeq() + "]"
					+ ", requestCode["+requestCode+"]"
					+ ", resultCode["+resultCode+"]"
					);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
		if(this.videoControlUI != null){
			videoControlUI.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	boolean ringtoneBlocked = false;
	boolean ringEnabled = true;
	long commingRingId = -1;

	/**
	 * 播放来电铃声并设置音频路由
	 */
	public void playComingRing(){
		// The ring plays only when PhoneStatusTools allows it and it is neither blocked nor
		// disabled. The audio route is set in both ring branches even when no ring plays.
		if(PhoneStatusTools.shouldPlayRing(this))
		{
			if (!ringtoneBlocked) {
				if (ringEnabled) {
					//停止来电铃声
					TraeHelper.getInstance().stopRing(videoAppInterface);
					commingRingId = 0;
					if(commingRingId == 0) {// 默认来电铃声
						TraeHelper.getInstance().playRing(videoAppInterface, R.raw.audiochat_invite, -1, null);
					}
					else{
						String filePath = ColorRingManager.getColorRingPath(commingRingId,3);
						if (new File(filePath).exists()) {
							TraeHelper.getInstance().playRingFile(videoAppInterface, 0, filePath, -1, null);
							ReportController.reportEvent(null, "CliOper", "", "", "0X8005004", "0X8005004", 0, 0, "", commingRingId + "", "", "");  //上报彩铃播放
						} else {
							TraeHelper.getInstance().playRing(videoAppInterface, R.raw.audiochat_invite, -1, null);
							if (videoAppInterface != null && videoAppInterface.getContext() != null) {
								Intent dowloadIntent = new Intent();
								dowloadIntent.setAction("tencent.video.v2q.commingRingDownload");
								// Limiting the broadcast to this package keeps other apps from
								// receiving the download request.
								dowloadIntent.setPackage(videoAppInterface.getContext().getPackageName());
								dowloadIntent.putExtra("comming_ring_down_key", commingRingId);
								videoAppInterface.getContext().sendBroadcast(dowloadIntent);
							}
						}
					}
				}
			}
			TraeHelper.setAudioRoute(videoAppInterface, false);
		}
		
		else if(PhoneStatusTools.shouldSetAudioRoute(this))	{
			TraeHelper.setAudioRoute(videoAppInterface, false);
		}
	}
	
	Runnable pendingTask = null;
	
	public VideoAppInterface videoAppInterface = null;
	
	 Bitmap overlayBitmap = null;
	 Bitmap thumbnailBitmap = null;
	 Bitmap backgroundBitmap = null;
	
	 RelativeLayout videoLayout;
	 
	 AVRedPacketGameControl redPacketGameControl;
	 
	 OrientationEventListener orientationListener = null;
	 public VideoControlUI videoControlUI;

	 int sessionState = 0;

	public int roomType;
	
	public int rotation = 0;
	
	int avType = -1;
	
	public String deviceId = null;
	
	boolean stopFlag = false;
	
	/**
	 * Lifecycle marker: 0 created or UI rebuilt, 1 started, 2 resumed, 3 paused, 4 left or
	 * stopped, 5 destroyed.
	 */
	int activityState = -1;
	
	boolean beautyEnabled = false;
	boolean isPaused = false;
	String beautySettingCache = null;
	

	String fromWhere = null;
	
	@Override
	public int getRequestedOrientation() {
		return super.getRequestedOrientation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		long onCreateBeginTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        QLog.i("OpenAVActivity", 2, "onCreate");
        SmartDeviceAppInterface appInterface = null;
        
        // Only a SmartDeviceAppInterface runtime sets up the call. Otherwise onCreate logs and
        // finishes, and videoAppInterface, views, receiver and sensors stay uninitialised.
        if (this.getAppRuntime() instanceof SmartDeviceAppInterface) {
            appInterface = (SmartDeviceAppInterface) this.getAppRuntime();
        }
        
        if (appInterface == null) {
            if (QLog.isColorLevel()) {
                QLog.e("OpenAVActivity", 2, "life_onCreate failed app null" + "[" + getClassSeq() + "]");
            }
            finish();
        } else {
        	videoAppInterface = new VideoAppInterface(appInterface);
        	
            if (QLog.isColorLevel()) {
                QLog.d("OpenAVActivity", 2, "life_onCreate" + "[" + getClassSeq() + "]");
            }

            // requestWindowFeature has to run before setContentView, or the platform rejects it.
            super.requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.setContentView(R.layout.openav_activity);
            super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            enableImmersive(true);
            applyImmersive(true);
            View root_view = findViewById(R.id.openav_root_layout);
            if(root_view != null){
                root_view.setVisibility(View.GONE);
            }
            
            deviceId = getIntent().getStringExtra("device_id");
            videoAppInterface.getAvManager().getSessionInfo().peerUin = deviceId;
            // avType still holds its initial -1 at this point, because nothing in this class
            // assigns it before this line.
            videoAppInterface.getAvManager().getSessionInfo().sessionKey = videoAppInterface.getSessionKey(avType, deviceId , null);
            videoAppInterface.getAvManager().setActivity(this);
            // For an incoming call, the room is joined before the busy and age checks below. A
            // rejected or expired invite is therefore ended after the join.
            videoAppInterface.getAvManager().getSessionInfo().isIncoming = getIntent().getBooleanExtra("KEY_OPENAV_RECEIVE", false);
            if (videoAppInterface.getAvManager().getSessionInfo().isIncoming) {
            	videoAppInterface.getAvManager().getSessionInfo().sessionType = 2;
                videoAppInterface.getAvManager().onInviteCome(getIntent().getIntExtra("KEY_OPENAV_ROOM_ID", 0) + "",getIntent().getIntExtra("KEY_OPENAV_CTIME", 0));
                videoAppInterface.getAvManager().getSessionInfo().sessionId = getIntent().getStringExtra("KEY_OPENAV_SESSION_ID");
            }
            // An incoming invite that arrives while another call has already set sActive is
            // rejected and the activity finishes. This return comes before the screen receiver is
            // registered and before sActive is set, so onDestroy must cope with a null
            // screenReceiver.
            if (sActive && videoAppInterface.getAvManager().getSessionInfo().isIncoming) {
                videoAppInterface.getAvManager().rejectInvite(); 
                QLog.e("OpenAVActivity", 2, "on chatting reject invite");
                finish();
                return;
            }
            else{
            	if (videoAppInterface.getAvManager().getSessionInfo().isIncoming) {
                	// KEY_OPENAV_CTIME is in seconds. Multiplying by the long literal 1000l widens
                	// to long before multiplying, so the int cannot overflow. A value of 0 means
                	// no invite time and skips the age check. Example: if server time minus
                	// inviteTime is 61000 ms, the invite is ended and the activity finishes.
                	long inviteTime = getIntent().getIntExtra("KEY_OPENAV_CTIME", 0)*1000l; //转为ms
                	if (inviteTime != 0 && NetConnInfoCenter.getServerTimeMillis() - inviteTime > 60 * 1000) {//丢弃60s之前的invite
                        QLog.e("OpenAVActivity", 2, "invliad  invite time current: "+NetConnInfoCenter.getServerTimeMillis()+", cTime: "+ inviteTime*1000);
                        videoAppInterface.getAvManager().sendVideoMsgBroadcast(null, 9500, 1, false, deviceId, null, false);
                        finish();
                        return;
                    }
                	// Auto-ends an unanswered invite after 60 s. acceptInvite and onDestroy remove
                	// this callback.
                	videoAppInterface.getHandler().postDelayed(inviteTimeoutTask, 60*1000);
                }
            }
            
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
            localIntentFilter.addAction("android.intent.action.SCREEN_ON");
            this.screenReceiver =  new ScreenStateReceiver2(this); 
            // Unregistered in onDestroy, which checks for null because early returns skip this
            // registration.
            super.registerReceiver(screenReceiver, localIntentFilter);
            sActive = true;

            try {
                // Looked up by reflection because the field may be missing on some platform
                // versions. Either failure is only logged, and the window keeps its other flags.
                super.getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
            } catch (NoSuchFieldException localNoSuchFieldException) {
	            if (QLog.isColorLevel()) {
	            	QLog.d("OpenAVActivity", 2,
	                        "Not exist FLAG_NEEDS_MENU_KEY filed",
	                        			localNoSuchFieldException);
	            }
			} catch (IllegalAccessException localIllegalAccessException) {
	            if (QLog.isColorLevel()) {
	            	QLog.d("OpenAVActivity", 2,
	                        "Could not access FLAG_NEEDS_MENU_KEY",
	                        			localIllegalAccessException);
	            }
			}

            if (super.getAppRuntime() == null) {
                BaseApplicationImpl app = BaseApplicationImpl.getApplication();
                if ( app!= null){ 
		             QLog.d("OpenAVActivity", 1, "onCreate, \u5c1d\u8bd5\u540c\u6b65\u83b7\u53d6AppRuntime");
		             AppRuntime runtime = app.getRuntime();
		             QLog.d("OpenAVActivity", 1, "onCreate, "+ "\u540c\u6b65\u83b7\u53d6AppRuntime\u7ed3\u679c" + (null != runtime));
                }
                else{
            		QLog.d("OpenAVActivity", 1, "onCreate, BaseApplicationImpl.getApplication is null");
                }
            }
			
            initOrientationListener();
            initSensor();
            
            GraphicRenderMgr.getInstance();
            this.activityState = 0;
            initVideoUi(false);
            
            // The cache keeps the last setting read, so the next update passes it as the old
            // value.
            if (beautyEnabled && 2 == sessionState) {
        		String beautySetting = SessionMgr.getInstance().readSetting(3, "beautySetting", new int[0]);
        		SessionMgr.getInstance().updateSetting(beautySettingCache, beautySetting);
        		beautySettingCache = beautySetting;
            }
            
            long onCreateEndTime = System.currentTimeMillis();
            if(QLog.isDevelopLevel()){
                QLog.d("IVR_TS_OpenAVActivity", 4, String.format("onCreate(), cost=%dms", onCreateEndTime - onCreateBeginTime));
            }
           View  messagLayout = findViewById(R.id.messageLayoutUpLevel);
           messagLayout.setVisibility(View.INVISIBLE);
        }
    
	}

	TextView statusText = null;

	void initVideoUi(boolean bKickIng) {
		// avType 1008 selects the heart background; every other value uses the default one.
		if (avType==1008)
			backgroundBitmap = UITools.decodeBitmap(getApplicationContext(),
					R.drawable.heart_video_default_bg);
		else
			backgroundBitmap = UITools.decodeBitmap(getApplicationContext(),
					R.drawable.video_default_bg);
		overlayBitmap = UITools.decodeBitmap(getApplicationContext(),
				R.drawable.live_broadcasting_clipbg);
		thumbnailBitmap = UITools.decodeBitmap(getApplicationContext(),
				R.drawable.video_default_bg);

		statusText = (TextView) super.findViewById(R.id.qav_top_bar_session_info);

		// The layout is looked up once and reused when onNewIntent rebuilds the UI.
		if (videoLayout == null) {
			videoLayout = (RelativeLayout) super	.findViewById(R.id.video_root_layout);
		}
		
		View surfaceView = super.findViewById(R.id.surface_root_layout)
				.findViewById(R.id.screen_surface_view);
		// Decoding the background can run out of memory. The error is logged and the surface keeps
		// no background instead of failing UI creation.
		try {
			surfaceView.setBackgroundResource(R.drawable.heart_video_default_bg);
		} catch (java.lang.OutOfMemoryError e) {
			if (QLog.isColorLevel()) {
				QLog.e("OpenAVActivity", 2, "onCreateUI" + " e = " + e);
			}
		}
		videoControlUI = new DoubleVideoCtrlUI(videoAppInterface, this, videoLayout, null);
		if (videoControlUI != null) {
			videoControlUI.onCreate();
		}
	
	}

	@Override
	protected void onStart() {
		super.onStart();
		long tickBegin = System.currentTimeMillis();
		activityState = 1;
		// Resetting the guard here lets the next leave run onFinish again.
		userLeaveHandled = false;
        if(QLog.isColorLevel()) {
            QLog.d("OpenAVActivity",2,"life_onStart" + "[" + getClassSeq() + "]");
        }
        
        if(this.videoControlUI != null){	
        	this.videoControlUI.onStart();
        }
		// Each lifecycle step posts its own message code with deviceId to the app interface. The
		// stop message also carries stopFlag.
		videoAppInterface.sendMessage(new Object[] { 7003, deviceId });
		long tickCost = System.currentTimeMillis() - tickBegin;
		 if(QLog.isDevelopLevel()){
		        QLog.d("IVR_TS_OpenAVActivity", 4, String.format("onStart(), cost=%dms", tickCost));
		    }
	}
	
	public void applyImmersive(boolean on) {
        if (ImmersiveUtils.isStatusBarSupported()) {
            ImmersiveUtils.setStatusBarMode(this.getWindow(), on);
        }
    }
	
	public SmallScreenActivityPlugin getSmallScreenPlugin() {
		return null;
	}
	
	@Override
	public void onResume() {
		// An IllegalArgumentException from super.onResume is logged, and the resume continues.
		try{
	        super.onResume();
		} catch (IllegalArgumentException e){
			if(QLog.isColorLevel()) {
	            QLog.e("OpenAVActivity",2,"onResume" + " e = " + e);
	        }
		}
		long tickBegin = System.currentTimeMillis();
		isPaused = false;
		userLeaveHandled = false;	
		// Cleared on resume so that a back press shows the exit dialog again.
		this.stateSaved = false;
		
		activityState = 2;
		
		if(QLog.isColorLevel()) {
            QLog.d("OpenAVActivity",2,"life_onResume" + "[" + getClassSeq() + "]");
        }
		
		if(this.videoControlUI != null ){
			videoControlUI.onResume();
		}
		enableOrientationListener();
		registerSensor();
		long tickCost = System.currentTimeMillis() - tickBegin;
		 if(QLog.isDevelopLevel()){
		        QLog.d("IVR_TS_OpenAVActivity", 4, String.format("onResume(), cost=%dms", tickCost));
		    }

		videoAppInterface.sendMessage(new Object[] { 7000,deviceId });
		if(AudioHelper.getDebugValue(5) == 1){
            findViewById(R.id.qav_debug_view).setVisibility(View.VISIBLE);
        }
		// The ring restarts on every resume of an incoming call unless the video state is 4.
		if (videoAppInterface.getAvManager().getSessionInfo().isIncoming) {
			if (getVideoState() != 4) {
				playComingRing();
			}
		}
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if(QLog.isColorLevel()){
			QLog.d("OpenAVActivity", 2, "life_onNewIntent" + "[" + getClassSeq() + "]");
		}
		
		this.setIntent(intent);
		int type = intent.getIntExtra("sessionType", 0);
		intent.getIntExtra("MultiAVType", 0);
		// The UI is rebuilt only when the current session state is 1 or 2 and the new intent's
		// type is 3 or 4. The old UI is destroyed first so that only one control UI exists.
		if((sessionState==1 || sessionState==2) &&(type==3||type==4)) {
			if(null != videoControlUI) {
				videoControlUI.onDestroy();
				videoControlUI = null;
			}

			this.activityState = 0;
			initVideoUi(false);

		}
		
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		if (QLog.isColorLevel()) {
            QLog.d("OpenAVActivity",2, "life_onWindowFocusChanged" + "[" + getClassSeq() + "]"
                + ", hasFocus[" + hasFocus + "]" + ", nfonWindowFocus[" + this.hasWindowFocus);
        }
		
		super.onWindowFocusChanged(hasFocus);
		
		// Losing focus only records the flag. Gaining focus schedules DelayedFocusTask after 500
		// ms and stores the focus time in whichever AVReport field matches its enabled state.
		if (!hasFocus) {
			this.hasWindowFocus = false;
			return;
		}else{//hasFocus = true
			super.getWindow().getDecorView().postDelayed(new DelayedFocusTask(this),500);
			// 记录获得焦点的时间
			if (AVReport.getInstance().enabled) {
				AVReport.getInstance().lastFocusElapsed = SystemClock.elapsedRealtime();
			} else {
				AVReport.getInstance().lastFocusElapsedAlt = SystemClock.elapsedRealtime();
			}
		}

		return;
	}

	public void acceptInvite() {
		QLog.i("OpenAVActivity", 2, "onAcceptInvite");
		// Cancelling the timeout keeps an accepted call from being ended by the timer.
		videoAppInterface.getHandler().removeCallbacks(inviteTimeoutTask);
	}
	
	protected void onPause() {
	      if (QLog.isColorLevel()) {
	            QLog.d("OpenAVActivity",2, "life_onPause" + "[" + getClassSeq() + "]");
	        }
	        this.isPaused = true;
	        // If super.onPause throws, the activity finishes and returns early. activityState then
	        // stays at its previous value, and the UI is not stopped here.
	        try{
	            super.onPause();
	        }catch(Exception e){
	            super.finish();
	            AVLog.e("OpenAVActivity", "exit when onPause Exception:"+e);
	            return;
	        }
	        
	        this.activityState = 3;
	        if(this.videoControlUI != null ){
	              this.videoControlUI.onStop();
	        }
	}
	
	@Override
	protected void onUserLeaveHint() {
	    super.onUserLeaveHint();
	    activityState = 4;
	    if (QLog.isColorLevel()) {
	      QLog.d("OpenAVActivity",2, "life_onUserLeaveHint" + "[" + getClassSeq() + "]");
	    }
	    // handleUserLeave is called from both onUserLeaveHint and onStop. The userLeaveHandled
	    // guard makes the UI's onFinish run once per leave.
	    handleUserLeave();
	}
	
	private boolean userLeaveHandled;
	
	@Override
	protected void onStop() {
		long begin = AudioHelper.getTickMillis();
		
		super.onStop();
		
		this.activityState = 4;
		
		pauseSensorsAndUi();
		handleUserLeave();
		long tempCost = AudioHelper.getTickMillis();
		if(QLog.isColorLevel()) {
	          QLog.d("OpenAVActivity",2,"life_onStop" + "[" + getClassSeq() + "]"
	                  + ", cost[" + (tempCost - begin) );
	    }

		videoAppInterface.sendMessage(new Object[] { 7001, deviceId, stopFlag });
		// Only incoming calls own the ring and the audio that must be released on stop.
		if(videoAppInterface.getAvManager().getSessionInfo().isIncoming){
			TraeHelper.releaseAudio(videoAppInterface);
			
			TraeHelper.getInstance().stopRing(videoAppInterface);
		}				
	}
	
	void pauseSensorsAndUi() {
		disableOrientationListener();
		if (videoControlUI != null) {
			videoControlUI.onPause();
		}
		unregisterSensor();
	}

	private void handleUserLeave() {
		if (userLeaveHandled) {
			return;
		}
		userLeaveHandled = true;
		if(this.videoControlUI != null ){
			  this.videoControlUI.onFinish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.screenReceiver != null) sActive = false;
		QLog.i("OpenAVActivity", 2, "onDestroy");
		QLog.w("OpenAVActivity", 1, "life_onDestroy" + "[" + getClassSeq() + "]"
                + ", mActivityState[" + this.activityState + "->5"
                + "]");
        activityState = 5;
		if(this.videoControlUI != null){
			videoControlUI.onDestroy();
			videoControlUI = null;
		}
		
		// videoAppInterface is null when onCreate found no SmartDeviceAppInterface, so the cleanup
		// below is skipped in that case.
		if (this.videoAppInterface!= null){
			// Callbacks are removed before the session is cleared so that neither task runs
			// against a cleared session.
			videoAppInterface.getHandler().removeCallbacks(pendingTask);
			videoAppInterface.getHandler().removeCallbacks(inviteTimeoutTask);
			videoAppInterface.getAvManager().release(deviceId,0,false);
		}

		if (this.screenReceiver != null) {
			super.unregisterReceiver(screenReceiver);
			this.screenReceiver = null;
		}

		this.videoLayout = null;
		this.orientationListener = null;
		this.statusText = null;
	
		AudioHelper.avActive = false;
		if (this.redPacketGameControl != null)
			this.redPacketGameControl.release();
		// When the call was opened from an AV meeting, the chat for deviceId is reopened with
		// uintype 3000.
		if ((getIntent() != null) && ("gavideo_avmeeting".equals(getIntent().getStringExtra("jump_from")))) {
				Intent localIntent = new Intent(this, SplashActivity.class);
				Intent intent = AIOUtils.buildAioIntent(localIntent, null);
				intent.putExtra("uin", deviceId);
				intent.putExtra("uintype", 3000);
				startActivity(intent);
		}
		// notify service
		if (videoAppInterface != null) {
			videoAppInterface.sendMessage(new Object[] { 7004, deviceId });
		}
		
		// Cleared last, after the destroy message has been sent through it.
		videoAppInterface = null;
	}
	
    @Override
    public void finish()
    {
        // When the call came from the app contact list, the task is moved back before finishing.
        if(!TextUtils.isEmpty(this.fromWhere) && (this.fromWhere.equals("from_app_contact"))){
        	super.moveTaskToBack(true);
        }
        AVLog.d("OpenAVActivity", "life_finish" + "[" + getClassSeq() + "]" + ", FromWhere[" + this.fromWhere + "]");
        
        super.finish();
    }

	void initOrientationListener() {
		// Created once and reused. Enabled on resume and disabled on stop.
		if (this.orientationListener == null) {
			this.orientationListener = new OrientationListener(this, super.getApplicationContext(), 2);
		}
	}

	void enableOrientationListener() {
		if(orientationListener != null){
			this.orientationListener.enable();
		}
		
	}

	void disableOrientationListener() {
		if(orientationListener != null){
			this.orientationListener.disable();
		}
		
	}

	private SensorManager sensorManager;
	private Sensor accelerometer;

	void initSensor() {
		// Sensor initialisation runs once. getDefaultSensor returns null when the device has no
		// such sensor, and register and unregister then do nothing.
		if ((this.sensorManager == null) && (this.accelerometer == null)) {
			this.sensorManager = ((SensorManager) super.getSystemService("sensor"));
			this.accelerometer = this.sensorManager.getDefaultSensor(1);
		}
	}

	void registerSensor() {
		if ((this.sensorManager == null) || (this.accelerometer == null)) {
			return;
		}
		// Registered in onResume and unregistered in onStop through pauseSensorsAndUi.
		this.sensorManager.registerListener(this,this.accelerometer, 2);
	}
	
    void unregisterSensor()
    {
      if ((this.sensorManager == null) || (this.accelerometer == null)) {
        return;
      }
      this.sensorManager.unregisterListener(this);
    }
	
   public int getActivityState() {
		return activityState;
	}

    public void notifyVideoUiShow() {
    	if (videoControlUI != null) {
			videoControlUI.refreshQavPanel();
		}
    }

	public void handleVideoEvent(int event,String eventData){
		if(videoControlUI != null){
			videoControlUI.onClose(event);
		}
	}
	
	private int getVideoState() {
		// Returns 0 when there is no control UI or no panel.
		return (videoControlUI != null) && (videoControlUI.qavPanel != null) ? videoControlUI.qavPanel.videoState:0;
	}

	private void refreshControlUi() {
		if (videoControlUI != null) {
			videoControlUI.refreshQavPanel();
		}
	}


	Runnable inviteTimeoutTask = new InviteTimeoutTask2(this);	
	public boolean hasWindowFocus = false;
	boolean stateSaved = false;

    @Override
    public void onBackPressed() {
        
        // After onSaveInstanceState, a back press does nothing. super.onBackPressed is never
        // called, so back never finishes the activity directly; only the dialog's listeners can.
        if (!this.stateSaved) {
        	com.tencent.mobileqq.utils.QQCustomDialog mDialog = DialogUtil.createCustomDialog(getActivity(), 230) 
        			.setTitle(null)
        			.setMessage("确认要退出通话?");
        	mDialog.setPositiveButton(this.getString(R.string.ok), new ExitConfirmListener3(this));
        	mDialog.setPositiveButtonContentDescription(this.getString(R.string.accessibility_dialog_button_confirm));
        	mDialog.setNegativeButton(this.getString(R.string.cancel), new ExitCancelListener3(this));
        	mDialog.setNegativeButtonContentDescription(this.getString(R.string.accessibility_dialog_button_cancel));
        	mDialog.show();
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        this.stateSaved = true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean  ret = false; 
        if(videoControlUI != null){
        	 ret = videoControlUI.onKeyEvent(keyCode, event);
        }   
        
        // The control UI gets the key first. Search and menu are swallowed, and all other keys go
        // to the default handling.
        if(ret){
        	return true;
        }
        
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_MENU: {
                break;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
    
    boolean immersiveEnabled = false; 
    public boolean isImmersive(){
    	return this.immersiveEnabled;
    }
    private void enableImmersive(boolean on) {
        AVLog.trace("OpenAVActivity", "enableImmersive|isSupporImmersive = "+ ImmersiveUtils.isSupporImmersive());
        // The translucent-status flag is touched only when isSupporImmersive returns 1. Otherwise
        // immersiveEnabled keeps its previous value.
        if (ImmersiveUtils.isSupporImmersive() == 1) {
            this.immersiveEnabled = on;
            if (on) {
                super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                super.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }   
    }

    
    BroadcastReceiver screenReceiver = null;
  
}
