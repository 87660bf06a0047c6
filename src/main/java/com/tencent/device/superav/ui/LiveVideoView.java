/*
 * Drives a live camera view for one smart device: it opens a video session, plays the device's
 * audio and video, and sends the user's voice and camera-control commands back. The constructor
 * picks displayMode (0 or 1) from the device's SDK version and platform. Every later controller
 * call and every outgoing command branches on that value. A session starts with a play click
 * (startVideo), becomes active in onVideoReady, which creates the audio player and recorder, and
 * is fed by the notify methods. It ends through onSessionClose, onSessionTimeout or
 * onVisibilityChanged, which call resetVideoState and endSession. setRemoteVideoOn and
 * stopRecording wrap an MP4 recording around the period when remote video is on. The static
 * accessors let the gesture, timer and runnable helpers read and change private state.
 */
package com.tencent.device.superav.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.av.opengl.program.TextureProgramFactory;
import com.tencent.av.opengl.ui.GLView;
import com.tencent.av.opengl.utils.Utils;
import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.av.AudioPlayer;
import com.tencent.device.av.AudioRecorder;
import com.tencent.device.av.AudioRecorder$AudioRecvCallBack;
import com.tencent.device.av.DeviceGLVideoView;
import com.tencent.device.av.DeviceVideoController;
import com.tencent.device.av.DeviceVideoController$VideoRecvCallBack;
import com.tencent.device.av.VideoActivity;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.superav.media.LiveAudioPlayer;
import com.tencent.device.superav.media.LiveAudioRecorder;
import com.tencent.device.superav.model.Visitor;
import com.tencent.device.superav.module.VideoViewMediator;
import com.tencent.device.superav.util.CommonUtil;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import mqq.manager.TicketManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VideoGestureListener2;
import unnamed.VideoStartRunnable;
import unnamed.VideoIgnoreObserver;
import unnamed.VideoSetupRunnable;
import unnamed.PlatformControlTimerTask;
import unnamed.PinchZoomTouchListener2;
import unnamed.VideoStopRunnable;

/** 
 * 实时视频View
 * 
 */
public class LiveVideoView extends DeviceBaseVideoView implements DialogInterface.OnClickListener, AudioRecorder$AudioRecvCallBack, DeviceVideoController$VideoRecvCallBack {
	/**
	 * Shared by all instances; onVideoReady pre-increments it, so the first data-point message
	 * sent in a process carries 2.
	 */
	static int requestSeq = 1;

	/**
	 * Loading spinner taken from loadingView in startVideo; every teardown path stops it and sets
	 * it to null, so a non-null value means it may still be running.
	 */
	private AnimationDrawable connectingAnimation;
	private QQCustomDialog dialog;
	/**
	 * 1 selects 288x352, 2 selects 480x640 and any other value selects 720x1280 (see
	 * setCurrQualityType); the constructor replaces it with the stored per-device choice.
	 */
	private int qualityType = 1;

	private int playIconHeight;
	private int talkIconHeight;

	/**
	 * Changed by the return button and by onOrientationChanged; updateLayoutParams, setMicEnabled,
	 * setRemoteVideoOn and updateFloatingLayout all branch on it.
	 */
	private boolean portrait = true;
	private AnimationDrawable audioAnimation;
	
	/**
	 * Throttle for direction commands: sendDirectionOperation clears it after each send and
	 * endSession sets it back to true; helpers change it through setControlEnabled.
	 */
	private boolean controlEnabled = true;
	/**
	 * True from onVideoReady until endSession; updatePauseButton and onSessionTimeout do nothing
	 * while it is false.
	 */
	private boolean sessionActive;
	/**
	 * Set when updatePauseButton shows the pause icon; while it is set, a play-button click closes
	 * the session instead of starting one.
	 */
	private boolean paused;
	
	private ViewStub floatingBarStub;
	private AudiencesFloatingView audiencesView;
	
	public boolean connected;
	
	public String currentTip = "";
	private Timer timer;
	/**
	 * Set only when checkSdkVersion falls through to its last branch; it makes close reason 2 read
	 * as 8 and makes startVideo ask the IM engine to update device status.
	 */
	private boolean useFallbackProtocol;
	/**
	 * Both default to true and are overridden only when the app settings supply a feature list.
	 */
	private boolean supportsRotate = true;
	private boolean supportsZoom = true;
	
	private GestureDetector gestureDetector;
	private GLView.OnTouchListener touchListener;
	
	public static ArrayList<Visitor> visitors = new ArrayList<Visitor>();
	private long videoStartTime;
	public int pendingCount;
	
	private LivePagerView pagerView;
	/**
	 * Per-source count of data callbacks received before any decoded frame, keyed by the source
	 * number as a string and capped at 3.
	 */
	private HashMap<String, Integer> errorCounts = new HashMap<String, Integer>();
	
	private LiveAudioRecorder audioRecorder;
	private LiveAudioPlayer audioPlayer;
	private ArrayList<Integer> idList;
	/**
	 * Makes onVideoNotify call glRootView.setup only once; endSession and sendRecordToAIO clear it
	 * so the next recording runs setup again.
	 */
	private boolean notified;
	private boolean remoteVideoOn;
	/**
	 * Kept only for layout: it decides whether the mask and audio button may appear in portrait.
	 */
	private boolean micEnabled;
	private boolean muted;
	/**
	 * True between mp4init in setRemoteVideoOn and mp4close in stopRecording; it also gates the
	 * player's frame writing through setRecording.
	 */
	private boolean recording;
	/**
	 * File that the current or most recent recording writes to; sendRecordToAIO broadcasts this
	 * path.
	 */
	private String mp4Path;
	private String recordPath;
	// Set once video frames reach the app (the video data notifications); until then the frames
	// the controller reports are counted as undecodable.
	private boolean frameDecoded;
	// Audience changes come from the multi-party path, whose rooms are of the group type.
	private int sessionType = DeviceVideoController.RELATION_TYPE_GROUP;

	// Accessors for the gesture, timer and recording helpers.
	public static boolean isPortrait(LiveVideoView view) {
		return view.portrait;
	}

	public static boolean isSessionActive(LiveVideoView view) {
		return view.sessionActive;
	}

	public static void sendDirection(LiveVideoView view, String direction, int angle) {
		view.sendDirectionOperation(direction, angle);
	}

