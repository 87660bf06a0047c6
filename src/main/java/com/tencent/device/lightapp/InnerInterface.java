/*
 * Bridges JavaScript in a device light-app web page to native screens and services. Most public
 * methods take one string, usually JSON, then open an activity, capture or send an image, show an
 * action sheet or query state, and answer by building a javascript: URL for callJs. View work is
 * posted to handler, webView or a view instead of being done in the call. Asynchronous results
 * come back through ChildNotifyReceiver, registered in the constructor and removed in destroy, and
 * through the file-transfer callbacks, which answer to the callbackName stored by uploadFile.
 */
package com.tencent.device.lightapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.DeviceHeadMgr;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.activities.DevShareAuthorizeActivity;
import com.tencent.device.activities.DeviceSettingActivity;
import com.tencent.device.activities.DeviceUnBindActivity;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.face.FaceManagementActivity;
import com.tencent.device.face.FaceRegisterActivity;
import com.tencent.device.msg.activities.DeviceMsgSettingActivity;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.LightAppUtil;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.msf.sdk.AppNetConnInfo;
import com.tencent.mobileqq.msf.sdk.SettingCloneUtil;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.PackageUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.utils.StringUtil;
import com.tencent.open.agent.SmartHardwareActivity;
import com.tencent.open.base.LogUtility;
import com.tencent.open.base.ToastUtil;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.widget.ActionSheet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionSheetButtonListener;
import unnamed.ActionSheetCancelListener;
import unnamed.ActionSheetItemListener;
import unnamed.ActionSheetRunnable;
import unnamed.CancelDialogListener;
import unnamed.ConfirmDialogListener;
import unnamed.FileSendManager;
import unnamed.GoBackRunnable;
import unnamed.ImageSaveTask;
import unnamed.ImageShareTask;
import unnamed.MenuBarClickListener;
import unnamed.MenuBarRunnable;
import unnamed.NavigationVisibilityRunnable;
import unnamed.ProductFetchHandler;
import unnamed.ScreenShotRunnable;
import unnamed.TitleRunnable;

public class InnerInterface extends DeviceInterface
{
  /**
   * Number of items in the sheet last built by buildActionSheet; 0 when its JSON had no items.
   */
  private int actionSheetItemCount = 0;
  /**
   * Holds the raw JSON string, and an identical string on a later call reshows the cached sheet
   * instead of rebuilding it.
   */
  private String actionSheetKey;//缓存当前的actionsheet内容
  private ActionSheet actionSheet;
  /**
   * JavaScript function name from the sheet JSON's onclick key; an empty string when absent,
   * because optString is used.
   */
  private String actionSheetClickCallback;
  public String logTag = "InnerInterface";
  /**
   * Milliseconds of the last click accepted by isFastDoubleClick; starting at 0 makes the first
   * click always accepted.
   */
  private long lastClickTime = 0L;
  /**
   * Set only by uploadFile and never reset here, so every later transfer callback answers the last
   * name stored; while it is null both transfer callbacks do nothing.
   */
  private String callbackName;
  /**
   * Both helpers get this instance, and ChildNotifyReceiver reaches them through these
   * package-visible fields to deliver transfer and product-fetch results.
   */
  FileSendManager fileSendManager = new FileSendManager(this);
  ProductFetchHandler productFetcher = new ProductFetchHandler(this);
  protected InnerInterface$ChildNotifyReceiver childNotifyReceiver;
  /**
   * Image that uploadFile writes and sends; inside this class it is assigned only through
   * setScreenshotBitmap.
   */
  private Bitmap screenshotBitmap;

  /**
   * These static accessors take the instance explicitly, so code outside the class can read
   * private fields and call private methods such as captureView and buildActionSheet.
   */
  public static int getActionSheetItemCount(InnerInterface owner)
  {
    return owner.actionSheetItemCount;
  }

  public static Bitmap getScreenshotBitmap(InnerInterface owner)
  {
    return owner.screenshotBitmap;
  }

  /**
   * Stores the bitmap and returns the same reference, so a caller can assign and use it in one
   * expression.
   */
  public static Bitmap setScreenshotBitmap(InnerInterface owner, Bitmap paramBitmap)
  {
    owner.screenshotBitmap = paramBitmap;
    return paramBitmap;
  }

  public static Bitmap accessCaptureView(InnerInterface owner, String paramString)
  {
    return owner.captureView(paramString);
  }

  public static ActionSheet getActionSheet(InnerInterface owner)
  {
    return owner.actionSheet;
  }

  public static String getActionSheetClickCallback(InnerInterface owner)
  {
    return owner.actionSheetClickCallback;
  }

  public static String accessToDataUrl(InnerInterface owner, Bitmap paramBitmap)
  {
    return owner.toDataUrl(paramBitmap);
  }

  public static void accessConfigureMenuBar(InnerInterface owner, String paramString)
  {
    owner.configureMenuBar(paramString);
  }

  public static void accessBuildActionSheet(InnerInterface owner, String paramString)
  {
    owner.buildActionSheet(paramString);
  }
  
  public InnerInterface(Activity paramActivity, WebView paramWebView, SmartDeviceAppInterface paramSmartDeviceAppInterface, DeviceInfo paramDeviceInfo, LightAppSettingInfo paramLightAppSettingInfo)
  {
    super(paramActivity, paramWebView, paramSmartDeviceAppInterface, paramDeviceInfo, paramLightAppSettingInfo);
    
    // Both actions are the ones ChildNotifyReceiver checks in onReceive; an action added here
    // without a branch there would be received and ignored.
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("SmartDevice_OnMiniFileTransferComplete");
    localIntentFilter.addAction("SmartDevice_ProductFetchRst");
    childNotifyReceiver = new InnerInterface$ChildNotifyReceiver(this);
    // The permission argument means only senders holding that permission reach the receiver, and
    // the null scheduler makes onReceive run on the main thread.
    paramActivity.registerReceiver(childNotifyReceiver, localIntentFilter, "com.tencent.smartdevice.permission.broadcast", null);
  }
  
