/*
 * Registers a person's face with a smart device's face-recognition service, using either a still
 * photo passed in with a face rectangle or frames from the device's live video. The activity sends
 * JSON requests through a FaceRecognizeProxy: new person on creation, then upload media, register
 * or merge, and bind. Replies reach it through the response listener, the message handler and a
 * broadcast receiver for transfer and AV-session events, which call back in through the public
 * static accessors. Static collections keyed by sequence number hold image paths and saved head
 * icons. They are cleared on both create and destroy, so only one registration session is tracked
 * at a time.
 */
package com.tencent.device.face;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.av.opengl.utils.Utils;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.activities.QQSmartDeviceBaseActivity;
import com.tencent.device.av.AudioRecorder$AudioRecvCallBack;
import com.tencent.device.av.DeviceGLRootView;
import com.tencent.device.av.DeviceGLVideoView;
import com.tencent.device.av.DeviceVideoController;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.face.callback.FaceRecognizeRspListener;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.utils.StringUtil;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UploadTask2;
import unnamed.RegisterTimeoutTask;
import unnamed.FaceRecognizeResponseListener;
import unnamed.RegisterMessageHandler;
import unnamed.PlaybackCompletionListener;
import unnamed.FaceTransferReceiver;

/**
 * Activity that drives one face registration; it also serves as click listener for its buttons and
 * dialogs, text watcher for the name field, and audio receive callback.
 */
