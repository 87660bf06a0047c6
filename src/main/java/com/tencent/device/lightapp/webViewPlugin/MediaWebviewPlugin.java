/*
 * JavaScript-callable media bridge for a device light-app web view. It picks pictures from the
 * album, camera or file manager; captures and saves screenshots of the web view; uploads,
 * downloads and sends files; and reports results by loading javascript: URLs into the page. Calls
 * share state through fields. getPicture stores pictureCallback, which handleFileSelectResult
 * later uses. uploadFile stores callbackName, which onFileTransferComplete and onFileTransferError
 * need. The static setBitmap supplies the bitmap that uploadFile writes out. A broadcast receiver
 * registered in initDevicePlugin and removed in onDestroy forwards mini-file completions to
 * sendFileHelper.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.av.camera.QavCameraUsage;
import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.lightapp.AppViewBaseActivity;
import com.tencent.device.qqwifi.task.HttpDownload;
import com.tencent.device.qqwifi.task.HttpUpload;
import com.tencent.device.utils.LightAppUtil;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.filemanager.data.FileInfo;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.utils.AlbumConstants;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.open.base.LogUtility;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsCallbackTask;
import unnamed.LocalImageProcess;
import unnamed.ShareImageProcess;
import unnamed.DownloadProgressListener;
import unnamed.FileUploadListener;
import unnamed.SaveImageProcess;
import unnamed.MiniFileSendHelper;

public class MediaWebviewPlugin extends DeviceWebViewPlugin
{
  private static String logTag = "SmartDevice.MediaWebviewPlugin";
  /**
   * Set only through the static setBitmap accessor; uploadFile saves whatever is here to disk.
   */
  private Bitmap bitmap;

  /**
   * Created once in postFile and installed on the HttpUpload singleton; later calls reuse it.
   */
  private HttpUpload.UploadListener uploadListener;
  /**
   * Set by uploadFile; both transfer callbacks return early while it is still null.
   */
  private String callbackName;
  /**
   * Shared with MeidaNotifyReceiver, which looks up cookies and records results in it.
   */
  MiniFileSendHelper sendFileHelper = new MiniFileSendHelper(this);

  /**
   * Starts empty, so handleFileSelectResult does nothing until getPicture has stored a callback
   * name.
   */
  private String pictureCallback = "";

  protected MediaWebviewPlugin$MeidaNotifyReceiver notifyReceiver;

  /**
   * Static accessor used from outside the class; stores the bitmap and returns the same reference.
   */
  public static Bitmap setBitmap(MediaWebviewPlugin paramMediaWebviewPlugin, Bitmap paramBitmap)
  {
    paramMediaWebviewPlugin.bitmap = paramBitmap;
    return paramBitmap;
  }

  public static Bitmap getBitmap(MediaWebviewPlugin paramMediaWebviewPlugin)
  {
    return paramMediaWebviewPlugin.bitmap;
  }

  /**
   * Bounds of 0 for either dimension return the input array untouched; see scaleImageIfLarger.
   */
  public static byte[] scaleImage(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    return scaleImageIfLarger(paramArrayOfByte, paramInt1, paramInt2);
  }

  public static Bitmap captureViewOf(MediaWebviewPlugin paramMediaWebviewPlugin, String paramString)
  {
    return paramMediaWebviewPlugin.captureWebView(paramString);
  }

  public static String getLogTag()
  {
    return logTag;
  }

  /**
   * Registers the receiver with a broadcaster permission, so only senders holding that permission
   * can deliver these two actions.
   */
  @Override
  protected void initDevicePlugin(SmartDeviceAppInterface paramSmartDeviceAppInterface, Activity paramActivity, CustomWebView paramCustomWebView)
  {
    super.initDevicePlugin(paramSmartDeviceAppInterface, paramActivity, paramCustomWebView);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("SmartDevice_OnMiniFileTransferComplete");
    localIntentFilter.addAction("SmartDevice_ProductFetchRst");

    this.notifyReceiver = new MediaWebviewPlugin$MeidaNotifyReceiver(this);
    this.activity.registerReceiver(this.notifyReceiver, localIntentFilter, "com.tencent.tim.smartdevice.permission.broadcast", null);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The receiver is null if initDevicePlugin never ran, and unregistering a null receiver would
    // fail.
    if (this.notifyReceiver != null)
      this.activity.unregisterReceiver(this.notifyReceiver);
  }

  /**
   * Request code 10 matches the camera launch and 12 the file-manager launch in getPicture; 11
   * carries album paths. Any other code is left to the superclass only.
   */
  @Override
  public void onActivityResult(Intent paramIntent, byte paramByte, int paramInt)
  {
    super.onActivityResult(paramIntent, paramByte, paramInt);
    if (paramByte == 10) {
      handleCameraResult(paramInt, paramIntent);
    } else if (paramByte == 11) {
      // A null intent or missing path list skips album handling; the paths are copied into a new
      // ArrayList because handleAlbumResult takes that type.
      List localList = paramIntent == null ? null : paramIntent.getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
      if (localList != null) {
        ArrayList localArrayList = new ArrayList();
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext()) {
          String str = (String)localIterator.next();
          localArrayList.add(str);
        }
        handleAlbumResult(localArrayList);
      }
    }
    else if (paramByte == 12) {
      handleFileSelectResult(paramIntent);
    }
  }

  /**
   * Forwards to a fresh GetPictureResultProcess with code 1 and the original result code, so its
   * script output lands in this plugin's page.
   */
  private void handleCameraResult(int paramInt, Intent paramIntent) {
    new MediaWebviewPlugin$GetPictureResultProcess(this).onActivityResult(paramIntent, (byte)1, paramInt);
  }

  /**
   * Rewraps the paths in a new intent and reports result code -1, which is Activity.RESULT_OK,
   * with code 2.
   */
  private void handleAlbumResult(ArrayList<String> paramArrayList) {
    Intent localIntent = new Intent();
    localIntent.putStringArrayListExtra("PhotoConst.PHOTO_PATHS", paramArrayList);
    new MediaWebviewPlugin$GetPictureResultProcess(this).onActivityResult(localIntent, (byte)2, -1);
  }

  /**
   * Each selected file becomes an entry with empty data, its path as imageID and match 0. The
   * callback then gets status 0 and the array, for example
   * cb(0,[{"data":"","imageID":"/a.jpg","match":0}]). Any exception is swallowed and no callback
   * is sent.
   */
  private void handleFileSelectResult(Intent paramIntent) {
    if (paramIntent == null) {
      return;
    }
    ArrayList localArrayList = paramIntent.getParcelableArrayListExtra("reslut_select_file_info_list");
    if ((!TextUtils.isEmpty(this.pictureCallback)) && (localArrayList != null) && (localArrayList.size() > 0)) {
      try {
        JSONArray localJSONArray = new JSONArray();
        Iterator localIterator = localArrayList.iterator();
        while (localIterator.hasNext()) {
          FileInfo localFileInfo = (FileInfo)localIterator.next();
          JSONObject localJSONObject = new JSONObject();
          localJSONObject.put("data", "");
          localJSONObject.put("imageID", localFileInfo.getPath());
          localJSONObject.put("match", 0);
          localJSONArray.put(localJSONObject);
        }
        new MediaWebviewPlugin$GetPictureResultProcess(this).callJs(this.pictureCallback, new String[] { "0", localJSONArray.toString() });
      }
      catch (Exception localException)
      {
      }
    }
  }

  /**
   * Encodes the bitmap as JPEG at quality 80 and prefixes a data-URI header. Flag 2 is
   * Base64.NO_WRAP, so the result has no line breaks. A null bitmap returns null.
   */
  public static String toBase64DataUri(Bitmap paramBitmap)
  {
    String str = null;
    if (paramBitmap == null) return str;
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    paramBitmap.compress(Bitmap.CompressFormat.JPEG, 80, localByteArrayOutputStream);
    byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("data:image/jpeg;base64,").append(Base64.encodeToString(arrayOfByte, 2));
    str = localStringBuilder.toString();

    return str;
  }

  /**
   * The argument is JSON with left, top, width and height in page units, plus innerWidth and
   * innerHeight of the page. Returns null when there is no web view, a key is missing, or the crop
   * does not fit.
   */
  private Bitmap captureWebView(String paramString)
  {
    Bitmap localBitmap = null;
    WebView localWebView = this.mRuntime.getWebView();
    if (localWebView == null)
      return localBitmap;
    try {
      JSONObject localJSONObject = new JSONObject(paramString);
      int i = localJSONObject.getInt("left");
      int j = localJSONObject.getInt("top");
      int k = localJSONObject.getInt("width");
      int m = localJSONObject.getInt("height");
      int n = localJSONObject.getInt("innerWidth");
      int i1 = localJSONObject.getInt("innerHeight");
      // The drawing cache is switched on only for this capture and switched off again after draw.
      localWebView.setDrawingCacheEnabled(true);
      localWebView.buildDrawingCache();
      int i2 = localWebView.getWidth();
      int i3 = localWebView.getHeight();
      // ratio between view pixels and page pixels
      float f1 = (float)i2 / n;
      // Example: a 1080-pixel-wide view with innerWidth 360 gives a ratio of 3, so left 10 and
      // width 100 become x 30 and width 300.
      float f2 = (float)i3 / i1;
      int i4 = (int)(k * f1);
      int i5 = (int)(m * f2);
      int i6 = (int)(i * f1);
      int i7 = (int)(j * f2);
      Bitmap localBitmap1 = Bitmap.createBitmap(i2, i3, Bitmap.Config.ARGB_8888);
      Canvas localCanvas = new Canvas(localBitmap1);
      Paint localPaint = new Paint();
      localWebView.draw(localCanvas);
      localWebView.setDrawingCacheEnabled(false);
      // Throws IllegalArgumentException when the scaled rectangle runs past the full-view bitmap;
      // the catch below turns that into a null result.
      Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1, i6, i7, i4, i5);
      localBitmap = localBitmap2;
    }
    catch (Exception localException)
    {
      Log.e(logTag, Log.getStackTraceString(localException));
    }

    return localBitmap;
  }

  /**
   * Runs the capture later through the plugin's handler instead of inside the script call.
   */
  public void screenShot(String paramString)
  {
    this.handler.post(new JsCallbackTask(this, paramString));
  }

  /**
   * Saves the capture as a timestamped .bmp under DCIM/Screenshots, asks the media scanner to
   * index it and opens it in a viewer. It then calls the request's callback with 0 when the file
   * exists on disk, or 1 when it does not.
   */
  public void saveScreenShot(String paramString)
  {
    Object localBitmap = captureWebView(paramString);
    String str1 = AppConstants.SDCARD_ROOT + "/DCIM/Screenshots/";
    File localFile1 = new File(str1);
    if (!localFile1.exists()) {
      localFile1.mkdirs();
    }
    String str2 = str1 + "Screenshot_" + System.currentTimeMillis() + ".bmp";
    try {
      FileUtil.saveBitmap((Bitmap)localBitmap, str2);

      ImageUtil.scanImage(this.activity, str2);
    } catch (FileNotFoundException localFileNotFoundException) {
      localFileNotFoundException.printStackTrace();
    } catch (IOException localIOException) {
      localIOException.printStackTrace();
    }
    File localFile2 = new File(str2);
    int j;
    // Success is judged by the file on disk, not by whether saveBitmap threw, since its exceptions
    // are only printed.
    if ((localFile2 != null) && (localFile2.isFile())) {
      Intent localIntent = new Intent();
      localIntent.setAction("android.intent.action.VIEW");
      localIntent.setDataAndType(Uri.fromFile(localFile2), "image/*");
      this.activity.startActivity(localIntent);
      j = 0;
    } else {
      j = 1;
    }

    // A request without a callback key still saves and opens the image, but no result reaches the
    // page.
    try {
      JSONObject localJSONObject = new JSONObject(paramString);
      String str3 = localJSONObject.getString("callback");
      loadJavascriptUrl("javascript:" + str3 + "(" + j + ");void(0)");
    } catch (Exception localException) {
    }
  }

  /**
   * Reads callback, seq and din from the request, writes the bitmap field to a fixed file and
   * posts an IPC command to transfer it to peer din. The result comes back through
   * onFileTransferComplete or onFileTransferError.
   */
  public void uploadFile(String paramString)
  {
    String str2 = null;
    int j = 0;
    try {
      JSONObject localJSONObject = new JSONObject(paramString);
      // If callback is missing, getString throws before assigning, so callbackName keeps any value
      // from an earlier call; the null check below stops only when none was ever set.
      this.callbackName = localJSONObject.getString("callback");
      j = localJSONObject.getInt("seq");
      str2 = localJSONObject.getString("din");
    } catch (Exception localException) {
    }

    if (this.callbackName == null) {
      return;
    }
    String str1 = AppConstants.SDCARD_ROOT + "/DCIM/Screenshots/";
    File localFile = new File(str1);
    if (!localFile.exists()) {
      localFile.mkdirs();
    }
    // The same file name is used on every call, so each upload overwrites the previous one.
    str1 = str1 + "Screenshot_Upload_Camera.bmp";
    try {
      FileUtil.saveBitmap(this.bitmap, str1);
    } catch (FileNotFoundException localFileNotFoundException) {
      localFileNotFoundException.printStackTrace();
    } catch (IOException localIOException) {
      localIOException.printStackTrace();
    }
    Bundle localBundle = new Bundle();
    localBundle.putString("invoke_cmd", "invokeCmdTransFileController");
    localBundle.putString("LocalPath", str1);
    localBundle.putString("PeerUin", str2);
    // seq is carried as Uniseq and echoed back as seq in the transfer callbacks, truncated to int
    // there.
    localBundle.putLong("Uniseq", j);
    this.deviceInterface.getIpcRemote().postInvokeRemoteCmd(localBundle);
  }

  /**
   * Starts a download only when urlPath, fileName and session are all non-empty; progress goes to
   * a DownloadProgressListener bound to this plugin. Malformed JSON is printed and ignored.
   */
  public void saveFile(String paramString)
  {
    LogUtility.log(logTag, "jsonParams: " + paramString);
    if (paramString != null)
      try {
        JSONObject localJSONObject = new JSONObject(paramString);
        String str1 = localJSONObject.optString("urlPath");
        String str2 = localJSONObject.optString("fileName");
        String str3 = localJSONObject.optString("session");
        if ((!TextUtils.isEmpty(str1)) && (!TextUtils.isEmpty(str2)) && (!TextUtils.isEmpty(str3))) {
          HttpDownload.getInstance().startDownload(str1, str2, str3, new DownloadProgressListener(this));
        }
      } catch (JSONException localJSONException) {
        localJSONException.printStackTrace();
      }
  }

  /**
   * Passes its whole argument, not a parsed field, to HttpDownload.cancel.
   */
  public void cancelSave(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
      HttpDownload.getInstance().cancel(paramString);
  }

  /**
   * Resets the shared helper before every new request, so a fresh request starts from a reset
   * state even while earlier transfers may still be completing through the receiver.
   */
  public void operateSendFile(String paramString)
  {
    if (QLog.isColorLevel()) {
      QLog.d(logTag, 2, "operateSendFile, param:" + paramString);
    }
    if (!TextUtils.isEmpty(paramString)) {
      this.sendFileHelper.reset();
      this.sendFileHelper.handleUploadRequest(paramString);
    }
  }

  /**
   * Needs non-empty session and postUrl, but only postUrl goes to the file-manager picker. The
   * picker opens in select mode through the outer activity with request code 2.
   */
  public void postFile(String paramString)
  {
    if (!TextUtils.isEmpty(paramString)) {
      if (this.uploadListener == null) {
        this.uploadListener = new FileUploadListener(this);
        HttpUpload.getInstance().setUploadListener(this.uploadListener);
      }
      try {
        JSONObject localJSONObject = new JSONObject(paramString);
        String str1 = localJSONObject.optString("session");
        String str2 = localJSONObject.optString("postUrl");
        if ((!TextUtils.isEmpty(str1)) && (!TextUtils.isEmpty(str2))) {
          Intent localIntent = new Intent();
          localIntent.setClassName("com.tencent.tim", "com.tencent.mobileqq.filemanager.activity.FMActivity");
          localIntent.putExtra("category", 6);
          localIntent.putExtra("selectMode", true);
          localIntent.putExtra("tab_tab_type", 5);
          localIntent.putExtra("busiType", 8);
          localIntent.putExtra("posturl", str2);
          ((AppViewBaseActivity)this.mRuntime.getActivity()).getOutActivity().startActivityForResult(localIntent, 2);
        }
      } catch (JSONException localJSONException) {
        localJSONException.printStackTrace();
      }
    }
  }

  /**
   * Passes its whole argument to HttpUpload.cancelTask; empty or null input is ignored.
   */
  public void cancelPost(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
      HttpUpload.getInstance().cancelTask(paramString);
  }

  /**
   * The source field chooses the picker: 0 is the album, 1 the camera, 2 the file manager; any
   * other value does nothing. A null or finishing activity, or an empty callback, also does
   * nothing. Exceptions, including a failed cast to AppViewBaseActivity, are only logged.
   */
  public void getPicture(String paramString)
  {
    Activity localActivity = this.mRuntime.getActivity();
    if ((localActivity != null) && (!localActivity.isFinishing())) try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        // Stored before any branch so that handleFileSelectResult and the error path below can
        // call the page back.
        this.pictureCallback = localJSONObject.optString("callback");
        if (TextUtils.isEmpty(this.pictureCallback))
          return;
        int i = localJSONObject.optInt("source", 0);
        if (i == 0) {
          // commit() writes synchronously, so the raw request JSON is stored under getMediaParam
          // before the photo list activity starts.
          PreferenceManager.getDefaultSharedPreferences(BaseApplicationImpl.getContext()).edit().putString("getMediaParam", paramString).commit();
          Intent localIntent1 = new Intent();
          localIntent1.setClassName("com.tencent.tim", "com.tencent.mobileqq.activity.photo.PhotoListActivity");
          localIntent1.putExtra("PhotoConst.INIT_ACTIVITY_CLASS_NAME", LightAppUtil.class.getName());
          localIntent1.putExtra("PhotoConst.INIT_ACTIVITY_PACKAGE_NAME", "com.tencent.device");
          localIntent1.putExtra("PhotoConst.DEST_ACTIVITY_CLASS_NAME", LightAppUtil.class.getName());
          localIntent1.putExtra("PhotoConst.DEST_ACTIVITY_PACKAGE_NAME", "com.tencent.device");
          localIntent1.putExtra("PhotoConst.HANDLE_DEST_RESULT", true);

          int j = localJSONObject.optInt("max", 1);
          localIntent1.putExtra("PhotoConst.MAXUM_SELECTED_NUM", j);
          // Single mode is set only when max is exactly 1; the default max is 1 when absent.
          if (j == 1) {
            localIntent1.putExtra("PhotoConst.IS_SINGLE_MODE", true);
          }
          localIntent1.putExtra(AlbumConstants.EXTRA_ALBUM_REQUEST, 1000);
          localIntent1.putExtra("PhotoConst.IS_CALL_IN_PLUGIN", true);
          localIntent1.putExtra("PhotoConst.PLUGIN_APK", "qqsmartdevice.apk");
          localIntent1.putExtra("PhotoConst.PLUGIN_NAME", "智能设备");
          localIntent1.putExtra("PhotoConst.PHOTO_LIST_SHOW_PREVIEW", true);
          AppViewBaseActivity localAppViewBaseActivity = (AppViewBaseActivity)localActivity;
          if (localAppViewBaseActivity != null) {
            localAppViewBaseActivity.getOutActivity().startActivity(localIntent1);
          }
          return;
        } else if (i == 1) {
          // A busy camera returns silently, with no callback to the page.
          if (QavCameraUsage.isCameraBusy(BaseApplicationImpl.getContext())) {
            return;
          }

          File localFile = new File(AppConstants.SDCARD_APP_DIR + "photo/");
          if (!localFile.exists()) {
            if (!localFile.mkdirs()) {
              QQToast.makeText(localActivity, 2131367446, 0).show();
              // A photo directory that cannot be created shows a toast and reports status 2 with
              // an empty list, e.g. cb(2,[]);void(0).
              loadJavascriptUrl("javascript:" + this.pictureCallback + "(" + 2 + ",[]);" + "void(0)");
              return;
            }
          }
          // The capture target is named by the current millisecond, so each shot gets its own
          // file.
          String str1 = AppConstants.SDCARD_APP_DIR + "photo/" + System.currentTimeMillis() + ".jpg";
          Uri localUri = Uri.fromFile(new File(str1));
          Intent localIntent2 = new Intent("android.media.action.IMAGE_CAPTURE");
          localIntent2.putExtra("output", localUri);
          localIntent2.putExtra("android.intent.extra.videoQuality", 100);
          if (localJSONObject.optBoolean("front", false)) {
            // CAMERA_FACING 1 asks for the front camera only when front is true; otherwise the
            // camera app picks.
            localIntent2.putExtra("android.intent.extras.CAMERA_FACING", 1);
          }
          AppViewBaseActivity localAppViewBaseActivity = (AppViewBaseActivity)localActivity;
          if (localAppViewBaseActivity != null) {
            // The target path and request are committed before the camera starts, alongside the
            // result arriving under request code 10.
            PreferenceManager.getDefaultSharedPreferences(BaseApplicationImpl.getContext()).edit().putString("camera_photo_path", str1).putString("getMediaParam", paramString).commit();
            localAppViewBaseActivity.getOutActivity().startActivityForResult(localIntent2, 10);
          }
          return;
        } else if (i == 2) {
          Intent localIntent3 = new Intent();
          localIntent3.setClassName("com.tencent.tim", "com.tencent.mobileqq.filemanager.activity.FMActivity");
          localIntent3.putExtra("category", 6);
          localIntent3.putExtra("selectMode", true);
          localIntent3.putExtra("busiType", 7);
          localIntent3.putExtra("peerType", 9501);

          // max defaults to 1; results return under request code 12 to handleFileSelectResult.
          localIntent3.putExtra("max_select_count", localJSONObject.optInt("max", 1));
          AppViewBaseActivity localAppViewBaseActivity = (AppViewBaseActivity)localActivity;
          if (localAppViewBaseActivity != null)
            localAppViewBaseActivity.getOutActivity().startActivityForResult(localIntent3, 12);
        }
      } catch (Exception localException) {
        LogUtility.logThrowable(logTag, "getPicture, Exception >>>", localException);
      }
  }

  public void getLocalImage(String paramString)
  {
    new LocalImageProcess(this).requestLocalImage(paramString);
  }

  /**
   * Returns the engine-built URL for filekey and filetype, or "" if the JSON is malformed or
   * either key is missing.
   */
  public String getDownloadMiniFileUrl(String paramString)
  {
    String str = "";
    try {
      JSONObject localJSONObject = new JSONObject(paramString);
      str = TencentIMEngine.genDownloadMiniFileUrl(localJSONObject.getString("filekey"), localJSONObject.getInt("filetype"));
    } catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
    return str;
  }

  public void saveImage(String paramString) {
    new SaveImageProcess(this).requestSaveImage(paramString);
  }

  public void shareImage(String paramString) {
    new ShareImageProcess(this).requestSaveImage(paramString);
  }

  /**
   * Reports errCode 1 with the uniseq extra as seq (0 when absent, truncated to int) to the
   * callback set by uploadFile.
   */
  public void onFileTransferError(Context paramContext, Intent paramIntent) {
    if ((paramIntent == null) || (this.callbackName == null)) {
      return;
    }
    long l = paramIntent.getLongExtra("uniseq", 0L);

    JSONObject localJSONObject = new JSONObject();
    try {
      localJSONObject.put("errCode", 1);
      localJSONObject.put("seq", (int)l);
    }
    catch (Exception localException) {
    }
    loadJavascriptUrl("javascript:" + this.callbackName + "(" + localJSONObject.toString() + ");" + "void(0)");
  }

  /**
   * Starts as errCode 1 and switches to 0 only when the intent has extras. imgUrl is the
   * URL-encoded fileUrl extra and thumbUrl is always the encoding of an empty string. An exception
   * part-way still sends whatever fields were already set.
   */
  public void onFileTransferComplete(Context paramContext, Intent paramIntent) {
    if ((paramIntent == null) || (this.callbackName == null)) {
      return;
    }
    long l = paramIntent.getLongExtra("uniseq", 0L);

    Bundle localBundle = paramIntent.getExtras();
    JSONObject localJSONObject = new JSONObject();
    try {
      localJSONObject.put("errCode", 1);
      localJSONObject.put("seq", (int)l);

      if (localBundle != null) {
        localJSONObject.put("errCode", 0);
        String str1 = localBundle.getString("fileUrl", "");

        localJSONObject.put("imgUrl", URLEncoder.encode(str1, "UTF-8"));

        localJSONObject.put("thumbUrl", URLEncoder.encode("", "UTF-8"));
        if (QLog.isColorLevel())
          QLog.d("piccapture", 2, str1);
      }
    }
    catch (Exception localException) {
    }
    loadJavascriptUrl("javascript:" + this.callbackName + "(" + localJSONObject.toString() + ");" + "void(0)");
  }

  /**
   * The arguments are source width and height, then the maximum width and height. The image is
   * decoded at a power-of-two sample size and then scaled so it fits inside the box. PNG, GIF and
   * BMP sources are re-encoded as PNG and all others as JPEG at 80. An OutOfMemoryError while
   * decoding returns the original bytes.
   */
  private static byte[] scaleBitmap(byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3, int paramInt4, BitmapFactory.Options paramOptions)
  {
    // Integer division; callers invoke this only when one side exceeds its bound, so i is at least
    // 1. Example: 4000x3000 into 1000x1000 gives max(4, 3) = 4.
    int i = Math.max(paramInt1 / paramInt3, paramInt2 / paramInt4);
    paramOptions.inJustDecodeBounds = false;
    // round the ratio down to a power of two for inSampleSize
    i |= i >>> 1;
    i |= i >>> 2;
    i |= i >>> 4;
    i |= i >>> 8;
    i |= i >>> 16;
    // After smearing, i+1 is the next power of two above the ratio, and halving it gives the
    // largest power of two not above the ratio. For example, 5 smears to 7, 8 shifted gives 4; and
    // 1 stays 1.
    paramOptions.inSampleSize = (i + 1 >>> 1);
    Bitmap localBitmap1;
    try {
      localBitmap1 = BitmapFactory.decodeByteArray(paramArrayOfByte, 0, paramArrayOfByte.length, paramOptions);
    } catch (OutOfMemoryError localOutOfMemoryError1) {
      Log.e(logTag, Log.getStackTraceString(localOutOfMemoryError1));

      return paramArrayOfByte;
    }
    float f;
    // Compares aspect ratios by cross-multiplying: a source wider than the box fits to the width,
    // otherwise to the height. For example, 4000x3000 into 1000x1000 decodes at sample 4 to
    // 1000x750, and fitting the width gives f = 1.0.
    if (paramInt1 * paramInt4 > paramInt2 * paramInt3)
      f = (float)paramInt3 / localBitmap1.getWidth();
    else {
      f = (float)paramInt4 / localBitmap1.getHeight();
    }
    Matrix localMatrix = new Matrix();
    localMatrix.setScale(f, f);
    Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1, 0, 0, localBitmap1.getWidth(), localBitmap1.getHeight(), localMatrix, true);
    // createBitmap can hand back the source itself, so the source is recycled only when a new
    // bitmap was produced.
    if (localBitmap1 != localBitmap2)
      localBitmap1.recycle();
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(1024);
    String str = paramOptions.outMimeType;
    if (("image/png".equalsIgnoreCase(str)) || ("image/gif".equals(str)) || ("image/bmp".equals(str)))
    {
      localBitmap2.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
    }
    else
    {
      localBitmap2.compress(Bitmap.CompressFormat.JPEG, 80, localByteArrayOutputStream);
    }

    localBitmap2.recycle();
    paramArrayOfByte = localByteArrayOutputStream.toByteArray();

    return paramArrayOfByte;
  }

  /**
   * A bound of 0 means no limit and returns the input as-is. The first decode reads only the
   * dimensions (inJustDecodeBounds), and the same options object then carries the MIME type into
   * scaleBitmap.
   */
  private static byte[] scaleImageIfLarger(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    if ((paramInt2 == 0) || (paramInt1 == 0)) {
      return paramArrayOfByte;
    }
    BitmapFactory.Options localOptions = new BitmapFactory.Options();
    localOptions.inJustDecodeBounds = true;
    try {
      BitmapFactory.decodeByteArray(paramArrayOfByte, 0, paramArrayOfByte.length, localOptions);
    } catch (OutOfMemoryError localOutOfMemoryError) {
      return paramArrayOfByte;
    }

    int i = localOptions.outWidth;
    int j = localOptions.outHeight;
    // Scales when either side exceeds its bound. For example, 1200x800 against 1000x1000 scales,
    // but 900x900 is returned unchanged.
    if ((i > paramInt1) || (j > paramInt2))
      paramArrayOfByte = scaleBitmap(paramArrayOfByte, i, j, paramInt1, paramInt2, localOptions);
    return paramArrayOfByte;
  }
}