  @Override
  public void destroy()
  {
    super.destroy();
    // The receiver was registered on the activity, so it has to be unregistered here before the
    // activity goes away.
    if (childNotifyReceiver != null)
    {
      activity.unregisterReceiver(childNotifyReceiver);
    }
  }
  
  /**
   * Starts a product fetch for the pid given in the JSON; the outcome arrives later as the
   * SmartDevice_ProductFetchRst broadcast handled by ChildNotifyReceiver.
   */
  public void goBind(String paramString)
  {
	if (activity != null)
	{
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
    
        String str = localJSONObject.getString("pid");
        try
        {
          // The whole JSON is stored before pid is parsed so the fetcher has the request when the
          // result broadcast arrives. A missing pid throws in getString before this line and
          // stores nothing. A non-numeric pid throws after it, so no fetch starts but pendingParam
          // stays set.
          productFetcher.pendingParam = paramString;
          int j = Integer.parseInt(str);
          TencentIMEngine.fetchProductInfo(j);
        }
        catch (Exception localException) {}
      }
      catch (Throwable localThrowable) {}
    }
  }
  
  public void showMenuBar(String paramString)
  {
    // Only queues the work; the menu bar itself is changed later on handler's thread.
    handler.post(new MenuBarRunnable(this, paramString));
  }
  
  private void configureMenuBar(String paramString)
  {
	if (activity != null)
	{
    // bool means visible and defaults to true. Only isHide equal to "no" keeps it true, and any
    // other value hides the bar. A missing key makes opt return null, so equals throws into the
    // empty catch and the bar stays visible.
    boolean bool = true;
    
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      bool = localJSONObject.opt("isHide").equals("no");
    }
    catch (Throwable localThrowable) {}
    
    RelativeLayout localRelativeLayout = (RelativeLayout)activity.findViewById(2131297601);
    if (localRelativeLayout != null)
    {
      // 0 and 8 are View.VISIBLE and View.GONE.
      localRelativeLayout.setVisibility(bool ? 0 : 8);
      // The bar's layout params are replaced with wrap-content ones, centred vertically (rule 15
      // with RelativeLayout.TRUE) and placed right of another view (rule 1).
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
      localLayoutParams.addRule(15, -1);
      localLayoutParams.addRule(1, 2131297211);
      localRelativeLayout.setLayoutParams(localLayoutParams);
    }
    
    ImageView localImageView = (ImageView)activity.findViewById(2131297603);
    if (localImageView != null)
    {
      // The icon is made visible and clickable whatever bool was, and each call attaches a fresh
      // click listener.
      localImageView.setImageResource(2130838412);
      localImageView.setVisibility(0);
      localImageView.setClickable(true);
      localImageView.setOnClickListener(new MenuBarClickListener(this));//点击事件
    }

	}
  }
  
  public void hideNavigation(String paramString)
  {
	if (activity != null)
	{
    // Here bool means hide, the opposite sense of configureMenuBar. Only "yes" hides after
    // parsing, any other value shows, and a missing key or bad JSON leaves true, so the navigation
    // bar is hidden.
    boolean bool = true;
    
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      bool = localJSONObject.opt("isHide").equals("yes");
    }
    catch (Throwable localThrowable) {}
    
    RelativeLayout localRelativeLayout = (RelativeLayout)activity.findViewById(2131297209);
    if (localRelativeLayout != null)
    {
      // Posting to the layout applies the visibility change in a later pass of that view's message
      // queue instead of inside this call.
      localRelativeLayout.post(new NavigationVisibilityRunnable(this, localRelativeLayout, bool));
    }
	}
  }
  
  /**
   * The argument is ignored; the navigation happens in GoBackRunnable once the web view runs it.
   */
  public void goBack(String paramString)
  {
	if (webView != null)
	{
      webView.post(new GoBackRunnable(this));
    }
  }
  
  /**
   * Returns null for a null bitmap. PNG is lossless, so the quality value 0 has no effect, and
   * flag 2 (Base64.NO_WRAP) keeps the encoded text on one line so it can sit inside a JavaScript
   * call.
   */
  private String toDataUrl(Bitmap paramBitmap)
  {
    Object localObject = null;
    if (paramBitmap != null)
    {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      paramBitmap.compress(Bitmap.CompressFormat.PNG, 0, localByteArrayOutputStream);
      localObject = "data:image/png;base64," + Base64.encodeToString(localByteArrayOutputStream.toByteArray(), 2);
    }
    return (String) localObject;
  }
  
  public void screenShot(String paramString)
  {
    if (webView != null)
    {
      webView.post(new ScreenShotRunnable(this, paramString));
    }
  }
  
  /**
   * Captures the region described by the JSON, writes it under DCIM/Screenshots with a millisecond
   * timestamp in the name, adds it to the gallery and opens it in an image viewer. The JSON
   * callback then gets 0 if the file exists afterwards, or 1 otherwise.
   */
  public void saveScreenShot(String paramString)
  {
    Bitmap localBitmap = captureView(paramString);
    
    String str1 = "Screenshot_" + System.currentTimeMillis() + ".bmp";
    String str2 = AppConstants.SDCARD_PATH + "/DCIM/Screenshots/";
    File localFile = new File(str2);
    if (!localFile.exists()) {
      localFile.mkdirs();
    }
    
    str2 = str2 + str1;
    try
    {
      // Write errors are only printed, so a failed save continues and ends with result 1 because
      // the file check below fails.
      FileUtil.saveBitmap(localBitmap, str2);
      ImageUtil.addToGallery(activity, str2);
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    
    // 1 reports failure and becomes 0 only after the saved file was found and the viewer was
    // started.
    int i = 1;
    File localImageFile = new File(str2);
    if ((localImageFile != null) && (localImageFile.isFile()))
    {
      Intent localIntent = new Intent();
      localIntent.setAction("android.intent.action.VIEW");
      localIntent.setDataAndType(Uri.fromFile(localImageFile), "image/*");
      
      activity.startActivity(localIntent);
      i = 0;
    }
    try
    {
      // str1 is reused for the callback name; without a callback key the empty catch swallows the
      // error and no result reaches the page, though the file and viewer stay.
      str1 = new JSONObject(paramString).getString("callback");
      callJs("javascript:" + str1 + "(" + i + ");void(0)");
    }
    catch (Exception localException) {}
  }
  
  /**
   * Saves screenshotBitmap to a fixed file name, replacing the image of any earlier upload, and
   * asks the file transfer manager to send it to the din from the JSON, tagged with seq. Replies
   * reach the page through onFileTransferComplete and onFileTransferError, both of which call
   * callbackName.
   */
  public void uploadFile(String paramString)
  {
    int i = 0;
    String str = null;
	try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      // callback is read first, so a missing seq or din still leaves callbackName set and the
      // upload goes ahead with seq 0 or a null PeerUin. If callback itself is missing, a name from
      // an earlier call still passes the null check below.
      callbackName = localJSONObject.getString("callback");
      
      i = localJSONObject.getInt("seq");
      str = localJSONObject.getString("din");
    }
    catch (Exception localException) {}
    
    if (callbackName != null)
    {
      // paramString is reused for the fixed file name; the JSON was already parsed above.
      paramString = "Screenshot_Upload_Camera.bmp";
      String str1 = AppConstants.SDCARD_PATH + "/DCIM/Screenshots/";
      File localFile = new File(str1);
      if (!localFile.exists()) {
        localFile.mkdirs();
      }
      str1 = str1 + paramString;
      try
      {
        FileUtil.saveBitmap(screenshotBitmap, str1);
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
      
      Bundle localBundle = new Bundle();
      localBundle.putString("invoke_cmd", "invokeCmdTransFileController");
      localBundle.putString("LocalPath", str1);
      localBundle.putString("PeerUin", str);
      // seq is widened to long for Uniseq; onFileTransferComplete narrows the uniseq extra back to
      // int.
      localBundle.putLong("Uniseq", i);
      
      SmartDeviceAppInterface localSmartDeviceAppInterface = appInterface;
      localSmartDeviceAppInterface.getFileTransferManager().sendCommand(localBundle);
    }
  }
  
  public void showActionSheet(String paramString)
  {
	// The sheet is built when the web view runs ActionSheetRunnable, not inside this call.
	if (webView != null)
	{
      webView.post(new ActionSheetRunnable(this, paramString));
    }
  }
  
  /**
   * Shows a sheet described by JSON with title, items, selected, cancel and onclick keys; an empty
   * string does nothing. A visible sheet is dismissed first. An identical string reshows the
   * cached sheet, and otherwise a new sheet is built and recorded in the fields that the click
   * listeners read.
   */
  private void buildActionSheet(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      if (this.actionSheet != null) {
        if (this.actionSheet.isShowing()) {
          this.actionSheet.dismiss();
        }
        // The raw strings are compared, so the same content with other spacing or key order counts
        // as new and is rebuilt.
        if (paramString.equals(this.actionSheetKey))
        {
          this.actionSheet.show();
          return;
        }
      }
    
      if (activity != null) {
        try
        {
          JSONObject localJSONObject = new JSONObject(paramString);
          
          ActionSheet localActionSheet = ActionSheet.create(activity);
          String str = localJSONObject.optString("title");
          if (!TextUtils.isEmpty(str)) {
            localActionSheet.setMainTitle(str);
          }
          JSONArray localJSONArray = localJSONObject.optJSONArray("items");
          // selected defaults to -1, which the range check below turns into plain buttons.
          int j = localJSONObject.optInt("selected", -1);
          
          int i = 0;
          if ((localJSONArray != null) && (localJSONArray.length() > 0))
          {
            i = localJSONArray.length();
            // An index in range makes every item a radio button with only that one checked: 3
            // items with selected 1 checks the second, while selected 3 or -1 gives three plain
            // buttons instead.
            if ((j >= 0) && (j < i)) {
              for (int k = 0; k < i; k++) {
                localActionSheet.addRadioButton(localJSONArray.getString(k), k == j);
              }
            } else {
              for (int k = 0; k < i; k++) {
                localActionSheet.addButton(localJSONArray.getString(k));
              }
            }
          }
          str = localJSONObject.optString("cancel");
          if (!TextUtils.isEmpty(str)) {
            localActionSheet.addCancelButton(str);
          }
          localActionSheet.setOnItemClickListener(new ActionSheetItemListener(this));
          localActionSheet.setOnButtonClickListener(new ActionSheetButtonListener(this));
          localActionSheet.setOnCancelListener(new ActionSheetCancelListener(this));
          
          // The cached state is replaced only after the whole sheet is built; on JSONException the
          // old, already dismissed sheet and its key and callback stay cached and nothing is
          // shown.
          this.actionSheet = localActionSheet;
          this.actionSheetClickCallback = localJSONObject.optString("onclick");
          this.actionSheetItemCount = i;
          this.actionSheetKey = paramString;
          
          this.actionSheet.show();
        }
        catch (JSONException e)
        {
          if (QLog.isColorLevel()) {
            QLog.d(logTag, 2, "showActionSheet error:" + e.getMessage());
          }
        }
      }
    }
  }
  
  /**
   * Renders the whole web view into a bitmap and crops a rectangle given in page units of
   * innerWidth by innerHeight. The rectangle is scaled to view pixels: a 1080-pixel-wide view with
   * innerWidth 360 gives factor 3, so left 10 and width 100 become 30 and 300. Returns null when
   * webView is null or on any exception, such as a missing key, a zero inner size or a crop
   * reaching past the bitmap.
   */
  private Bitmap captureView(String paramString)
  {
    Object localObject1 = null;
    if (webView != null) {
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        int i = localJSONObject.getInt("left");
        int j = localJSONObject.getInt("top");
        int k = localJSONObject.getInt("width");
        int m = localJSONObject.getInt("height");
        int n = localJSONObject.getInt("innerWidth");
        int i1 = localJSONObject.getInt("innerHeight");
        
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        
        int i2 = webView.getWidth();
        int i3 = webView.getHeight();
        // Compound assignment casts the scaled float back to int, so fractions are truncated; e.g.
        // width 101 at factor 1.5 becomes 151.
        k *= ((float) i2 / n);
        m *= ((float) i3 / i1);
        i *= ((float) i2 / n);
        j *= ((float) i3 / i1);
        
        Bitmap localBitmap1 = Bitmap.createBitmap(i2, i3, Bitmap.Config.ARGB_8888);
        
        Canvas localCanvas = new Canvas(localBitmap1);
        Paint localPaint = new Paint();
        // draw paints the view's current content at its own size onto the full-size bitmap, which
        // the crop below then cuts from.
        webView.draw(localCanvas);
        webView.setDrawingCacheEnabled(false);
        
        Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1, i, j, k, m);
        localObject1 = localBitmap2;
      }
      catch (Exception localException)
      {
        Log.e(logTag, Log.getStackTraceString(localException));
      }
    }
    return (Bitmap) localObject1;
  }
  
  public void setMainWindowTitle(String paramString)
  {
    // The title change is deferred to handler's thread through TitleRunnable.
    handler.post(new TitleRunnable(this, paramString));
  }
  
  public void openScanDeviceQRCode(String paramString)
  {
    // The argument is ignored. The scanner is addressed by package and class name, so
    // startActivity fails if that class is not present.
    Intent localIntent = new Intent();
    localIntent.setClassName("com.tencent.mobileqq", "com.tencent.biz.qrcode.activity.ScannerActivity");
    localIntent.putExtra("from", "ScanSmartDevice");
    activity.startActivity(localIntent);
  }
  
  public void openQQBrowserActivity(String paramString)
  {
    try
    {
      // Only url is read; a missing key or a failed start is printed and nothing else happens.
      paramString = new JSONObject(paramString).getString("url");
      
      Intent localIntent = new Intent();
      localIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.QQBrowserDelegationActivity");
      localIntent.putExtra("url", paramString);
      localIntent.putExtra("param_force_internal_browser", true);
      localIntent.putExtra("key_isReadModeEnabled", true);
      localIntent.putExtra("injectrecommend", false);
      activity.startActivity(localIntent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void openDeviceSellSquare(String paramString)
  {
    // The argument is ignored and a fixed URL is always opened with the same browser extras as
    // openQQBrowserActivity.
    Intent localIntent = new Intent();
    localIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.QQBrowserDelegationActivity");
    localIntent.putExtra("url", "http://static.example/open/mobile/yyb_hard_sale/html/list.html?from=ANDROIDQQ&_wv=1024");
    localIntent.putExtra("param_force_internal_browser", true);
    localIntent.putExtra("key_isReadModeEnabled", true);
    localIntent.putExtra("injectrecommend", false);
    activity.startActivity(localIntent);
  }
  
  public void openDeviceSearchActivy(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      // When the flag is true, false is stored under enable_public_device_ plus the account uin in
      // the smartdevice_entry preferences. Mode 4 is MODE_MULTI_PROCESS, and commit writes before
      // returning.
      if (localJSONObject.optBoolean("disable_public_device"))
      {
    	String str = appInterface.getUin();
        
        LogUtility.info(logTag, "openDeviceSearchActivy: disable public device" + paramString);     
        BaseApplicationImpl.getApplication().getSharedPreferences("smartdevice_entry", 4).edit().putBoolean("enable_public_device_" + str, false).commit();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // The search screen opens in every case, even when the JSON failed to parse.
    Intent localIntent = new Intent();
    localIntent.setClassName("com.tencent.mobileqq", "com.tencent.device.activities.DeviceSearchActivity");
    activity.startActivity(localIntent);
  }
  
  @Override
  public void onFileTransferComplete(Context paramContext, Intent paramIntent) {
	  // Sends {errCode, seq, imgUrl, thumbUrl} to callbackName; nothing is sent before uploadFile
	  // has stored a callback.
	  if ((paramIntent != null) && (callbackName != null))
	  {
	    long l = paramIntent.getLongExtra("uniseq", 0L);
	    Bundle localBundle = paramIntent.getExtras();
	    JSONObject localJSONObject = new JSONObject();
	    try
	    {
	      // errCode starts at 1 and becomes 0 whenever the intent has any extras. imgUrl is the
	      // URL-encoded fileUrl extra, empty if missing, and thumbUrl is always empty.
	      localJSONObject.put("errCode", 1);
	      // The long uniseq is cast to int, so values outside the int range wrap around.
	      localJSONObject.put("seq", (int)l);
	      if (localBundle != null)
	      {
	        localJSONObject.put("errCode", 0);
	        String str = URLEncoder.encode(localBundle.getString("fileUrl", ""), "UTF-8");
	        localJSONObject.put("imgUrl", str);
	        str = URLEncoder.encode("", "UTF-8");
	        localJSONObject.put("thumbUrl", str);
	      }
	    }
	    catch (Exception localException) {}
	    String jsCode =  "javascript:" + callbackName + "(" + localJSONObject.toString() + ");void(0)";
	    callJs(jsCode);
	  }
  }
  
  /**
   * Debounces with a one-second window. After an accepted tap at t=0, taps at 500 and 900 are
   * rejected without moving lastClickTime, and the tap at 1000 is accepted. A zero or negative
   * difference, as after the clock moves back, counts as a new click.
   */
  public boolean isFastDoubleClick() {
    long l1 = System.currentTimeMillis();
    long l2 = l1 - lastClickTime;
    if ((0L < l2) && (l2 < 1000L))
    {
      return true;
    }
    lastClickTime = l1;
    return false;
  }
  
  /**
   * din, sn and devicename are required, and productid (0) and isPublicCamera (false) are
   * optional. A missing required key ends in the JSONException catch with nothing opened.
   */
  public void openCameraControlEx(String paramString)
  {
	if (isFastDoubleClick())
	{
      LogUtility.info(logTag, "openCameraControlEx fastDoubleClick, param=" + paramString);
    }
    else
    {
      try
      {
        LogUtility.info(logTag, "openCameraControlEx, param=" + paramString);
        JSONObject localJSONObject = new JSONObject(paramString);
        
        String str = localJSONObject.getString("din");
        long l1 = Long.parseLong(str);
        
        boolean bool = localJSONObject.optBoolean("isPublicCamera", false);
        
        DeviceInfo localDeviceInfo = new DeviceInfo();
        localDeviceInfo.din = Long.parseLong(str);
        localDeviceInfo.serialNum = localJSONObject.getString("sn");
        localDeviceInfo.name = localJSONObject.getString("devicename");
        localDeviceInfo.productId = localJSONObject.optInt("productid", 0);
        
        // openCameraControl gets a freshly built DeviceInfo, not this bridge's own deviceInfo.
        openCameraControl(localDeviceInfo, bool);
      }
      catch (JSONException localJSONException)
      {
    	localJSONException.printStackTrace();
      }
    }
  }
  
  @Override
  public void onFileTransferError(Context paramContext, Intent paramIntent) {
	  // Always reports errCode 1 with the narrowed seq and no URLs, to the same callbackName the
	  // completion path uses.
	  if ((paramIntent != null) && (callbackName != null))
	  {
	    long l = paramIntent.getLongExtra("uniseq", 0L);
	    JSONObject localJSONObject = new JSONObject();
	    try
	    {
	      localJSONObject.put("errCode", 1);
	      localJSONObject.put("seq", (int)l);
	    }
	    catch (Exception localException) {}
	    String jsCode =  "javascript:" + callbackName + "(" + localJSONObject.toString() + ");void(0)";
	    callJs(jsCode);
	  }
  }
  
  /**
   * The argument is the callback name itself, not JSON; the head URL looked up for this device's
   * productId is passed as {deviceHeadUrl}.
   */
  public void getDeviceHeader(String paramString) {
	  String str =DeviceHeadMgr.getHeadUrl(String.valueOf(deviceInfo.productId));
	  JSONObject localJSONObject = new JSONObject();
	  try
	  {
	    localJSONObject.put("deviceHeadUrl", str);
	  }
	  catch (JSONException localJSONException)
	  {
	    localJSONException.printStackTrace();
	  }
	  str = "javascript:" + paramString + "(" + localJSONObject.toString() + ");void(0)";
	  callJs(str);
  }
  
  public void openFaceDeleteActivity()
  {
    Intent localIntent = new Intent();
    localIntent.setClass(activity, FaceManagementActivity.class);
    Bundle localBundle = new Bundle();
    // The din goes in both as a string and inside the parcelled deviceInfo.
    localBundle.putString("din", ""+deviceInfo.din);
    localBundle.putParcelable("device_info", deviceInfo);
    localBundle.putParcelable("lightapp_setting", lightAppSetting);
    localBundle.putString("pageurl", "http://static.example/open/mobile/iot_face_recognition_2/html/faceDelList.html");
    localBundle.putInt("pagetitle", 0);
    localIntent.putExtras(localBundle);
    activity.startActivity(localIntent);
  }
  
  public void unbindPerson() {
	  // Calls a fixed function name in the page instead of a callback passed in, as do editFinish,
	  // bindPerson and reLoad.
	  String str = "javascript:UnbindPerson();void(0)";
	  callJs(str);
  }
  
  public void openFaceRegisterActivity(String paramString)
  {
	if (!TextUtils.isEmpty(paramString))
	{
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
    
        // from defaults to 0 and the person fields to empty strings, so all three extras are
        // always present; any failure, including bad JSON, is dropped silently.
        int j = localJSONObject.optInt("from");
        String str1 = localJSONObject.optString("personId");
        paramString = localJSONObject.optString("personName");
    
        Intent localIntent = new Intent();
        localIntent.setClass(activity, FaceRegisterActivity.class);
        Bundle localBundle = new Bundle();
        localBundle.putString("device_id", ""+deviceInfo.din);
        localBundle.putParcelable("lightapp_setting", lightAppSetting);
        localBundle.putInt("from", j);
        localBundle.putString("personId", str1);
        localBundle.putString("personName", paramString);
        localIntent.putExtras(localBundle);
        activity.startActivity(localIntent);
      }
      catch (Exception localException) {}
    }
  }
  
  public void reLoad() {
	  String str = "javascript:window.location.reload();void(0)";
	  callJs(str);
  }
  
  public void openFaceEditActivity(String paramString)
  {
	if (!TextUtils.isEmpty(paramString))
	{
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
    
        String str1 = localJSONObject.optString("personId");
        paramString = localJSONObject.optString("personName");
        // Both personId and personName must be non-empty, otherwise nothing opens.
        if ((!TextUtils.isEmpty(str1)) && (!TextUtils.isEmpty(paramString)))
        {
          Intent localIntent = new Intent();
          localIntent.setClass(activity, FaceManagementActivity.class);
          Bundle localBundle = new Bundle();
          localBundle.putString("din", ""+deviceInfo.din);
          localBundle.putParcelable("device_info", deviceInfo);
          localBundle.putParcelable("lightapp_setting", lightAppSetting);
          localBundle.putString("pageurl", "http://static.example/open/mobile/iot_face_recognition_2/html/faceEdit.html");
          localBundle.putInt("pagetitle", 3);
          localBundle.putString("personId", str1);
          localBundle.putString("personName", paramString);
          localIntent.putExtras(localBundle);
          activity.startActivity(localIntent);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public void openFaceSelectActivity()
  {
    Intent localIntent = new Intent();
    localIntent.setClass(activity, FaceManagementActivity.class);
    Bundle localBundle = new Bundle();
    localBundle.putString("din", ""+deviceInfo.din);
    localBundle.putParcelable("device_info", deviceInfo);
    localBundle.putParcelable("lightapp_setting", lightAppSetting);
    localBundle.putString("pageurl", "http://static.example/open/mobile/iot_face_recognition_2/html/faceSelList.html");
    localBundle.putInt("pagetitle", 2);
    // Unlike the delete page, the select page also gets from set to 2.
    localBundle.putInt("from", 2);
    localIntent.putExtras(localBundle);
    activity.startActivity(localIntent);
  }
  
  public void editFinish() {
	  String str = "javascript:EditFinish();void(0)";
	  callJs(str);
  }
  
  public void bindPerson()
  {
	  String str = "javascript:BindPerson();void(0)";
	  callJs(str);
  }
  
  private static String toJsString(String value)
  {
    return JSONObject.quote(value).replace("%", "\\u0025");
  }
  
  public void addToPerson(String paramString)
  {
    // The argument is passed to the page as a string literal, not as code or a callback name.
    paramString = "javascript:AddToPerson(" + toJsString(paramString) + ");void(0)";
    callJs(paramString);
  }
  
  public void mergeToPerson(String paramString)
  {
    paramString = "javascript:MergePerson(" + toJsString(paramString) + ");void(0)";
    callJs(paramString);
  }
  
  public void getDeviceName(String paramString)
  {
	if (!TextUtils.isEmpty(paramString)) {
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        paramString = localJSONObject.optString("din");
        
        String str = localJSONObject.optString("callback");
        // Both din and callback must be present; the device name is then quoted through toJsString
        // before it is placed in the call.
        if ((!TextUtils.isEmpty(str)) && (!TextUtils.isEmpty(paramString)))
        {
          DeviceInfo localDeviceInfo = TencentIMEngine.getDeviceInfoByDin(Long.parseLong(paramString));
          paramString = "javascript:" + str + "(" + toJsString(SmartDeviceUtil.getDeviceName(localDeviceInfo)) + ");void(0)";
          callJs(paramString);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public void isNetworkAvailable(String paramString) {
	  if (!TextUtils.isEmpty(paramString)) {
      // Like getDeviceHeader, the argument is the callback name; it receives 0 when a network is
      // available and -1 otherwise.
      String str = "javascript:" + paramString + "(" + (NetworkUtil.isNetworkAvailable(activity) ? 0 : -1) + ");void(0)";
      callJs(str);
    }
  }
  
  public void deleteFinish()
  {
	// Acts only when the host is a FaceManagementActivity that is not already finishing.
	if ((activity != null) && (!activity.isFinishing()) && ((activity instanceof FaceManagementActivity))) {
      ((FaceManagementActivity)activity).finishDelete();
    }
  }
  
  public void actionFinish(String paramString)
  {
	  paramString = "javascript:ActionFinish(" + toJsString(paramString) + ");void(0)";
	  callJs(paramString);
  }
  
  public void saveImage(String paramString)
  {
    // A new task object is created for each call, so separate calls share no state through it.
    new ImageSaveTask(this).save(paramString);
  }
  
  public void shareImage(String paramString)
  {
    new ImageShareTask(this).share(paramString);
  }
  
  public void remarkDevice(String paramString)
  {
	if (activity != null) {
      // The cast requires the host to be a DeviceSettingActivity; any other activity makes it
      // throw ClassCastException.
      DeviceSettingActivity localDeviceSettingActivity = (DeviceSettingActivity)activity;
      if (localDeviceSettingActivity != null) {
        localDeviceSettingActivity.refreshRemark();
      }
    }
  }
  
  public void lockDevice(String paramString)
  {
	if (activity != null) {
      if (!NetworkUtil.isNetworkAvailable(activity))
      {
        // With no network only a toast is shown and the lock page is not opened.
        ToastUtil.getInstance().showToast("当前网络连接不可用，请确认后再使用", 2000);
      }
      else
      {
        Intent localIntent = new Intent();
        // 268435456 is FLAG_ACTIVITY_NEW_TASK; the lock page is reached through the mqqdevlock URI
        // rather than a class name.
        localIntent.setFlags(268435456);
        localIntent.setAction("android.intent.action.VIEW");
        localIntent.putExtra("devlock_open_source", "SmartDevice");
        localIntent.setData(Uri.parse("mqqdevlock://devlock/open?"));
        activity.startActivity(localIntent);
      }
    }
  }
  
  public void shareDevice(String paramString)
  {
	if (activity != null) {
      // Only admins (isAdmin == 1) may share; other users just get a log line.
      if (deviceInfo.isAdmin != 1)
      {
        if (QLog.isColorLevel()) {
          QLog.d(logTag, 2, "shareDevice error not admin");
        }
      }
      else
      {
        Intent localIntent = new Intent();
        // An already authorized device opens DevShareAuthorizeActivity. Otherwise the host must be
        // an AppViewBaseActivity, and SmartHardwareActivity is addressed from its outer activity.
        // Both screens get the same appid, device id and display name extras.
        if (DevShareAuthorizeActivity.isAuthorized(activity, ""+deviceInfo.din))
        {
          localIntent.setClass(activity, DevShareAuthorizeActivity.class);
        }
        else
        {
          AppViewBaseActivity localAppViewBaseActivity = (AppViewBaseActivity)activity;
          if (localAppViewBaseActivity == null)
          {
            if (QLog.isColorLevel()) {
              QLog.d(logTag, 2, "shareDevice error activity is not a AppViewBaseActivity");
            }
            return;
          }
          localIntent.setClass(localAppViewBaseActivity.getOutActivity(), SmartHardwareActivity.class);
        }
        Bundle localBundle = new Bundle();
        localBundle.putString("appid", "YOUR_APP_ID");
        localBundle.putString("device_id", ""+deviceInfo.din);
        localBundle.putString("device_name", TencentIMEngine.getDisplayName(deviceInfo));
        localIntent.putExtras(localBundle);
        activity.startActivity(localIntent);
      }
    }
  }
      
  public void deviceMsgSetting(String paramString)
  {
	  if (activity != null) {
      // Requires an AppViewBaseActivity host; the din is passed as a string and the product id as
      // an int.
      AppViewBaseActivity localAppViewBaseActivity = (AppViewBaseActivity)activity;
      if (localAppViewBaseActivity != null)
      {
        Intent localIntent = new Intent(localAppViewBaseActivity.getOutActivity(), DeviceMsgSettingActivity.class);
        localIntent.putExtra("din", ""+deviceInfo.din);
        localIntent.putExtra("pid", deviceInfo.productId);
        activity.startActivity(localIntent);
      }
    }
  }
  
  /**
   * True only when all three hold: the product declares a main message type in the low four bits
   * of supportMainMsgType, the user is admin, and the stored open-chat flag for this din is set.
   */
  public static boolean isDeviceSupportGroupChat(Activity paramActivity, DeviceInfo paramDeviceInfo, ProductInfo paramProductInfo)
  {
    boolean bool = false;
    if (paramDeviceInfo != null)
    {
      boolean bool1 = (paramProductInfo != null) && ((paramProductInfo.supportMainMsgType & 0xF) != 0);
      boolean bool2 = SettingCloneUtil.readValue(paramActivity, "" + paramDeviceInfo.din, null, "devicemsg_openchat_firsttrue", false);
      // The flag is written the first time a device qualifies by platform 1027 or by an SSO
      // version of at least 1.1 and is then kept; e.g. version "1.2" parses to 1.2 and sets it, so
      // later calls skip these checks. Double.valueOf throws NumberFormatException for a version
      // that is not a number.
      if (!bool2 && ((paramDeviceInfo.SSOBid_Platform == 1027)
          || (!StringUtil.isEmpty(paramDeviceInfo.SSOBid_Version) && Double.valueOf(paramDeviceInfo.SSOBid_Version) >= 1.1D)))
      {
        SettingCloneUtil.writeValue(paramActivity, "" + paramDeviceInfo.din, null, "devicemsg_openchat_firsttrue", true);
        bool2 = true;
      }
      bool = bool1 && (paramDeviceInfo.isAdmin == 1) && bool2;
    }
    return bool;
  }
  
  public void checkDeviceUpdate(String paramString)
  {
	if (activity != null) {
      // Only admins reach the upgrade check, which is run for this din with false as its second
      // argument.
      if (deviceInfo.isAdmin != 1)
      {
        if (QLog.isColorLevel()) {
          QLog.d(logTag, 2, "checkDeviceUpdate error not admin");
        }
      }
      else if (!DeviceCheckUpgrade.getInstance().checkUpgrade(deviceInfo.din, false)) {}
    }
  }
  
  public void openGroupChat(String paramString)
  {
	// Nothing happens unless isDeviceSupportGroupChat accepts this device and its product info.
	if ((activity != null) && (isDeviceSupportGroupChat(activity, deviceInfo, productInfo)))
	{
      // Without the flag the confirm screen opens directly; with it a dialog is shown whose
      // buttons use the cancel and confirm listeners.
      if (!TencentIMEngine.isVasFlagEnable(deviceInfo.din, 0))
      {
        Intent localIntent = new Intent();
        localIntent.putExtra("uin", "" + deviceInfo.din);
        localIntent.putExtra("uinname", deviceInfo.name);
        localIntent.setClassName(activity, "com.tencent.device.activities.DeviceGroupChatConfirmActivity");
        activity.startActivity(localIntent);
      }
      else
      {
        QQCustomDialog dialog = DialogUtil.createCustomDialog(this.activity, 230);
        dialog.setTitle(2131371182);
        dialog.setMessage(2131371197);
        CancelDialogListener  localCancelDialogListener = new CancelDialogListener(this, dialog);  
        dialog.setNegativeButton(2131366679, localCancelDialogListener);
        ConfirmDialogListener   localConfirmDialogListener = new ConfirmDialogListener(this);
        dialog.setPositiveButton(2131366680, localConfirmDialogListener);
        dialog.show();
      }
    }
  }
  
  public void unBindDevice(String paramString)
  {
	if (activity != null)
	{
      Intent localIntent = new Intent(activity, DeviceUnBindActivity.class);
      localIntent.putExtra("serialNum", deviceInfo.serialNum);
      localIntent.putExtra("device_info", deviceInfo);
      // Request code 1 is what the host activity's onActivityResult receives when the unbind
      // screen returns.
      activity.startActivityForResult(localIntent, 1);
    }
  }
  
  public void openDeviceApp(String paramString)
  {
    // Both appId and packageName must be set in lightAppSetting, and the host must be an
    // AppViewBaseActivity.
    if ((activity != null) && (!TextUtils.isEmpty(lightAppSetting.appId)) && (!TextUtils.isEmpty(lightAppSetting.packageName)))
    {
      AppViewBaseActivity localAppViewBaseActivity = (AppViewBaseActivity)activity;
      if (localAppViewBaseActivity != null) {
        LightAppUtil.openApp(localAppViewBaseActivity.getOutActivity(), appInterface.getAccount(), LightAppUtil.getAppInfo(localAppViewBaseActivity), lightAppSetting.packageName, lightAppSetting.appId);
      }
    }
  }
  
  public void openFaceManager(String paramString)
  {
	if (activity != null) {
      // As in remarkDevice, any host that is not a DeviceSettingActivity makes this cast throw.
      DeviceSettingActivity localDeviceSettingActivity = (DeviceSettingActivity)activity;
      if (localDeviceSettingActivity != null) {
        localDeviceSettingActivity.showFaceManager();
      }
    }
  }
  
  public void getDeviceDes(String paramString)
  {
    try
    {
      // retCode is always 0; a missing callback or bad JSON is dropped silently and nothing is
      // sent.
      String str = new JSONObject(paramString).getString("callback");
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("retCode", 0);
      localJSONObject.put("deviceDes", lightAppSetting.deviceDescription);
      
      str = "javascript:" + str + "(" + localJSONObject.toString() + ");void(0)";
      callJs(str);
    }
    catch (Exception localException) {}
  }
  
  /**
   * Maps the connection to a code: Wi-Fi gives 1, mobile type 0, 1 and 2 give 3, 2 and 4, any
   * other mobile type gives -1, and no connection gives 0. Wi-Fi is tested first, so it wins when
   * both are reported.
   */
  private int getNetworkTypeCode() {
	  int i = 1;
	  if (AppNetConnInfo.isWifiConn()) {
		  i = 1;
	  } else {
	      if (AppNetConnInfo.isMobileConn()) {
	    	  switch (AppNetConnInfo.getMobileInfo()) {
	    	  case 0: i = 3; break;
	    	  case 1: i = 2; break;
	    	  case 2: i = 4; break;
	    	  default: i = -1; 
	    	  }
		  } else {
	    	  i = 0;
	      }
	  }
	  return i;
  }
  
  public void getNetworkType(String paramString) {
	 try {
		 String str2 = new JSONObject(paramString).getString("callback");
		 int i = getNetworkTypeCode();
		 // The page receives the plain numeric code from getNetworkTypeCode; bad JSON or a missing
		 // callback sends nothing.
		 paramString = "javascript:" + str2 + "(" + i + ");void(0)";
		 callJs(paramString);
	 } catch (Exception localException) {}
  }

  public void operateSendFile(String paramString)
  {
    if (QLog.isColorLevel()) {
      QLog.d(logTag, 2, "operateSendFile, param:" + paramString);
    }
    if (!TextUtils.isEmpty(paramString))
    {
      // prepare runs before every operate call; completion comes back through ChildNotifyReceiver,
      // which looks up the task by cookie and then clears the current task.
      fileSendManager.prepare();
      fileSendManager.operate(paramString);
    }
  }
  
  public void checkAppInstalled(String paramString)
  {
	try {
      JSONObject localJSONObject = new JSONObject(paramString);
      String str = localJSONObject.optString("callback");
      if (!TextUtils.isEmpty(str))
      {
    	// With checkDeviceApp true the light app's own packageName is checked; otherwise
    	// packageName from the JSON is used, an empty string if absent.
    	boolean bool = localJSONObject.optBoolean("checkDeviceApp", false);
        // The boolean is wrapped in quotes, so the page receives the string "true" or "false", not
        // a boolean.
        str = "javascript:" + str + "(\"" + (bool ? PackageUtil.isAppInstalled(activity, lightAppSetting.packageName)
            : PackageUtil.isAppInstalled(activity, localJSONObject.optString("packageName"))) + "\");void(0)";
        callJs(str);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public void toFinishActivity()
  {
	// Like deleteFinish, this acts only on a FaceManagementActivity host that is not already
	// finishing, but it calls finishManagement instead.
	if ((activity != null) && (!activity.isFinishing())) {
      if ((activity instanceof FaceManagementActivity)) {
        ((FaceManagementActivity)activity).finishManagement();
      }
    }
  }
}