	public static void sendZoom(LiveVideoView view, int zoomValue) {
		view.sendZoomOperation(zoomValue);
	}

	public static void updatePauseButton(LiveVideoView view) {
		view.updatePauseButton();
	}

	public static void reportStatus(LiveVideoView view) {
		view.reportStatus();
	}

	/**
	 * Returns the value it was given, so a caller can assign and test in one expression.
	 */
	public static boolean setControlEnabled(LiveVideoView view, boolean controlEnabled) {
		view.controlEnabled = controlEnabled;
		return controlEnabled;
	}

	public static GestureDetector getGestureDetector(LiveVideoView view) {
		return view.gestureDetector;
	}

	public static AnimationDrawable getAudioAnimation(LiveVideoView view) {
		return view.audioAnimation;
	}

	public static String getMp4Path(LiveVideoView view) {
		return view.mp4Path;
	}

	public static DeviceInfo getDeviceInfo(LiveVideoView view) {
		return view.deviceInfo;
	}

	public static int getDisplayMode(LiveVideoView view) {
		return view.displayMode;
	}

	public LiveVideoView(Context context, DeviceInfo device, LightAppSettingInfo appInfo, SmartDeviceAppInterface app, Pair<Integer, Integer> size, int displayType) {
		super(context, device, appInfo, app, size, displayType);
		// Reads the feature list from appSettings, which the superclass constructor has already
		// set.
		loadSupportedFeatures();
		super.initView(context);
		
		// Must run before the controller calls below, because they all pass this.displayMode,
		// which it may change.
		checkSdkVersion();
		// Runs after checkSdkVersion, so a value read from the cache there comes from an earlier
		// session, not from the one being written now.
		saveSdkInfo();
		// Starts muted in both directions: no default outgoing audio, no outgoing video and no
		// audio sink, with a 300 jitter length for the chosen mode.
		DeviceVideoController.getInstance().setAudioDataSendByDefault(this.displayMode, false);
		DeviceVideoController.getInstance().setSendVideo(this.displayMode, false);
		DeviceVideoController.getInstance().setAudioDataSink(this.displayMode, false);
		DeviceVideoController.getInstance().setVideoReceiver(true);
		DeviceVideoController.getInstance().setVideoJitterLength(this.displayMode, 300);
		SharedPreferences sp = CommonUtil.getSharedPreferences("qsmart_preference", 0);
		// The key is the device id followed by "def_key"; with no stored value, 3 falls into the
		// large branch of setCurrQualityType, which gives 720x1280.
		qualityType = sp.getInt(((Object)this.deviceInfo.din) + "def_key", 3);// 默认大
		setCurrQualityType(qualityType);
		initGestureAndTouch();
		
		// Icon heights must be known before updateLayoutParams centres the play button with them.
		loadIconSizes();
		updateLayoutParams();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops drawing first, then asks the controller to pause the stream for this device id.
		this.videoView.pauseRender();
		DeviceVideoController.getInstance().pauseVideo(String.valueOf(this.deviceInfo.din));
	}

	/**
	 * Example: 2 gives 480x640, while 0 or 3 falls to the last branch and gives 720x1280;
	 * setRemoteVideoOn passes these sizes to mp4init.
	 */
	public void setCurrQualityType(int qualityType) {
		if (qualityType == 1) {// 小
			videoWidth = 288;
			videoHeight = 352;
		} else if (qualityType == 2) {// 中
			videoWidth = 480;
			videoHeight = 640;
		} else {// 大
			videoWidth = 720;
			videoHeight = 1280;
		}
	}

	@Override
	protected void setMediator(VideoViewMediator vm) {
		super.setMediator(vm);
	}

	private void loadSupportedFeatures() {
		this.idList = appSettings.supportedFeatures;
		
		// With no feature list, rotation and zoom stay enabled; otherwise each needs its id in the
		// list.
		if (this.idList != null) {
			this.supportsRotate = this.idList.contains(200003);
			this.supportsZoom = this.idList.contains(200012);
		}
	}
	
	private void initGestureAndTouch() {
		// The detector and listener wrap this view so that gestures can reach private state
		// through the static accessors.
		this.gestureDetector = new GestureDetector(getContext(), new VideoGestureListener2(this));
		this.touchListener = new PinchZoomTouchListener2(this);
		
		this.videoView.setGLTouchListener(this.touchListener);
	}
	
	private void loadIconSizes() {
		this.playIconHeight = this.getResources().getDrawable(R.drawable.device_camera_play).getIntrinsicHeight();
		this.talkIconHeight = this.getResources().getDrawable(R.drawable.device_camera_play).getIntrinsicHeight();
		
		if (this.portrait) {
		}
	}

	/**
	 * Example in portrait with viewSize.first = 1080: the GL area and mask become 1080*9/16 = 607
	 * high, and the play button's top margin is (607 - iconHeight)/2.
	 */
	private void updateLayoutParams() {
		FrameLayout.LayoutParams maskValues = (FrameLayout.LayoutParams)hideLayout.getLayoutParams();
		FrameLayout.LayoutParams glValues = (FrameLayout.LayoutParams)glRootView.getLayoutParams();
		FrameLayout.LayoutParams playValues = (FrameLayout.LayoutParams)playButton.getLayoutParams();
		
		// The cast assumes the hosting context is a SuperVideoActivity; in portrait the title bar
		// stays visible and the status bar is not immersive.
		if (this.portrait) {
			((SuperVideoActivity)context).setTitleBarVisible(true);
			((SuperVideoActivity)context).updateImmersiveStatusBar(false);

			glValues.setMargins(0, 0, 0, 0);
			glValues.gravity = Gravity.TOP | Gravity.LEFT;
			glValues.height = viewSize.first  * 9 / 16;
			
			maskValues.setMargins(0, 0, 0, 0);
			maskValues.gravity = Gravity.TOP | Gravity.LEFT;
			maskValues.height = viewSize.first  * 9 / 16;
			maskValues.width = viewSize.first;
			maskValues.setMargins(0, 0, 0, 0);
			
			playValues.topMargin = (glValues.height - this.playIconHeight) / 2;
			
			// In portrait, the mask and audio button show only while the mic is enabled and remote
			// video is off; with the mic disabled they keep their current visibility.
			if (this.micEnabled) {
				if (this.remoteVideoOn) {
					this.hideLayout.setVisibility(View.GONE);
					this.audioButton.setVisibility(View.GONE);
				} else {
					this.hideLayout.setVisibility(View.VISIBLE);
					this.audioButton.setVisibility(View.VISIBLE);
				}
			}
		} else {
			((SuperVideoActivity)context).setTitleBarVisible(false);
			((SuperVideoActivity)context).updateImmersiveStatusBar(true);
			glValues.height = FrameLayout.LayoutParams.MATCH_PARENT;
			glValues.gravity = Gravity.CENTER;
			maskValues.height = FrameLayout.LayoutParams.MATCH_PARENT;
			maskValues.width = FrameLayout.LayoutParams.MATCH_PARENT;
			// Landscape centres the play button against viewSize.first, the same length used as
			// the width in portrait, and always hides the mask and audio button.
			playValues.topMargin = (int)(viewSize.first - this.playIconHeight) / 2;
			
			hideLayout.setVisibility(View.GONE);
			audioButton.setVisibility(View.GONE);
		}
		
		hideLayout.setLayoutParams(maskValues);
		glRootView.setLayoutParams(glValues);
		playButton.setLayoutParams(playValues);
		
		// Moves the audience bar to match the new orientation; it returns at once if the bar was
		// never inflated.
		updateFloatingLayout();
	}
	