public class FaceRegisterActivity extends QQSmartDeviceBaseActivity
  implements DialogInterface.OnClickListener, TextWatcher, View.OnClickListener, AudioRecorder$AudioRecvCallBack
{
  /**
   * Capture mode constants; within this class registerMode is only ever assigned 0 (photo) or 1
   * (video).
   */
  public static final int MODE_CAPTURE_PHOTO = 0;
  public static final int MODE_CAPTURE_STREAM = 2;
  public static final int MODE_CAPTURE_VIDEO = 1;
  /**
   * Registration state constants; this class itself never reads or assigns them.
   */
  public static final int STATE_BINDING = 4;
  public static final int STATE_CAPTURING = 1;
  public static final int STATE_DONE = 6;
  public static final int STATE_FAILED = 7;
  public static final int STATE_MERGING = 5;
  public static final int STATE_REGISTERING = 3;
  public static final int STATE_UPLOADING = 2;
  private static final int MAX_PHOTO_COUNT = 3;
  private static final int MAX_RETRY_COUNT = 10;
  private static final String LOG_TAG = "smartdevice::FaceRegisterActivity.app_activity";
  /**
   * Maps a request sequence (Long) to the local image path for that capture; cropHeadIcon looks up
   * the source image here by the "seq" of the JSON it receives.
   */
  public static ConcurrentHashMap pendingImagePaths = new ConcurrentHashMap(20);
  /**
   * Shared across instances because it is static; this class only clears it, on create and on
   * destroy.
   */
  public static ArrayList pendingFaceTasks = new ArrayList();
  /**
   * Sequences whose head icon was saved and uploaded, appended by cropHeadIcon in the order icons
   * are written.
   */
  public static ArrayList savedHeadIconSeqs = new ArrayList();
  /**
   * Sequence to saved head-icon file path, filled by cropHeadIcon alongside savedHeadIconSeqs.
   */
  public static ConcurrentHashMap savedHeadIconPaths = new ConcurrentHashMap(20);
  /**
   * Capture sequence counter handed out by nextSequence; reset to 0 when video registration starts
   * and in onDestroy.
   */
  private static volatile int sequence = 0;
  /**
   * Counter behind nextRequestSeq, read and advanced only under the class lock.
   */
  private static int requestSeq;
  private AnimationDrawable loadingAnimation;
  private MediaPlayer mediaPlayer;
  private Button commitButton;
  private EditText nameEditText;
  private ImageView capturePreview;
  private RelativeLayout captureContainer;
  private TextView usernameText;
  /**
   * Device record looked up by the device id from the intent; replaced with an empty DeviceInfo
   * when the lookup returns null so later field reads do not fail.
   */
  private DeviceInfo deviceInfo;
  /**
   * Channel for every face-recognition request; the response listener is added in onCreate and
   * removed in onDestroy.
   */
  private FaceRecognizeProxy recognizeProxy;
  private LightAppSettingInfo lightAppSetting;
  private FaceTransferReceiver transferReceiver;
  private Timer timer;
  private Button addPersonButton;
  private ImageView playButton;
  private TextView tipText;
  private ImageView cameraVideoBgLogo;
  private TextView titleLeftButton;
  private ImageView headGifView;
  private TextView titleNameText;
  /**
   * Device id as a decimal string; parsed with Long.parseLong wherever a numeric id is needed, so
   * a non-numeric extra would throw.
   */
  private String deviceId;
  /**
   * Face rectangle as JSON text: read from the "rect" extra in photo mode or set through
   * setRectJson, and nulled after a head icon is saved so each rectangle is cropped at most once.
   */
  private String rectJson;
  /**
   * Person id sent in upload, register, merge and bind requests; within this class it is assigned
   * only through setPersonId.
   */
  private String personId;
  private boolean isFaceCaptured;
  private String personName;
  /**
   * Existing person that the new person is merged into when fromSource is 2; the "" prefix turns a
   * missing extra into the text "null" rather than a null reference.
   */
  private String mergeTargetPersonId;
  /**
   * 0 for photo registration, 1 for video registration; onDestroy does the video teardown only
   * when it is 1.
   */
  private int registerMode;
  private int frameCount;
  private int photoIndex;
  /**
   * Value of the "from" extra: 0 photo file, 1 live video, 2 live video merging into an existing
   * person; it also serves as the request code when the management screen is opened.
   */
  private int fromSource;
  private String filePath = "";
  /**
   * Cover media sent with a register request; it is exposed through getFaceMedia rather than
   * filled in by this class.
   */
  private FaceRecognizeProtocol$Media faceMedia = new FaceRecognizeProtocol$Media();
  /**
   * 1 selects the double-video controller calls and 0 the multi-video ones; it defaults to 1 and
   * stays 1 when the device version cannot be parsed.
   */
  private int deviceType = 1;
  /**
   * Directory that cropped head icons are written to, each named with the current millisecond
   * time.
   */
  public String screenshotDir = AppConstants.SDCARD_ROOT + "/DCIM/Screenshots/";
  public boolean isVideoReady = false;
  public long lastFrameTime = 0L;
  public DeviceGLRootView glRootView = null;
  boolean paused = false;
  boolean isCapturing = false;
  boolean isAutoCapture = true;
  DeviceGLVideoView glVideoView = null;
  /**
   * Helper objects built with this activity so they can call back into it through the static
   * accessors.
   */
  Runnable timeoutTask = new RegisterTimeoutTask(this);
  FaceRecognizeRspListener responseListener = new FaceRecognizeResponseListener(this);
  public Handler messageHandler = new RegisterMessageHandler(this);
  
  /**
   * Static accessors that expose private fields and methods to code outside the class that holds a
   * reference to this activity; setters return the value they store.
   */
  public static int getRegisterMode(FaceRegisterActivity activity)
  {
    return activity.registerMode;
  }
  
  public static int setPhotoIndex(FaceRegisterActivity activity, int photoIndex)
  {
    activity.photoIndex = photoIndex;
    return photoIndex;
  }
  
  public static AnimationDrawable getLoadingAnimation(FaceRegisterActivity activity)
  {
    return activity.loadingAnimation;
  }
  
  public static MediaPlayer setMediaPlayer(FaceRegisterActivity activity, MediaPlayer mediaPlayer)
  {
    activity.mediaPlayer = mediaPlayer;
    return mediaPlayer;
  }
  
  public static Button getCommitButton(FaceRegisterActivity activity)
  {
    return activity.commitButton;
  }
  
  public static ImageView getCameraVideoBgLogo(FaceRegisterActivity activity)
  {
    return activity.cameraVideoBgLogo;
  }
  
  public static TextView getTipText(FaceRegisterActivity activity)
  {
    return activity.tipText;
  }
  
  public static FaceRecognizeProtocol$Media getFaceMedia(FaceRegisterActivity activity)
  {
    return activity.faceMedia;
  }
  
  public static String getDeviceId(FaceRegisterActivity activity)
  {
    return activity.deviceId;
  }
  
  public static String setPersonId(FaceRegisterActivity activity, String personId)
  {
    activity.personId = personId;
    return personId;
  }
  
  public static Timer getTimer(FaceRegisterActivity activity)
  {
    return activity.timer;
  }
  
  public static Timer setTimer(FaceRegisterActivity activity, Timer timer)
  {
    activity.timer = timer;
    return timer;
  }
  
  public static void requestSyncVideoController(FaceRegisterActivity activity)
  {
    activity.syncVideoController();
  }
  
  public static void startUploadImage(FaceRegisterActivity activity, long seq, String path)
  {
    activity.uploadImageAsync(seq, path);
  }
  
  public static void requestUploadMedia(FaceRegisterActivity activity, long seq, String mediaId, String md5, int height, int width)
  {
    activity.sendUploadMedia(seq, mediaId, md5, height, width);
  }
  
  public static void enableControls(FaceRegisterActivity activity, Boolean enabled)
  {
    activity.setControlsEnabled(enabled);
  }
  
  public static void requestCropHeadIcon(FaceRegisterActivity activity, JSONObject object)
  {
    activity.cropHeadIcon(object);
  }
  
  public static boolean hasCapturedFace(FaceRegisterActivity activity)
  {
    return activity.isFaceCaptured;
  }
  
  public static boolean setFaceCaptured(FaceRegisterActivity activity, boolean captured)
  {
    activity.isFaceCaptured = captured;
    return captured;
  }
  
  /** Returns the current sequence and then increments it. */
  public static int nextSequence()
  {
    return sequence++;
  }
  
  /** Returns the current photo index and then increments it. */
  public static int incrementPhotoIndex(FaceRegisterActivity activity)
  {
    return activity.photoIndex++;
  }
  
  public static ImageView getHeadGifView(FaceRegisterActivity activity)
  {
    return activity.headGifView;
  }
  
  public static String getFilePath(FaceRegisterActivity activity)
  {
    return activity.filePath;
  }
  
  public static String setRectJson(FaceRegisterActivity activity, String rectJson)
  {
    activity.rectJson = rectJson;
    return rectJson;
  }
  
  public static void requestBindPerson(FaceRegisterActivity activity)
  {
    activity.sendBindPerson();
  }
  
  public static int getSequence()
  {
    return sequence;
  }
  
  public static int getPhotoIndex(FaceRegisterActivity activity)
  {
    return activity.photoIndex;
  }
  
  public static String getRectJson(FaceRegisterActivity activity)
  {
    return activity.rectJson;
  }
  
  public static void cancelActivityTimer(FaceRegisterActivity activity)
  {
    activity.cancelTimer();
  }
  
  public static int getFromSource(FaceRegisterActivity activity)
  {
    return activity.fromSource;
  }
  
  public static void requestCleanupCapture(FaceRegisterActivity activity)
  {
    activity.cleanupCapture();
  }
  
  /**
   * Returns true when the name holds any character outside CJK ideographs, ASCII letters, digits,
   * hyphen, underscore and whitespace. replaceAll strips every run of allowed characters; for
   * "Tom_李1" the matches "T", "om_" and "李1" remove everything and the result is false, while
   * "Tom!" leaves "!" and gives true.
   */
  private boolean hasInvalidName(String text)
  {
    text = text.replaceAll("[一-龥]*[a-z]*[A-Z]*\\d*-*_*\\s*", "");
    return text.length() != 0;
  }
  
  /**
   * Closes the device's video session with the call matching deviceType; any other deviceType
   * value does nothing.
   */
  private void syncVideoController()
  {
    if (this.deviceType == 1)
    {
      DeviceVideoController.getInstance().closeDoubleVideo(String.valueOf(this.deviceId));
      return;
    }
    if (this.deviceType == 0)
    {
      DeviceVideoController.getInstance().closeMultiVideo(String.valueOf(this.deviceId));
      return;
    }
  }
  
  /**
   * Cancels and drops the timer so a second call, as from onDestroy after a handler already
   * cancelled it, is a no-op.
   */
  private void cancelTimer()
  {
    if (this.timer != null)
    {
      this.timer.cancel();
      this.timer = null;
    }
  }
  
  private void cleanupCapture() {}
  
  /**
   * Enables or disables both the commit and add-person buttons together; they start disabled in
   * initViews and the commit handler disables them again while a request is pending.
   */
  private void setControlsEnabled(Boolean paramBoolean)
  {
    if (paramBoolean.booleanValue())
    {
      this.commitButton.setEnabled(true);
      this.commitButton.setClickable(true);
      this.addPersonButton.setEnabled(true);
      this.addPersonButton.setClickable(true);
      return;
    }
    this.commitButton.setEnabled(false);
    this.commitButton.setClickable(false);
    this.addPersonButton.setEnabled(false);
    this.addPersonButton.setClickable(false);
  }
  
  /**
   * Returns the current request sequence and then advances it, under the class monitor so
   * concurrent callers get distinct values.
   */
  public static synchronized int nextRequestSeq()
  {
    synchronized (FaceRegisterActivity.class)
    {
      int i = requestSeq;
      requestSeq = i + 1;
      return i;
    }
  }
  
  /**
   * Each upload runs on its own new thread, carrying the sequence so the result can be matched to
   * its request.
   */
  private void uploadImageAsync(long paramLong, String paramString)
  {
    new Thread(new UploadTask2(this, paramString, paramLong)).start();
  }
  
  /**
   * Audio data from the recorder callback is ignored; 0 is always returned.
   */
  @Override
  public int onRecv(byte[] paramArrayOfByte, int paramInt)
  {
    return 0;
  }
  
  @Override
  public void afterTextChanged(Editable paramEditable) {}
  
  @Override
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  /**
   * Returns a mutable ARGB_8888 copy with a 2-pixel outline drawn on it, leaving the input bitmap
   * untouched; null input, as from a failed decode, gives null. The rectangle uses the second
   * argument as left, fourth as top, third as right and first as bottom, so onCreate's call with
   * b, l, r, t draws left=l, top=t, right=r, bottom=b.
   */
  public Bitmap drawFaceRect(Bitmap paramBitmap, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if (paramBitmap == null) {
      return null;
    }
    paramBitmap = paramBitmap.copy(Bitmap.Config.ARGB_8888, true);
    Canvas localCanvas = new Canvas(paramBitmap);
    Paint localPaint = new Paint();
    localPaint.setColor(-16711936);
    localPaint.setStrokeWidth(2.0F);
    localPaint.setStyle(Paint.Style.STROKE);
    localCanvas.drawRect(paramInt2, paramInt4, paramInt3, paramInt1, localPaint);
    localCanvas.setBitmap(paramBitmap);
    return paramBitmap;
  }
  
  /**
   * RESULT_OK (-1) from a request code of 0 or 1 closes this screen too; those codes come from
   * person_add, which passes fromSource as the request code.
   */
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    if ((paramInt2 == -1) && ((paramInt1 == 0) || (paramInt1 == 1))) {
      finish();
    }
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }
  
  /**
   * Reads the intent extras, chooses deviceType, wires up the receiver and proxy, sends the
   * new-person request, then sets up photo or video mode by fromSource; other fromSource values
   * get neither setup and registerMode stays 0.
   */
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Orientation 1 is portrait.
    setRequestedOrientation(1);
    Intent localIntent = getIntent();
    this.deviceId = localIntent.getExtras().getString("device_id");
    this.lightAppSetting = ((LightAppSettingInfo)localIntent.getExtras().getParcelable("lightapp_setting"));
    this.fromSource = localIntent.getExtras().getInt("from");
    this.deviceInfo = TencentIMEngine.getDeviceInfoByDin(Long.parseLong(this.deviceId));
    if (this.deviceInfo == null) {
      this.deviceInfo = new DeviceInfo();
    }
    // A version string that fails Double.parseDouble throws here, leaving deviceType at its
    // default 1 and skipping syncVideoController.
    try
    {
      // Example: version "1.3" forces deviceType 1 whatever the platform; with version "1.5" or no
      // version, platform 1028 gives 0 and platform 109 or anything else gives 1.
      if ((!TextUtils.isEmpty(this.deviceInfo.SSOBid_Version)) && (Double.parseDouble(this.deviceInfo.SSOBid_Version) < 1.4D)) {
        this.deviceType = 1;
      } else if (this.deviceInfo.SSOBid_Platform == 109) {
        this.deviceType = 1;
      } else if (this.deviceInfo.SSOBid_Platform == 1028) {
        this.deviceType = 0;
      } else {
        this.deviceType = 1;
      }
      // Closes any video session already open for this device before a new one is requested.
      syncVideoController();
    }
    catch (Exception localException) {}
    setContentView(R.layout.device_camera_register_av);
    setImmersiveEnabled(false);
    initViews();
    this.transferReceiver = new FaceTransferReceiver(this);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("onFaceTransferComplete");
    localIntentFilter.addAction("onFaceTransferError");
    localIntentFilter.addAction("SmartDevice_AVSessionClose");
    localIntentFilter.addAction("SmartDevice_AVNetInfo");
    localIntentFilter.addAction("SmartDevice_AudioData");
    localIntentFilter.addAction("SmartDevice_AVSessionConnect");
    localIntentFilter.addAction("SmartDevice_AVSessionTimeout");
    localIntentFilter.addAction("SmartDevice_AVFirstVideoFrame");
    // The receiver must be registered before the proxy sends its first request so transfer and
    // AV-session broadcasts are not missed; onDestroy unregisters it.
    super.registerReceiver(this.transferReceiver, localIntentFilter);
    // Static state from an earlier registration is discarded so old sequences cannot match new
    // replies.
    pendingFaceTasks.clear();
    savedHeadIconSeqs.clear();
    pendingImagePaths.clear();
    savedHeadIconPaths.clear();
    this.recognizeProxy = new FaceRecognizeProxy(Long.parseLong(this.deviceId), this, this.appInterface);
    this.recognizeProxy.addListener(this.responseListener);
    // Sent before either mode is set up; its reply is what supplies the person id used by later
    // requests.
    sendNewPerson();
    if (this.fromSource == 0)
    {
      // Photo mode: only the still preview and the buttons are shown, and the video view and play
      // button are hidden.
      this.registerMode = 0;
      this.captureContainer.setVisibility(0);
      this.glRootView.setVisibility(8);
      this.playButton.setVisibility(8);
      this.cameraVideoBgLogo.setVisibility(8);
      this.commitButton.setVisibility(0);
      this.addPersonButton.setVisibility(0);
      this.filePath = localIntent.getExtras().getString("filepath");
      this.rectJson = localIntent.getExtras().getString("rect");
      JSONObject localJSONObject = parseRectJson(this.rectJson);
      // The photo-mode rectangle uses the keys b, l, r and t, unlike cropHeadIcon which reads
      // left, right, top and bottom.
      showCroppedPreview(localJSONObject.optInt("b"), localJSONObject.optInt("l"), localJSONObject.optInt("r"), localJSONObject.optInt("t"));
    }
    else if ((this.fromSource == 1) || (this.fromSource == 2))
    {
      // Video mode: the controller is initialised and a GL video view is placed in the root view,
      // requesting video for this device and deviceType.
      this.registerMode = 1;
      DeviceVideoController.getInstance().initController(super.getApplicationContext());
      this.captureContainer.setVisibility(8);
      this.glVideoView = new DeviceGLVideoView(getApplicationContext());
      this.glRootView.setContentPane(this.glVideoView);
      this.glVideoView.setBgResource(R.drawable.device_camera_bg);
      this.glVideoView.requestVideo(this.deviceType, String.valueOf(this.deviceId), 1);
      this.addPersonButton.setVisibility(0);
      // Merge mode shows the existing person's name as fixed text, hides the name field and hides
      // the add-person button.
      if (this.fromSource == 2)
      {
        this.mergeTargetPersonId = ("" + localIntent.getExtras().getString("personId"));
        this.personName = localIntent.getExtras().getString("personName");
        this.addPersonButton.setVisibility(8);
        this.usernameText.setText(this.personName);
        this.usernameText.setVisibility(0);
        this.nameEditText.setVisibility(4);
      }
      // Capture counters restart at zero for the new video session.
      sequence = 0;
      this.photoIndex = 0;
      QQToast.makeText(this, "请站到摄像头前，点击播放按钮开始录入！", 5000).show();
      playAudioResource(R.raw.start_reg, false);
    }
  }
  
  /**
   * Looks up every view, hooks click and text listeners, starts with the buttons disabled, then
   * positions the play button and logo relative to the video view's layout parameters.
   */
  private void initViews()
  {
    this.titleLeftButton = ((TextView)super.findViewById(R.id.ivTitleBtnLeft));
    this.titleNameText = ((TextView)super.findViewById(R.id.ivTitleName));
    setLayerType(this.titleLeftButton);
    this.titleLeftButton.setText(2131366922);
    this.titleLeftButton.setVisibility(0);
    this.titleLeftButton.setOnClickListener(this);
    this.titleNameText.setText(R.string.face_register);
    this.captureContainer = ((RelativeLayout)findViewById(R.id.capture_container));
    this.glRootView = ((DeviceGLRootView)(Object)findViewById(R.id.camera_video_glview_face));
    this.playButton = ((ImageView)findViewById(R.id.camera_video_play));
    this.playButton.setOnClickListener(this);
    this.capturePreview = ((ImageView)findViewById(R.id.capture_preview));
    this.cameraVideoBgLogo = ((ImageView)findViewById(R.id.camera_video_bg_logo));
    this.headGifView = ((ImageView)super.findViewById(R.id.headGif));
    // The head animation is taken from the view's background drawable, so the layout must give it
    // an AnimationDrawable background or this cast throws.
    this.loadingAnimation = ((AnimationDrawable)this.headGifView.getBackground());
    this.headGifView.setVisibility(8);
    this.nameEditText = ((EditText)findViewById(R.id.username_editText));
    this.nameEditText.addTextChangedListener(this);
    this.usernameText = ((TextView)findViewById(R.id.username_text));
    this.usernameText.setVisibility(4);
    this.nameEditText.setVisibility(0);
    this.tipText = ((TextView)findViewById(R.id.tip_text));
    this.tipText.setVisibility(8);
    this.commitButton = ((Button)findViewById(R.id.name_commit));
    this.commitButton.setOnClickListener(this);
    this.addPersonButton = ((Button)findViewById(R.id.person_add));
    this.addPersonButton.setOnClickListener(this);
    setControlsEnabled(Boolean.valueOf(false));
    // Layout parameters must be read after setContentView; the margins below are computed from the
    // video view's declared height and top margin.
    RelativeLayout.LayoutParams localVideoParams = (RelativeLayout.LayoutParams)this.glRootView.getLayoutParams();
    RelativeLayout.LayoutParams localPlayParams = (RelativeLayout.LayoutParams)this.playButton.getLayoutParams();
    RelativeLayout.LayoutParams localLogoParams = (RelativeLayout.LayoutParams)this.cameraVideoBgLogo.getLayoutParams();
    // Center the play button vertically over the video view
    localPlayParams.topMargin = ((localVideoParams.height - getResources().getDrawable(R.drawable.device_camera_play).getIntrinsicHeight()) / 2 + localVideoParams.topMargin);
    // Place the logo near the bottom-right corner of the video view
    int logoOffset = localVideoParams.height - getResources().getDrawable(R.drawable.device_camera_bg_logo).getIntrinsicHeight() - 20;
    // Example: video height 600 and top margin 50 with a 40-pixel logo gives offset 540 and logo
    // top margin 590, 20 pixels above the video's bottom edge.
    localLogoParams.topMargin = (localVideoParams.topMargin + logoOffset);
    localLogoParams.rightMargin = 20;
    this.playButton.setLayoutParams(localPlayParams);
    this.cameraVideoBgLogo.setLayoutParams(localLogoParams);
  }
  
  /**
   * Decodes the photo file and shows it with the face rectangle drawn on; a missing file or a
   * decode failure leaves the preview empty, and OutOfMemoryError is swallowed.
   */
  private void showCroppedPreview(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    File localFile = new File(this.filePath);
    if (localFile.exists()) {
      try
      {
        Bitmap localBitmap = drawFaceRect(BitmapFactory.decodeStream(new BufferedInputStream(new FileInputStream(localFile))), paramInt1, paramInt2, paramInt3, paramInt4);
        this.capturePreview.setImageBitmap(localBitmap);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      catch (OutOfMemoryError localOutOfMemoryError) {}
    }
  }
  
  /**
   * New-person request: fixed sequence 1 and command 1 for this device; a JSONException only drops
   * the failing part and the object is still sent.
   */
  private void sendNewPerson()
  {
    FaceRecognizeProtocol.Head localHead = new FaceRecognizeProtocol.Head();
    localHead.appId = 1300000607;
    localHead.account = this.appInterface.getAccount();
    localHead.seq = 1;
    localHead.cmd = 1;
    FaceRecognizeProtocol.NewPersonReq localReq = new FaceRecognizeProtocol.NewPersonReq();
    localReq.deviceId = this.deviceId;
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.putOpt("head", localHead.toJson());
      localJSONObject.putOpt("body", localReq.toJson());
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    this.recognizeProxy.sendRequest(localJSONObject);
  }
  
  /**
   * Upload-media request: command 2, with the caller's sequence narrowed to int so the reply can
   * be matched to the capture; the uploaded file's md5 goes into the url field and the media id
   * into uuid.
   */
  private void sendUploadMedia(long paramLong, String paramMediaId, String paramMd5, int paramHeight, int paramWidth)
  {
    FaceRecognizeProtocol.Head localHead = new FaceRecognizeProtocol.Head();
    localHead.appId = 1300000607;
    localHead.account = this.appInterface.getAccount();
    localHead.seq = ((int)paramLong);
    localHead.cmd = 2;
    FaceRecognizeProtocol$Person localPerson = new FaceRecognizeProtocol$Person();
    localPerson.personId = this.personId;
    FaceRecognizeProtocol$Media localMedia = new FaceRecognizeProtocol$Media();
    localMedia.url = paramMd5;
    localMedia.publisher = this.deviceId;
    localMedia.type = "jpg";
    localMedia.height = paramHeight;
    localMedia.width = paramWidth;
    localMedia.uuid = paramMediaId;
    FaceRecognizeProtocol.UploadMediaReq localReq = new FaceRecognizeProtocol.UploadMediaReq();
    localReq.person = localPerson;
    localReq.media = localMedia;
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.putOpt("head", localHead.toJson());
      localJSONObject.putOpt("body", localReq.toJson());
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    this.recognizeProxy.sendRequest(localJSONObject);
  }
  
  /**
   * Register request: command 3, sequence 3, naming the person and attaching faceMedia as the
   * cover.
   */
  private void sendRegisterPerson(String paramString)
  {
    FaceRecognizeProtocol.Head localHead = new FaceRecognizeProtocol.Head();
    localHead.appId = 1300000607;
    localHead.account = this.appInterface.getAccount();
    localHead.seq = 3;
    localHead.cmd = 3;
    FaceRecognizeProtocol$Person localPerson = new FaceRecognizeProtocol$Person();
    localPerson.personId = this.personId;
    localPerson.name = paramString;
    localPerson.cover = this.faceMedia;
    FaceRecognizeProtocol.RegisterPersonReq localReq = new FaceRecognizeProtocol.RegisterPersonReq();
    localReq.person = localPerson;
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.putOpt("head", localHead.toJson());
      localJSONObject.putOpt("body", localReq.toJson());
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    this.recognizeProxy.sendRequest(localJSONObject);
  }
  
  /**
   * Merge request: command 13, asking the service to merge the newly created person into
   * mergeTargetPersonId.
   */
  private void sendMergePerson()
  {
    FaceRecognizeProtocol.Head localHead = new FaceRecognizeProtocol.Head();
    localHead.appId = 1300000607;
    localHead.account = this.appInterface.getAccount();
    localHead.seq = 4;
    localHead.cmd = 13;
    FaceRecognizeProtocol.MergePersonReq localReq = new FaceRecognizeProtocol.MergePersonReq();
    localReq.targetPersonId = this.mergeTargetPersonId;
    localReq.personId = this.personId;
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.putOpt("head", localHead.toJson());
      localJSONObject.putOpt("body", localReq.toJson());
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    this.recognizeProxy.sendRequest(localJSONObject);
  }
  
  /**
   * Bind request: command 4, binding a one-element list holding personId to this device.
   */
  private void sendBindPerson()
  {
    FaceRecognizeProtocol.Head localHead = new FaceRecognizeProtocol.Head();
    localHead.appId = 1300000607;
    localHead.account = this.appInterface.getAccount();
    localHead.seq = 4;
    localHead.cmd = 4;
    FaceRecognizeProtocol.Binder localBinder = new FaceRecognizeProtocol.Binder();
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(this.personId);
    localBinder.deviceId = this.deviceId;
    localBinder.personIds = localArrayList;
    FaceRecognizeProtocol.BindPersonReq localReq = new FaceRecognizeProtocol.BindPersonReq();
    localReq.binder = localBinder;
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.putOpt("head", localHead.toJson());
      localJSONObject.putOpt("body", localReq.toJson());
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    this.recognizeProxy.sendRequest(localJSONObject);
  }
  
  /** Crops a square head icon around the face rectangle, saves it and uploads it. */
  private void cropHeadIcon(JSONObject paramJSONObject)
  {
    if (TextUtils.isEmpty(this.rectJson)) {
      return;
    }
    String localPath = (String)pendingImagePaths.get(Long.valueOf(paramJSONObject.optLong("seq")));
    File localFile = new File(localPath);
    if (!localFile.exists()) {
      return;
    }
    Bitmap localBitmap = null;
    try
    {
      localBitmap = BitmapFactory.decodeStream(new BufferedInputStream(new FileInputStream(localFile)));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localBitmap = null;
    }
    catch (OutOfMemoryError localOutOfMemoryError) {}
    if (localBitmap == null) {
      return;
    }
    // The rectangle is read again from rectJson with full key names, so it must be set for this
    // capture before the call.
    JSONObject localRect = parseRectJson(this.rectJson);
    int left = localRect.optInt("left");
    int right = localRect.optInt("right");
    int top = localRect.optInt("top");
    int bottom = localRect.optInt("bottom");
    int width = right - left;
    int height = bottom - top;
    int maxSide;
    if (width > height) {
      maxSide = width;
    } else {
      maxSide = height;
    }
    // When the longer side fits the image, the shorter side is padded equally on both ends to a
    // square and then every side is pushed out by 20% of maxSide. Example: left 100, right 200,
    // top 50, bottom 130 gives maxSide 100, top 40 and bottom 140 after squaring, then 80, 220,
    // 20, 160.
    if ((maxSide <= localBitmap.getWidth()) && (maxSide <= localBitmap.getHeight()))
    {
      if (width < maxSide)
      {
        left -= (maxSide - width) / 2;
        right = (maxSide - width) / 2 + right;
      }
      if (height < maxSide)
      {
        top -= (maxSide - height) / 2;
        bottom = (maxSide - height) / 2 + bottom;
      }
      // Extend the square by 20% on every side
      top = (int)(top - maxSide * 0.2D);
      bottom = (int)(maxSide * 0.2D + bottom);
      right = (int)(right + maxSide * 0.2D);
      left = (int)(left - maxSide * 0.2D);
    }
    else
    {
      // When the longer side is larger than the image, both ends of the longer side are trimmed
      // toward the shorter side. Example: width 100 and height 60 give (60-100)/2 = -20, so left
      // rises by 20 and right falls by 20, leaving 60 wide.
      int minSide;
      if (width > height) {
        minSide = height;
      } else {
        minSide = width;
      }
      if (width > minSide)
      {
        left -= (minSide - width) / 2;
        right += (minSide - width) / 2;
      }
      if (height > minSide)
      {
        top -= (minSide - height) / 2;
        bottom += (minSide - height) / 2;
      }
    }
    long seq = paramJSONObject.optLong("seq");
    String localIconPath = this.screenshotDir + "ScreenshotHeadIcon_" + System.currentTimeMillis() + ".jpg";
    // Clamping to the bitmap bounds keeps createBitmap from throwing when padding runs past the
    // image edges.
    left = Math.max(0, left);
    top = Math.max(0, top);
    right = Math.min(localBitmap.getWidth(), right);
    bottom = Math.min(localBitmap.getHeight(), bottom);
    Bitmap localIcon = Bitmap.createBitmap(localBitmap, left, top, right - left, bottom - top);
    try
    {
      // The path and sequence are recorded only after the save succeeds, and rectJson is cleared
      // so the same rectangle is not cropped again; on IOException nothing is recorded and
      // rectJson is kept.
      FileUtil.saveBitmapToFile(localIcon, localIconPath);
      uploadImageAsync(seq, localIconPath);
      savedHeadIconPaths.put(Long.valueOf(seq), localIconPath);
      savedHeadIconSeqs.add(Long.valueOf(seq));
      this.rectJson = null;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
  }
  
  /**
   * Returns null for null, empty or malformed text, so callers receive either a parsed object or
   * null.
   */
  private JSONObject parseRectJson(String paramString)
  {
    if ((paramString != null) && (!StringUtil.isEmpty(paramString))) {
      try
      {
        return new JSONObject(paramString);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
    return null;
  }
  
  /**
   * Clears the shared maps, unregisters the receiver and releases video, timer, sound and proxy
   * listener in turn; the timer and video-session close run only in video mode.
   */
  @Override
  protected void onDestroy()
  {
    if (QLog.isColorLevel()) {
      QLog.d("smartdevice::FaceRegisterActivity.app_activity", 2, "onDestroy");
    }
    pendingFaceTasks.clear();
    savedHeadIconSeqs.clear();
    pendingImagePaths.clear();
    savedHeadIconPaths.clear();
    super.unregisterReceiver(this.transferReceiver);
    if (this.glVideoView != null)
    {
      // Marked released before the stop request and then dropped, so onResume would build a new
      // view if it ran again.
      this.glVideoView.setReleased(true);
      this.glVideoView.requestVideoStop(this.deviceType, String.valueOf(this.deviceId), 1);
      this.glVideoView = null;
    }
    if (this.glRootView != null)
    {
      this.glRootView.setOnTouchListener(null);
      this.glRootView.setContentPane(null);
      this.glRootView = null;
    }
    if (this.registerMode == 1)
    {
      if (this.timer != null)
      {
        this.timer.cancel();
        this.timer = null;
      }
      syncVideoController();
      cleanupCapture();
    }
    if (this.mediaPlayer != null)
    {
      this.mediaPlayer.stop();
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
    if (this.recognizeProxy != null)
    {
      this.recognizeProxy.removeListener(this.responseListener);
      this.recognizeProxy = null;
    }
    // Resets the shared counter so a later instance starts again from 0.
    sequence = 0;
    super.onDestroy();
  }
  
  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.ivTitleBtnLeft: 
      finish();
      break;
    // Play starts the live stream: it refuses GL version 1 and no network, otherwise hides itself,
    // shows loading, and starts the request call matching deviceType.
    case R.id.camera_video_play: 
      if (Utils.getGLVersion(this) == 1)
      {
        QQToast.makeText(this, "该版本不支持视频", 2000).show();
        break;
      }
      if (!NetworkUtil.isNetworkAvailable(this))
      {
        QQToast.makeText(this, "当前网络连接不可用，请确认后再使用", 2000).show();
        break;
      }
      paramView.setVisibility(8);
      this.glVideoView.setLoadingVisible(true);
      if (this.deviceType == 0)
      {
        DeviceVideoController.getInstance().startRequest(String.valueOf(this.deviceId), this.deviceInfo.productId);
        break;
      }
      if (this.deviceType == 1) {
        DeviceVideoController.getInstance().startDoubleRequest(String.valueOf(this.deviceId));
      }
      break;
    // Commit validates the name, then sends a merge in mode 2 or a register otherwise, and reports
    // the click with code 5, 1 or 4 for modes 2, 0 or 1.
    case R.id.name_commit: 
    {
      // The network toast does not stop the flow; the request is still built and sent.
      if (!NetworkUtil.isNetworkAvailable(this)) {
        QQToast.makeText(this, "当前网络连接不可用，请确认后再使用", 1000).show();
      }
      String localName;
      // In merge mode the fixed person name is used, so the edit text is ignored.
      if (this.fromSource == 2) {
        localName = this.personName;
      } else {
        localName = this.nameEditText.getText().toString().trim();
      }
      if (StringUtil.isEmpty(localName))
      {
        QQToast.makeText(this, "请输入用户名！", 3000).show();
        break;
      }
      if (hasInvalidName(localName))
      {
        QQToast.makeText(this, "只允许输入中文、英文和数字!", 3000).show();
        break;
      }
      // Names longer than 20 characters are cut to the first 20 before the register request.
      String localShortName = localName.length() > 20 ? localName.substring(0, 20) : localName;
      ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(this.nameEditText.getWindowToken(), 0);
      this.commitButton.setText("提交中...");
      // Buttons stay disabled until something calls enableControls, so a second tap cannot send a
      // duplicate request.
      setControlsEnabled(Boolean.valueOf(false));
      if (this.fromSource == 2)
      {
        sendMergePerson();
        SmartDeviceReport.report(this.appInterface, Long.parseLong(this.deviceId), "FR_RegisterBtnClick", 5, 0, 0);
        break;
      }
      sendRegisterPerson(localShortName);
      if (this.fromSource == 0)
      {
        SmartDeviceReport.report(this.appInterface, Long.parseLong(this.deviceId), "FR_RegisterBtnClick", 1, 0, 0);
        break;
      }
      if (this.fromSource == 1) {
        SmartDeviceReport.report(this.appInterface, Long.parseLong(this.deviceId), "FR_RegisterBtnClick", 4, 0, 0);
      }
      break;
    }
    // Opens the face management screen with device data, the person id and the source mode, using
    // fromSource as the request code so onActivityResult can tell the modes apart; the click is
    // reported with code 2 or 3.
    case R.id.person_add: 
    {
      Intent localIntent = new Intent();
      localIntent.setClass(this, FaceManagementActivity.class);
      Bundle localBundle = new Bundle();
      localBundle.putString("din", this.deviceId);
      localBundle.putParcelable("device_info", TencentIMEngine.getDeviceInfoByDin(Long.parseLong(this.deviceId)));
      localBundle.putParcelable("lightapp_setting", this.lightAppSetting);
      localBundle.putString("pageurl", "http://faces.example/open/mobile/iot_face_recognition_2/html/faceSelList.html?showMenuDone=yes");
      localBundle.putInt("pagetitle", 2);
      localBundle.putString("personId", this.personId);
      localBundle.putInt("from", this.fromSource);
      localIntent.putExtras(localBundle);
      startActivityForResult(localIntent, this.fromSource);
      if (this.fromSource == 0)
      {
        SmartDeviceReport.report(this.appInterface, Long.parseLong(this.deviceId), "FR_RegisterBtnClick", 2, 0, 0);
        break;
      }
      if (this.fromSource == 1) {
        SmartDeviceReport.report(this.appInterface, Long.parseLong(this.deviceId), "FR_RegisterBtnClick", 3, 0, 0);
      }
      break;
    }
    default: 
      break;
    }
  }
  
  /**
   * Dismisses any dialog whose button uses this listener, such as the one from showAlertDialog.
   */
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
  
  /**
   * Pauses GL rendering and records the paused flag.
   */
  @Override
  protected void onPause()
  {
    super.onPause();
    if (QLog.isColorLevel()) {
      QLog.d("smartdevice::FaceRegisterActivity.app_activity", 2, "onPause");
    }
    if (this.glRootView != null) {
      this.glRootView.onPause();
    }
    this.paused = true;
  }
  
  /**
   * Resumes GL rendering and, in video mode, builds and attaches a new video view when none
   * exists, requesting video again.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.glRootView != null)
    {
      this.glRootView.onResume();
      if ((this.registerMode == 1) && (this.glVideoView == null))
      {
        this.glVideoView = new DeviceGLVideoView(getApplicationContext());
        this.glRootView.setContentPane(this.glVideoView);
        this.glVideoView.setBgResource(R.drawable.device_camera_bg);
        this.glVideoView.requestVideo(this.deviceType, String.valueOf(this.deviceId), 1);
      }
    }
  }
  
  /**
   * Synchronized so two callers cannot release and create the player at the same time; any
   * previous player is released first and the field nulled even if release throws.
   */
  public synchronized void playAudioResource(int paramInt, boolean paramBoolean)
  {
    try
    {
      if (QLog.isColorLevel()) {
        QLog.d("MediaPlayerStart", 2, "resourceId=" + paramInt + ",looping=" + paramBoolean);
      }
      if (this.mediaPlayer != null) {
        try
        {
          this.mediaPlayer.release();
        }
        catch (Exception localException1)
        {
          if (QLog.isColorLevel()) {
            QLog.e("MediaPlayerStart", 2, "media palyer release exception", localException1);
          }
        }
        finally
        {
          this.mediaPlayer = null;
        }
      }
      // MediaPlayer.create returns null when the resource cannot be prepared; then nothing plays
      // and only a warning is logged.
      this.mediaPlayer = MediaPlayer.create(this, paramInt);
      if (this.mediaPlayer == null)
      {
        if (QLog.isColorLevel()) {
          QLog.w("MediaPlayerStart", 2, "media palyer is null");
        }
      }
      else
      {
        this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        this.mediaPlayer.start();
        // Looping is set just after start, so it governs whether the clip repeats from its first
        // completion on.
        this.mediaPlayer.setLooping(paramBoolean);
      }
    }
    catch (Exception localException2)
    {
      if (QLog.isColorLevel()) {
        QLog.e("MediaPlayerStart", 2, "media palyer exception", localException2);
      }
    }
  }
  
  /**
   * Shows a titled alert with one positive button whose click dismisses it through this activity's
   * dialog listener.
   */
  public void showAlertDialog(String paramString)
  {
    QQCustomDialog localQQCustomDialog = DialogUtil.createCustomDialog(this, 230);
    localQQCustomDialog.setTitle("提示");
    localQQCustomDialog.setMessage(paramString);
    localQQCustomDialog.setPositiveButton(super.getApplicationContext().getString(2131366476), this);
    localQQCustomDialog.show();
  }
  
  /**
   * Any edit to the name field hides the tip text.
   */
  @Override
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    if (this.tipText != null) {
      this.tipText.setVisibility(8);
    }
  }
}