	/**
	 * Caches version and platform per device id so checkSdkVersion can fall back to them later; an
	 * empty version or a zero platform is not written, so it never clears a cached value.
	 */
	private void saveSdkInfo() {
		String SSOBid_Version = this.deviceInfo.SSOBid_Version;
		int SSOBid_Platform = this.deviceInfo.SSOBid_Platform;

		if (!TextUtils.isEmpty(SSOBid_Version)) {
			CommonUtil.getSharedPreferences("qsmart_preference", 0).edit()
				.putString("device_sdk_ver_" + this.deviceInfo.din, SSOBid_Version)
				.commit();
		}
		
		if (SSOBid_Platform != 0) {
			CommonUtil.getSharedPreferences("qsmart_preference", 0).edit()
				.putInt("device_sdk_plt_" + this.deviceInfo.din, SSOBid_Platform)
				.commit();
		}
	}
	
	/**
	 * 根据设备SDK版本和平台决定视频连接方式
	 */
	private void checkSdkVersion() {
		if (QLog.isColorLevel())
		{
			QLog.d("sdkver", 2, "sdkver=" + this.deviceInfo.SSOBid_Version + ",Platform=" + this.deviceInfo.SSOBid_Platform);
		}
		
		String SSOBid_Version = this.deviceInfo.SSOBid_Version;
		int SSOBid_Platform = this.deviceInfo.SSOBid_Platform;
		
		// 本地缓存取
		if (TextUtils.isEmpty(SSOBid_Version)) {
			SSOBid_Version = CommonUtil.getSharedPreferences("qsmart_preference", 0).getString("device_sdk_ver_" + this.deviceInfo.din, "");
			QLog.d("sdkver", 2, "use cache sdkver=" + this.deviceInfo.SSOBid_Version);
		}
		
		if (SSOBid_Platform == 0) {
			SSOBid_Platform = CommonUtil.getSharedPreferences("qsmart_preference", 0).getInt("device_sdk_plt_" + this.deviceInfo.din, 0);
			QLog.d("sdkver", 2, "use cache platform=" + this.deviceInfo.SSOBid_Platform);
		}
		
		try 
		{
			// Example: version "1.3" gives mode 1 on any platform; "1.5" with platform 1028 gives
			// mode 0; "1.5" with an unlisted platform gives mode 1 plus the fallback flag. An
			// empty version skips the first test.
			if (!TextUtils.isEmpty(SSOBid_Version) && Double.parseDouble(SSOBid_Version) < 1.4) {
				this.displayMode = 1;
			} else if (SSOBid_Platform == 109) {
				this.displayMode = 1;
			} else if (SSOBid_Platform == 1028) {
				this.displayMode = 0;
			} else {
				this.displayMode = 1;
				this.useFallbackProtocol = true;
			}
			
			// A version that does not parse as a double throws before this point, so displayMode
			// keeps its earlier value and no reset runs.
			resetVideoState();
		}
		catch(Exception ex)
		{
			
		}
	}

	/**
	 * Returns to a clean state: forgets error counts and decoded frames, turns off audio sinks for
	 * the current mode and for both modes, and detaches the receive callback.
	 */
	private void resetVideoState() {
		this.errorCounts.clear();
		this.frameDecoded = false;
		
		DeviceVideoController.getInstance().setAudioDataSink(this.displayMode, false);
		DeviceVideoController.getInstance().setAudioDataSendByDefault(this.displayMode, false);
		DeviceVideoController.getInstance().setAudioDataSink(0, false);
		DeviceVideoController.getInstance().setAudioDataSink(1, false);
		DeviceVideoController.getInstance().setVideoRecvCallBack((DeviceVideoController$VideoRecvCallBack)null);
		
		// Closes the session type that matches the mode: mode 1 closes the double session, mode 0
		// the multi session.
		if (this.displayMode == 1) {
			DeviceVideoController.getInstance().closeDoubleVideo(String.valueOf(this.deviceInfo.din));
		} else if (this.displayMode == 0) {
			DeviceVideoController.getInstance().closeMultiVideo(String.valueOf(this.deviceInfo.din));
		}
		
		// Restores the waiting image only if the spinner was showing, so a hidden loading view
		// keeps its image.
		if (this.loadingView.getVisibility() == View.VISIBLE) {
			this.loadingView.setVisibility(View.GONE);
			
			if (this.connectingAnimation != null) {
				this.connectingAnimation.stop();
				this.connectingAnimation = null;
			}

			this.loadingView.setImageResource(R.drawable.device_talk_wait);
		}
	}

	/**
	 * onRelease must run first so the old GL view sends its stop request; startVideoView then
	 * builds a fresh view, and audio is released last.
	 */
	public void endSession() {
		onRelease();
		
		this.notified = false;
		this.sessionActive = false;
		this.paused = false;
		this.controlEnabled = true;
		this.connected = false;
		this.currentTip = "";
		this.pendingCount = 0;
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		// Puts the play icon back, replacing the pause icon that updatePauseButton may have set.
		playButton.setVisibility(View.VISIBLE);
		playButton.setImageResource(R.drawable.device_camera_play);
		this.errorCounts.clear();
		hideLayout.setVisibility(View.GONE);
		hideImageView.setVisibility(View.GONE);
		this.audioButton.setVisibility(View.GONE);
		this.audioAnimView.setVisibility(View.GONE);
		
		if (this.connectingAnimation != null) {
			this.connectingAnimation.stop();
			this.connectingAnimation = null;
		}
		
		if (this.audioAnimation != null) {
			this.audioAnimation.stop();
			this.audioAnimation = null;
		}
		this.isReady = false;
		
		this.startVideoView();
		this.releaseAudio();
	}
	
	/**
	 * Detaches the recorder callback before stopping it so onRecv stops forwarding audio, and
	 * resets the player's flags before release. Setting both fields to null makes a second call a
	 * no-op.
	 */
	public void releaseAudio() {
		if (this.audioRecorder != null) {
			this.audioRecorder.setRecvCallBack((AudioRecorder$AudioRecvCallBack)null);
			this.audioRecorder.stopRecord();
			this.audioRecorder.release();
			this.audioRecorder = null;
		}
		
		if (this.audioPlayer != null) {
			this.audioPlayer.setVideoDisabled(false);
			this.audioPlayer.setStopped(true);
			this.audioPlayer.setMute(false);
			this.audioPlayer.release();
			this.audioPlayer = null;
		}
	}
	
	@Override
	protected void onRelease() {
		// Leaves the view in an idle state before dropping it: render mode 1, not active, not
		// rendering, touches off and cleared on release.
		if (this.videoView != null) {
			this.videoView.setRenderMode(1);
			this.videoView.setNeedRender(true);
			this.videoView.setActive(false);
			this.videoView.setRendering(false);
			this.videoView.setTouchEnabled(false);
			this.videoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			this.videoView.setMirror(this.mirror);

			this.videoView.setClearOnRelease(true);

			// Sends a stop for this mode and device id; the reference is then dropped, and
			// startVideoView supplies the next view.
			this.videoView.requestVideoStop(this.displayMode, String.valueOf(this.deviceInfo.din), 1);
			this.videoView = null;
		}

		// Runs even when no view was held.
		TextureProgramFactory.releasePrograms();
	}

	/**
	 * A new gesture detector and touch listener are created because the old ones belonged to the
	 * view that onRelease dropped.
	 */
	private void startVideoView() {
		this.videoView = new DeviceGLVideoView(getContext());
		this.gestureDetector = new GestureDetector(this.getContext(), new VideoGestureListener2(this));
		this.touchListener = new PinchZoomTouchListener2(this);
		this.videoView.setGLTouchListener(this.touchListener);
		this.glRootView.setContentPane(this.videoView);
		this.videoView.setNeedRender(true);
		this.videoView.setBgResource(R.drawable.device_camera_video_bg);
		// Registers the new view for this device's stream; the receive callback stays null until
		// startVideo installs this object.
		this.videoView.requestVideo(this.displayMode, String.valueOf(this.deviceInfo.din), 1);
		this.videoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.videoView.setMirror(this.mirror);
		this.videoView.setShowBackground(true);
		DeviceVideoController.getInstance().setVideoRecvCallBack((DeviceVideoController$VideoRecvCallBack)null);

		// VideoStopRunnable runs 100 ms later on the GL root view's message queue.
		this.glRootView.postDelayed(new VideoStopRunnable(this), 100L);
	}

	@Override
	public void onDataReceived(int source) {
		String identification = String.valueOf(source);
		if (this.frameDecoded) {
			this.errorCounts.clear();
		} else {
			if(this.errorCounts.containsKey(identification)){
				int errorCount = this.errorCounts.get(identification);
				if(errorCount < 3){
					this.errorCounts.put(identification, ++errorCount);
				}
			}else{
				this.errorCounts.put(identification, 1);
			}
			
			if(this.errorCounts.get(identification) >= 3){
				if (this.videoView != null) {
					this.videoView.setRendering(false);
				}
				
				if (this.audioPlayer != null) {
					this.audioPlayer.setVideoDisabled(true);
				}
				this.loadingView.setVisibility(View.GONE);
				if (this.connectingAnimation != null) {
					this.connectingAnimation.stop();
					this.connectingAnimation = null;
				}
			}

			if (this.displayMode == 0) {
			}
		}
	}

	@Override
	public int onRecv(byte[] data, int length) {
		if (QLog.isColorLevel()) {
			QLog.e("DeviceVideoView", 4, "sendAudioData len = " + length);
		}

		DeviceVideoController.getInstance().sendAudioData(this.displayMode, data, length);
		
		return 0;
	}

	@Override
	public void onClick(View v) {
		boolean ret = false;
		
		switch (v.getId())
		{
		// Only requests the new orientation from the outer activity; the portrait flag flips here
		// at once, before any layout update.
		case R.id.camera_video_return:
			portrait = !portrait;
			
			if (this.portrait) {
				((SuperVideoActivity)context).getOutActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				((SuperVideoActivity)context).getOutActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
			
		case R.id.camera_video_play:
			// Reason -1 in the intent marks a user close; onSessionClose shows no dialog for that
			// reason.
			if (this.paused)
			{
				this.stopRecording();

				Intent intent = new Intent();
				intent.putExtra("reason", -1);

				this.mediator.closeSession(intent);
				
				this.paused = false;
			}
			else
			{
				startVideo(v);
			} 
			break;
			
		case R.id.camera_video_audio_button:
			// isReady is reused as the talk toggle: true turns on default audio sending and shows
			// the video-style talk UI, false turns it off.
			this.isReady = !this.isReady;
			
			if (this.isReady) {
				DeviceVideoController.getInstance().setAudioDataSendByDefault(this.displayMode, true);
				
				showVideoMode();
			}
			else {
				DeviceVideoController.getInstance().setAudioDataSendByDefault(this.displayMode, false);
				showAudioMode();
			}
			
			pagerView.setAudioOnly(isReady);
			
			ret = true;
			break;
			
		default:
			ret = true;
			break;
		}
		
		// Vibrates only for the audio button and unhandled ids, not for the orientation or play
		// buttons.
		if (ret && vibrator != null) {
			vibrator.vibrate(100);
		}
	}
	
	private void showAudioMode() {
		hideImageView.setVisibility(View.GONE);
		audioButton.setVisibility(View.VISIBLE);
		audioButton.setImageResource(R.drawable.small_button_audio_selector);
		audioAnimView.setVisibility(View.GONE);

		if (audioAnimation != null) {
			audioAnimation.stop();
			audioAnimation = null;
		}
		
		// Keeps isReady consistent when setMicEnabled switches to audio mode without a click.
		this.isReady = false;
	}
	
	private void showVideoMode() {
		hideImageView.setVisibility(View.VISIBLE);
		audioButton.setVisibility(View.VISIBLE);
		audioButton.setImageResource(R.drawable.small_button_video_selector);
		audioAnimView.setVisibility(View.VISIBLE);
		
		audioAnimation = (AnimationDrawable)audioAnimView.getDrawable();
		// 延时启动动画
		audioAnimView.postDelayed(new VideoStartRunnable(this), 100L);
	}
	
	/**
	 * Registers the current account as a visitor of the device: the time is sent in whole seconds
	 * cast to int, type is 0, and the nickname comes from DeviceUtils.
	 */
	private void sendVisitorInfo() {
		String myUin = this.appInterface.getCurrentAccountUin();
		
		Bundle cmdParam = new Bundle();
		cmdParam.putString("uin", myUin);
		cmdParam.putString("din", String.valueOf(this.deviceInfo.din));
		cmdParam.putString("uin", this.appInterface.getCurrentAccountUin());
		cmdParam.putString("time", String.valueOf((int)(System.currentTimeMillis() / 1000)));
		cmdParam.putString("nick", DeviceUtils.getBuddyName(this.appInterface, myUin));
		cmdParam.putInt("type", 0);
		cmdParam.putString("appid", "YOUR_APP_ID");
		
		TicketManager ticketManager = (TicketManager) this.appInterface.getManager(2);
		// Builds a cookie-style credential from the account and its skey for the command request.
		String url = "uin=o0";
		url += this.appInterface.getAccount();
		url += ";skey=";
		url += ticketManager.getSkey(this.appInterface.getAccount());
		
		// The response goes to a VideoIgnoreObserver built around this view.
		SmartDeviceUtil.sendCommand("app_set_ipc_visitor", cmdParam, 1, url, this.appInterface, new VideoIgnoreObserver(this));
	}

	private void startVideo(View v) {
		// Checks run in order: a user status other than 10 shows the offline toast, GL version 1
		// shows the unsupported toast, and no network shows the network toast; only when all pass
		// does the session start.
		if (this.deviceInfo.userStatus != 10) {
			QQToast.makeText(this.getContext(), "设备已离线", 2000).show();
		} else if (Utils.getGLVersion(this.getContext()) == 1) {
			QQToast.makeText(this.getContext(), "该版本不支持视频", 2000).show();
		} else if (!NetworkUtil.isNetworkAvailable(this.getContext())) {
			QQToast.makeText(this.getContext(), "当前网络连接不可用，请确认后再使用", 2000).show();
		} else {
			this.sendVisitorInfo();
			v.setVisibility(View.GONE);
			this.loadingView.setVisibility(View.VISIBLE);
	
			this.connectingAnimation = (AnimationDrawable)this.loadingView.getDrawable();
			this.connectingAnimation.start();
				
			this.videoView.setRendering(false);

			// Stop then request restarts the GL view's subscription for this device before the
			// controller request is made.
			this.videoView.requestVideoStop(this.displayMode, String.valueOf(this.deviceInfo.din), 1);
			this.videoView.requestVideo(this.displayMode, String.valueOf(this.deviceInfo.din), 1);
			// Mode 0 starts a request that also carries the product id; mode 1 starts a double
			// request.
			if (this.displayMode == 0) {
				DeviceVideoController.getInstance().startRequest(String.valueOf(this.deviceInfo.din), this.deviceInfo.productId);
			} else if (this.displayMode == 1) {
				DeviceVideoController.getInstance().startDoubleRequest(String.valueOf(this.deviceInfo.din));
			}
			videoStartTime = System.currentTimeMillis();
			
			if (QLog.isColorLevel()) {
				QLog.d("DeviceVideoView", 2, "video start time");
			}
			
			// From here on, onDataReceived counts callbacks until a video notification sets
			// frameDecoded.
			DeviceVideoController.getInstance().setVideoRecvCallBack(this);
	
			SmartDeviceReport.report(null, this.deviceInfo.din, "Usr_IPC_Button", 1, 0, this.deviceInfo.productId);
			if (this.useFallbackProtocol) {
				TencentIMEngine.updateDeviceStatus();
			}
			
			List<String> uins = new ArrayList<String>();
			uins.add(String.valueOf(this.deviceInfo.din));
			VideoActivity.notifyIpcStateChanged(this.deviceInfo.din, null, uins, this.appInterface);
		}
	}
	
	/**
	 * The player is created first because the recorder's echo cancellation is tied to it.
	 * Recording starts at once but with capturing off, until setMicEnabled changes it.
	 */
	public void onVideoReady() {
		this.sessionActive = true;

		DeviceVideoController.getInstance().sessionConnected = true;

		this.audioPlayer = new LiveAudioPlayer(this.context, 2);
		this.audioPlayer.setStopped(false);
		this.audioPlayer.start();
		
		this.audioRecorder = new LiveAudioRecorder(this.context, 2);
		this.audioRecorder.setEchoCancel(true);
		this.audioRecorder.setAudioPlayer(this.audioPlayer);
		
		this.audioRecorder.setRecvCallBack(this);
		
		this.audioRecorder.initRecord(8000, 1);
		this.audioRecorder.startRecord();
		this.audioRecorder.setCapturing(false);
		
		// Sends data point 200001 with value "2" to the device, using the next shared sequence
		// number.
		DataPoint data = new DataPoint("set_data_point", 200001, "string", "2");
		TencentIMEngine.sendCCDataPointMsg(data, (++requestSeq), this.deviceInfo.din, true, 1, 3);
	}

	/**
	 * A null intent is ignored. Otherwise the reason defaults to 0 and is mapped to a message;
	 * unknown codes show the bare number.
	 */
	public void onSessionClose(Intent intent) {
		if (QLog.isColorLevel())
		{
			QLog.d("DeviceVideoView", 2, "recv broadcast : AVSessionClose");
		}
		
		if (intent != null) {
			int reason = intent.getIntExtra("reason", 0);
			
			String msg = null;
			// Under the fallback protocol, reason 2 is reported with the message for 8.
			if (this.useFallbackProtocol && reason == 2) {
				reason = 8;
			}
			
			switch (reason)
			{
			case 2:
				msg = "连接失败，原因：" + "摄像头被占用";
				break;
				
			case 1:
				msg = "连接失败，原因：" + "视频连接被关闭，请尝试重新连接";
				break;
				
			case 8:
				msg = "连接失败，原因：" + "智能设备未接收到来自QQ的视频请求，手机QQ等待设备确认超时";
				break;
				
			case 15:
				msg = "连接失败，原因：" + "视频连接超时";
				break;
				
			case 9:
				msg = "连接失败，原因：" + "跟Sharp接口机服务器的连接超时";
				break;
				
			case 16:
				msg = "连接失败，原因：" + "进入房间失败";
				break;
				
			case 17:
				msg = "连接失败，原因：" + "创建房间失败";
				break;
			
			default:
				msg = "连接失败，原因：" + reason;
				break;
			}
			
			if (QLog.isColorLevel())
			{
				QLog.d("IOTPerf", 2, "deviceQQVideoCoding failed");
			}
			
			// Closes the controller session before endSession rebuilds the view and releases
			// audio; the report still carries the possibly remapped reason.
			resetVideoState();
			
			this.endSession();
			this.playButton.setVisibility(View.VISIBLE);

			if (reason != -1) {			
				this.showErrorDialog(msg, true);
			}
			
			SmartDeviceReport.report(this.appInterface, this.deviceInfo.din, "video_session_close", 1, reason, this.deviceInfo.productId);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	@Override
	public void onVisibilityChanged(boolean onDestroy) {
		super.onVisibilityChanged(onDestroy);
		
		// Stopping the recording must come before endSession, because releaseAudio sets
		// audioPlayer to null and stopRecording does nothing without it.
		this.stopRecording();
		this.resetVideoState();
		this.endSession();
		
		if (this.audiencesView != null) {
			this.audiencesView.clearViewers();
		}
		this.paused = false;
		this.errorCounts.clear();
	}

	/**
	 * Expects the intent to carry extras; only "path" is kept.
	 */
	public void readRecordPath(Intent intent) {
		Bundle bundle = intent.getExtras();
		bundle.getString("uin");
		this.recordPath = bundle.getString("path");
	}

	public void sendRecordToAIO(String imagePath) {
		Intent Intent_sendToAIO = new Intent();
		Intent_sendToAIO.setAction("SmartDevice_sendToAIO_Mp4");
		Intent_sendToAIO.putExtra("uin", String.valueOf(this.deviceInfo.din));
		Intent_sendToAIO.putExtra("path", this.mp4Path);
		Intent_sendToAIO.putExtra("imagepath", imagePath);
		Intent_sendToAIO.putExtra("digest", "录制了一段新视频，快去看看吧");
		Intent_sendToAIO.putExtra("title", "有录制的新视频，快去看看吧");
		// Only receivers holding the smartdevice broadcast permission get the MP4 path, thumbnail
		// path and texts.
		getContext().sendBroadcast(Intent_sendToAIO, "com.tencent.smartdevice.permission.broadcast");

		this.notified = false;
	}

	/**
	 * Needs audioRecorder, so it is only valid between onVideoReady and releaseAudio.
	 */
	public void setMicEnabled(boolean micEnabled) {
		this.micEnabled = micEnabled;
		this.audioRecorder.setCapturing(!micEnabled);
		
		// Only in portrait with remote video off: turning the mic on shows the mask and talk
		// button; turning it off also stops default audio sending, resets audio mode and tells the
		// pager.
		if (this.portrait && !this.remoteVideoOn) {
			if (this.micEnabled) {
				this.hideLayout.setVisibility(View.VISIBLE);
				this.audioButton.setVisibility(View.VISIBLE);
			} else {
				DeviceVideoController.getInstance().setAudioDataSendByDefault(this.displayMode, false);
				showAudioMode();
				this.hideLayout.setVisibility(View.GONE);
				this.audioButton.setVisibility(View.GONE);

				this.pagerView.setAudioOnly(false);
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so setCurrQualityType in the constructor
	 * replaces these values.
	 */
	int videoWidth = 1280, videoHeight = 720;
	public long[] timeStamps = null;
	/**
	 * Turning remote video on starts an MP4 at DEVICE_MEDIA_DIR/<millis>_smartdevice.mp4 using the
	 * current quality size, but only when a player exists and no recording is running; turning it
	 * off ends the recording.
	 */
	public void setRemoteVideoOn(boolean videoOn) {
		this.remoteVideoOn = videoOn;
		
		if (this.remoteVideoOn) {
			if (this.audioPlayer != null && !this.recording) {
				this.mp4Path = AppConstants.DEVICE_MEDIA_DIR + "/" + System.currentTimeMillis() + "_smartdevice.mp4";
				LiveAudioPlayer.mp4init(this.mp4Path, videoWidth, videoHeight);
				this.recording = true;
				this.audioPlayer.setRecording(this.recording);
			}
		} else {
			this.stopRecording();
		}

		if (this.portrait && this.micEnabled) {
			if (this.remoteVideoOn) {
				this.hideLayout.setVisibility(View.GONE);
				this.audioButton.setVisibility(View.GONE);
			} else {
				this.hideLayout.setVisibility(View.VISIBLE);
				this.audioButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Does nothing unless a player exists and a recording is running. The flag is cleared before
	 * mp4close so the player stops writing frames first.
	 */
	private void stopRecording() {
		if (this.audioPlayer != null && this.recording) {
			this.recording = false;
			this.audioPlayer.setRecording(this.recording);
			LiveAudioPlayer.mp4close();
			
			// VideoSetupRunnable runs 500 ms later on the sub-thread handler, after the file is
			// closed; pagerView must have been set.
			ThreadManager.getSubThreadHandler().postDelayed(new VideoSetupRunnable(this), 500L);
			
			this.pagerView.showRecordFinishTip();
		}
	}

	/**
	 * With synchWithRemote, only quality operation 2 is sent to the device, over the current
	 * mode's channel; without it, only the local quality and video size change.
	 */
	public void onQualityChanged(int qualityType, boolean synchWithRemote) {
		if (synchWithRemote) {
			if (this.displayMode == 0) {
				byte[] data = TencentIMEngine.formVideoOperation(TencentIMEngine.getSelfUin(), DeviceUtils.getOwnerNameOrDefault(this.appInterface), 2, qualityType);
				DeviceVideoController.getInstance().sendTransferMsg(data);
			} else if (this.displayMode == 1) {
				DeviceVideoController.getInstance().sendDoubleSharpCmd(TencentIMEngine.formVideoOperation(TencentIMEngine.getSelfUin(), DeviceUtils.getOwnerNameOrDefault(this.appInterface), 2, qualityType), System.currentTimeMillis());
			}
		} else {
			this.qualityType = qualityType;
			this.setCurrQualityType(qualityType);
		}
	}

	/**
	 * The audio sink for the current mode follows the muted state; audioPlayer must exist.
	 */
	public void setMuted(boolean muted) {
		this.muted = muted;
		
		if (this.muted) {
			DeviceVideoController.getInstance().setAudioDataSink(this.displayMode, false);
		} else {
			DeviceVideoController.getInstance().setAudioDataSink(this.displayMode, true);
		}
		
		this.audioPlayer.setMute(muted);
	}

	public void onRefresh() {
		this.glRootView.requestScreenshot();
	}

	@Override
	public void onOrientationChanged(boolean portrait) {
		this.portrait = portrait;
		
		this.updateLayoutParams();
	}

	public void onAudioNotify(Intent intent) {
		if (intent != null) {
			// Each audio notification turns on the sinks for both modes; playback is skipped while
			// muted or before onVideoReady.
			DeviceVideoController.getInstance().setAudioDataSink(0, true);

			DeviceVideoController.getInstance().setAudioDataSink(1, true);
			
			if (this.audioPlayer != null && !this.muted) {
				this.audioPlayer.playAudio(intent.getBundleExtra("NotifyData"));
			}
		}
	}

	public void onVideoNotify(Intent intent) {
		// Any video notification marks frames as decoded, even with remote video off, which stops
		// onDataReceived from counting.
		this.frameDecoded = true;
		if (this.remoteVideoOn) {
			// Only SmartDevice_VideoData notifications are written to the recording, and only
			// while remote video is on.
			if (intent.getAction().equalsIgnoreCase("SmartDevice_VideoData")) {
				Bundle bundle = intent.getBundleExtra("NotifyData");
				
				if (audioPlayer != null) {
					audioPlayer.writeVideoFrame(bundle);
				}
			}
			
			if (!this.notified) {
				this.notified = true;
				// The first notification with remote video on sets up the GL root view for this
				// device; the notified flag prevents repeats.
				this.glRootView.setup(String.valueOf(this.deviceInfo.din), this.appInterface, false);
			}
		}
	}

	@Override
	public void release() {
		// Cancels the pending control timer and resets the session, but does not rebuild the video
		// view as endSession does.
		super.release();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		this.resetVideoState();
		this.errorCounts.clear();

		if (this.audiencesView != null) {
			this.audiencesView.release();
		}
		hideLayout.setVisibility(View.GONE);
		this.paused = false;
	}

	public void onSessionTimeout() {
		if (QLog.isColorLevel())
		{
			QLog.d("DeviceVideoView", 2, "recv broadcast : AVSessionTimeout");
		}

		// A timeout after the session has ended shows nothing.
		if (this.sessionActive) {
			this.endSession();
			this.showErrorDialog("发送请求超时", true);
		}
	}

	private void showErrorDialog(String msg, boolean endSession) {
		// Only one dialog at a time: one still showing is dismissed before the new one is built.
		// This object is the button listener, so OK calls onClick(DialogInterface), which
		// dismisses it.
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
			dialog = null;
		}
		
		this.dialog = DialogUtil.createCustomDialog(getContext(), 230);
		this.dialog.setTitle("提示");
		this.dialog.setMessage(msg);
		this.dialog.setPositiveButton(getContext().getString(R.string.dialog_ok), this);
		this.dialog.show();
	}

	public void onAudienceChange(Intent intent) {
		// Only acts when sessionType is 1; the account is compared as a string, so events about
		// the current account are ignored.
		if (sessionType == 1) {
			long uin = intent.getLongExtra("Uin", 0L);
			
			if (!this.appInterface.getCurrentAccountUin().equals(String.valueOf(uin))) {
				boolean isJoined = intent.getBooleanExtra("UserIn", false);
				
				if (isJoined) {
					this.showAudienceJoined(uin);
				} else {
					this.showAudienceLeft(uin);
				}
			}
		}
	}
	
	/**
	 * Joins and leaves both inflate the bar on first use and reapply its layout before updating
	 * the viewer list.
	 */
	private void showAudienceJoined(long uin) {
		this.ensureFloatingView();
		
		if (this.audiencesView != null) {
			updateFloatingLayout();
			
			this.audiencesView.addViewer(uin);
		}
	}

	private void showAudienceLeft(long uin) {
		this.ensureFloatingView();
		
		if (this.audiencesView != null) {
			updateFloatingLayout();
			
			this.audiencesView.removeViewer(uin);
		}
	}

	/**
	 * The ViewStub is inflated at most once; a non-null floatingBarStub marks that the bar already
	 * exists.
	 */
	private void ensureFloatingView() {
		if (this.floatingBarStub == null)
		{
			this.floatingBarStub = (ViewStub)this.findViewById(R.id.camera_video_floating_bar);
			this.floatingBarStub.inflate();
			
			this.audiencesView = (AudiencesFloatingView)this.findViewById(R.id.camera_video_floating_view);
			this.audiencesView.setApp(this.appInterface);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateFloatingLayout() {
		if (this.audiencesView == null) {
			return ;
		}
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.audiencesView.getLayoutParams();
		
		// Portrait sits 10 dp from the bottom and 20 dp from the right. Landscape sits 50 dp from
		// the bottom and, from the right, the talk button's height plus 40 dp, keeping the earlier
		// top and left margins.
		if (this.portrait) {
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			params.bottomMargin = CommonUtil.dp2px(this.getContext(), 10.0f);
			params.rightMargin = CommonUtil.dp2px(this.getContext(), 20.0f);
			params.topMargin = 0;
			params.leftMargin = 0;
		} else {
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			params.bottomMargin = CommonUtil.dp2px(this.getContext(), 50.0f);
			params.rightMargin = getResources().getDrawable(R.drawable.horizontal_talk_button_normal).getIntrinsicHeight()
					+ CommonUtil.dp2px(this.getContext(), 40);
		}
		
		this.audiencesView.setLayoutParams(params);
	}

	public void setPagerView(LivePagerView pagerView) {
		this.pagerView = pagerView;
	}
	
	public void onPlayClicked() {
		startVideo(this.playButton);
	}
	
	/**
	 * Each call toggles the button: if it is hidden, the pause icon is shown and paused is set; if
	 * it is showing while paused, it is hidden. paused stays true after hiding.
	 */
	private void updatePauseButton() {
		if (!sessionActive) {
			return ;
		}
		
		if (Build.VERSION.SDK_INT >= 11) {
			if (sessionActive) {
				if (this.playButton.getVisibility() != View.VISIBLE) {
					this.playButton.setVisibility(View.VISIBLE);
					this.playButton.setImageResource(R.drawable.live_video_pause);
					this.paused = true;
				} else if (this.paused && this.playButton.getVisibility() == View.VISIBLE) {
					this.playButton.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Reports only when colour-level logging is on.
	 */
	private void reportStatus() {
		if (QLog.isColorLevel())
		{
			this.mediator.reportStatus(true, null);
		}
	}
	
	/**
	 * Dropped when the throttle is off or rotation is unsupported. Otherwise it sends one move and
	 * disables control until PlatformControlTimerTask runs 500 ms later; any pending timer is
	 * cancelled and replaced.
	 */
	private void sendDirectionOperation(String direction, int angle) {
		if (!this.controlEnabled) {
			return ;
		}
		
		if (!this.supportsRotate) {
			return ;
		}
		
		SmartDeviceReport.report(null, this.deviceInfo.din, "Usr_IPC_Button", 3, 0, this.deviceInfo.productId);
		// An empty version, or one above 1.3, uses operation 3 with codes l=1, r=2, u=3, d=4 (case
		// ignored; anything else sends 0). An unparseable version gives NaN, fails the test and
		// uses the JSON path.
		if (TextUtils.isEmpty(this.deviceInfo.SSOBid_Version) || parseSdkVersion(this.deviceInfo.SSOBid_Version) > 1.3) {
			byte[] data = null;
			int directionValue = 0;
			
			if (direction.equalsIgnoreCase("l")) {
				directionValue = 1;
			} else if (direction.equalsIgnoreCase("r")) {
				directionValue = 2;
			} else if (direction.equalsIgnoreCase("d")) {
				directionValue = 4;
			} else if (direction.equalsIgnoreCase("u")) {
				directionValue = 3;
			}
			
			if (this.displayMode == 0) {
				data = TencentIMEngine.formVideoOperation(TencentIMEngine.getSelfUin(), DeviceUtils.getOwnerNameOrDefault(this.appInterface), 3, directionValue);
				DeviceVideoController.getInstance().sendTransferMsg(data);
			} else if (this.displayMode == 1) { 
				DeviceVideoController.getInstance().sendDoubleSharpCmd(TencentIMEngine.formVideoOperation(TencentIMEngine.getSelfUin(), DeviceUtils.getOwnerNameOrDefault(this.appInterface), 3, directionValue), System.currentTimeMillis());
			}
		} else {
			// The older path sends data point 10010005 as JSON with the direction letter, the
			// caller's angle as "rotation" and a fixed "angle" of 10.
			JSONObject json = new JSONObject();
			try {
				json.put("direction", direction);
				json.put("rotation", angle);
				json.put("angle", 10);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DataPoint dp = new DataPoint("set_data_point", 10010005, "string", json.toString());
			TencentIMEngine.sendCCDataPointMsg(dp, 0, this.deviceInfo.din, false, 0, 3);
		}
		
		this.controlEnabled = false;
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (timer == null) {
			timer = new Timer();
			PlatformControlTimerTask task = new PlatformControlTimerTask(this);
			timer.schedule(task, 500L);
		}
	}
	
	/**
	 * NaN makes every numeric comparison false, so callers treat an unparseable version as failing
	 * their version test.
	 */
	private static double parseSdkVersion(String version) {
		try {
			return Double.parseDouble(version);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
	
	private void sendZoomOperation(int zoomValue) {
		// Zoom needs a version that parses to at least 1.6; an empty or unparseable version
		// returns here.
		if (TextUtils.isEmpty(this.deviceInfo.SSOBid_Version) || !(parseSdkVersion(this.deviceInfo.SSOBid_Version) >= 1.6)) {
			return ;
		}
		
		if (!this.supportsZoom) {
			return ;
		}
		
		SmartDeviceReport.report(null, this.deviceInfo.din, "Usr_IPC_Button", 9, 0, this.deviceInfo.productId);
		// Sends zoom as operation 7 with the given value over the current mode's channel.
		if (TextUtils.isEmpty(this.deviceInfo.SSOBid_Version) || Double.parseDouble(this.deviceInfo.SSOBid_Version) > 1.3) {
			byte[] data = null;
			
			if (this.displayMode == 0) {
				data = TencentIMEngine.formVideoOperation(TencentIMEngine.getSelfUin(), DeviceUtils.getOwnerNameOrDefault(this.appInterface), 7, zoomValue);
				DeviceVideoController.getInstance().sendTransferMsg(data);
			} else if (this.displayMode == 1) { 
				DeviceVideoController.getInstance().sendDoubleSharpCmd(TencentIMEngine.formVideoOperation(TencentIMEngine.getSelfUin(), DeviceUtils.getOwnerNameOrDefault(this.appInterface), 7, zoomValue), System.currentTimeMillis());
			}
		}
	}
}
