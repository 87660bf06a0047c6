/*
 * Shows a device's face-management web page inside a web view screen and handles the navigation
 * around it. onCreate reads the launching intent, resolves the device from the din, caches a user
 * name per serial number, appends device and account query parameters to the page URL and loads
 * it. addPlugins registers one FaceMgrWebViewPlugin for the page. Each finished page load records
 * the URL, which decides both whether the title-bar menu is shown and how the back key behaves.
 * Leaving the screen can reopen the video screen when it was started from video.
 */
package com.tencent.device.face;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.av.VideoActivity;
import com.tencent.device.lightapp.DeviceWebViewActivity;
import com.tencent.device.lightapp.webViewPlugin.FaceMgrWebViewPlugin;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.open.base.ToastUtil;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;

import unnamed.TitleMenuListener;

public class FaceManagementActivity extends DeviceWebViewActivity
{
  public static final int MODE_CHAT = 2;
  public static final int MODE_DEFAULT = 0;
  public static final int MODE_SETTINGS = 1;
  public static final int MODE_VIDEO = 3;
  private String currentUrl = "";
  private String din;
  private boolean fromVideo = false;
  protected View loadingView;
  private long lastActionTime;
  private FaceMgrWebViewPlugin faceMgrPlugin;
  private String personId = "";
  private String personName = "";
  protected String logTag = "smartdevice::faceManagement.app_activity";
  private boolean isFaceManagementPage;
  protected String pageUrl = "";
  private int fromPage;
  private int pageTitle;
  private String serialNum;
  private String userName = "";
  private String displayName;

  /**
   * Static accessors for the plugin and person id; the plugin stays null until addPlugins has run,
   * and personId holds whatever the intent carried.
   */
  public static FaceMgrWebViewPlugin getFaceMgrWebViewPlugin(FaceManagementActivity paramFaceManagementActivity)
  {
    return paramFaceManagementActivity.faceMgrPlugin;
  }

  public static String getPersonId(FaceManagementActivity paramFaceManagementActivity)
  {
    return paramFaceManagementActivity.personId;
  }

  @Override
  public void addPlugins(List paramList)
  {
    super.addPlugins(paramList);
    // The plugin is created only once, so later calls keep the same instance and do not add it to
    // the list again.
    if (this.faceMgrPlugin == null)
    {
      this.faceMgrPlugin = new FaceMgrWebViewPlugin(this.deviceInfo, this.mSettingInfo);
      paramList.add(this.faceMgrPlugin);
    }
  }

  @Override
  protected boolean handleBackEvent()
  {
    // On the face-management page back closes the screen at once; elsewhere it steps back in web
    // history and closes only when there is no history left. The event is reported as handled in
    // every case, including while finishing.
    if (!isFinishing())
    {
      if ((!TextUtils.isEmpty(this.currentUrl)) && (this.currentUrl.contains("faceManagement.html")))
      {
        returnToVideo();
        finish();
      }
      else if (!goBackIfPossible())
      {
        returnToVideo();
        finish();
      }
    }
    return true;
  }

  public void addTitleBarMenu()
  {
    setRightButton(2131362811, new TitleMenuListener(this));
  }

  protected void appendQueryParams()
  {
    // Builds the query from the device, display name, account and cached user name; pageUrl must
    // not already hold a query because "?" is always appended. The text values are URL-encoded as
    // UTF-8, and online is 1 only when userStatus is 10, e.g. status 10 gives online=1 and status
    // 20 gives online=0.
    StringBuffer localStringBuffer = new StringBuffer(this.pageUrl);
    try
    {
      localStringBuffer.append("?");
      localStringBuffer.append("online=").append(this.deviceInfo.userStatus == 10 ? 1 : 0);
      localStringBuffer.append("&").append("din=").append(this.deviceInfo.din);
      localStringBuffer.append("&").append("dname=").append(URLEncoder.encode(this.displayName, "UTF-8"));
      localStringBuffer.append("&").append("deviceRemark=").append(URLEncoder.encode(this.deviceInfo.remark, "UTF-8"));
      localStringBuffer.append("&").append("serialNum=").append(URLEncoder.encode(this.deviceInfo.serialNum, "UTF-8"));
      localStringBuffer.append("&").append("productid=").append(this.deviceInfo.productId);
      localStringBuffer.append("&").append("isAdmin=").append(this.deviceInfo.isAdmin);
      localStringBuffer.append("&").append("uin=").append(this.appInterface.getCurrentAccountUin());
      localStringBuffer.append("&").append("appid=").append("YOUR_APP_ID");
      localStringBuffer.append("&").append("username=").append(URLEncoder.encode(this.userName, "UTF-8"));
      localStringBuffer.append("&").append("fromPage=").append(this.fromPage);
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.printStackTrace();
    }
    // If encoding throws, the parameters appended before the failure are still stored in pageUrl.
    this.pageUrl = localStringBuffer.toString();
  }

  @Override
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    // Repeated finishes of the face-management page are ignored until another URL finishes, so
    // currentUrl and the menu are left as they were.
    if (paramString.contains("faceManagement.html"))
    {
      if (this.isFaceManagementPage)
        return;
      this.isFaceManagementPage = true;
    }
    else
    {
      this.isFaceManagementPage = false;
    }
    this.currentUrl = paramString;
    if (isShowMenuDone(paramString))
      addTitleBarMenu();
    else
      hideTitleBarMenu();
  }

  public boolean IIsWrapContent()
  {
    return false;
  }

  protected void loadPage(String paramString, boolean paramBoolean)
  {
    loadUrl(paramString);
  }

  @Override
  public boolean handleMessage(Message paramMessage)
  {
    // Message 8 shows the loading view and 9 hides it (0 is VISIBLE, 8 is GONE); every message,
    // handled or not, is passed on to the superclass.
    switch (paramMessage.what)
    {
    case 8:
      if (this.loadingView != null)
        this.loadingView.setVisibility(0);
      break;
    case 9:
      if (this.loadingView != null)
        this.loadingView.setVisibility(8);
      break;
    default:
      break;
    }
    return super.handleMessage(paramMessage);
  }

  public void hideTitleBarMenu()
  {
    if (this.rightViewText != null)
      this.rightViewText.setVisibility(8);
  }

  protected void initViews()
  {
    initTitleBar(getIntent());
    this.loadingView = findViewById(2131298879);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    setTheme(2131559040);
    super.onCreate(paramBundle);
    // A missing intent closes the screen without loading anything.
    Intent localIntent = getIntent();
    if (localIntent != null)
    {
      Bundle localBundle = localIntent.getExtras();
      this.fromVideo = localBundle.getBoolean("from_video");
      this.din = localBundle.getString("din");
      this.pageUrl = localBundle.getString("pageurl");
      this.pageTitle = localBundle.getInt("pagetitle");
      this.fromPage = localBundle.getInt("from");
      this.personId = localBundle.getString("personId");
      this.personName = localBundle.getString("personName");
      // A deviceInfo already set keeps priority; otherwise the din extra is parsed to look the
      // device up, and din is then rewritten from the resolved device.
      if (this.deviceInfo == null)
        this.deviceInfo = TencentIMEngine.getDeviceInfoByDin(Long.parseLong(this.din));
      this.din = String.valueOf(this.deviceInfo.din);
      this.serialNum = this.deviceInfo.serialNum;
      this.displayName = this.deviceInfo.displayName;
      // An empty display name on the device falls back to the name computed by TencentIMEngine.
      if (TextUtils.isEmpty(this.displayName))
        this.displayName = TencentIMEngine.getDisplayName(this.deviceInfo);
      // A device with no din or serial number ends the screen here.
      if ((TextUtils.isEmpty(this.din)) || (TextUtils.isEmpty(this.serialNum)))
      {
        ToastUtil.getInstance().showToast("无法获取设备信息，设备可能已经失去绑定关系，请重新再试");
        TencentIMEngine.updateServerDeviceList();
        finish();
        return;
      }
      // the user name is cached per device serial number
      this.userName = PreferenceManager.getDefaultSharedPreferences(this).getString(this.serialNum, "");
      // Without a cached name, the buddy name of the current account is used, then the account uin
      // itself, and the result is written back with commit so later launches reuse it.
      if (TextUtils.isEmpty(this.userName))
      {
        this.userName = DeviceUtils.getBuddyName(this.appInterface, this.appInterface.getCurrentAccountUin());
        if (TextUtils.isEmpty(this.userName))
          this.userName = this.appInterface.getCurrentAccountUin();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(this.serialNum, this.userName).commit();
      }
      // The query must be appended before loading, and initViews must run before any message 8 or
      // 9 arrives, or the loading view stays null and those messages are ignored.
      appendQueryParams();
      initViews();
      loadUrl(this.pageUrl);
    }
    else
    {
      finish();
    }
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = true;
    if (QLog.isColorLevel())
      QLog.d(this.logTag, 2, "" + paramInt);
    // Key code 4 is the back key; it follows the same rules as handleBackEvent and is always consumed.
    if (paramInt == 4)
    {
      // Same decision as handleBackEvent: the face-management page closes directly, other pages go
      // back in history first.
      if (!isFinishing())
      {
        if ((!TextUtils.isEmpty(this.currentUrl)) && (this.currentUrl.contains("faceManagement.html")))
        {
          returnToVideo();
          finish();
        }
        else if (!goBackIfPossible())
        {
          returnToVideo();
          finish();
        }
      }
    }
    else
    {
      bool = super.onKeyDown(paramInt, paramKeyEvent);
    }
    return bool;
  }

  public boolean handleBack()
  {
    return handleBackEvent();
  }

  public void finishWithOk()
  {
    // -1 is Activity.RESULT_OK.
    setResult(-1);
    finish();
  }

  private void returnToVideo()
  {
    // Only a screen opened from video reopens VideoActivity; it gets the device and settings
    // parcelables plus the din, display name, serial number and product id. Otherwise nothing
    // happens and the caller's finish simply closes the screen.
    if (this.fromVideo)
    {
      Bundle localBundle = new Bundle();
      localBundle.putParcelable("device_info", this.deviceInfo);
      localBundle.putParcelable("lightapp_setting", this.mSettingInfo);
      Intent localIntent = new Intent();
      localIntent.putExtra("uin", String.valueOf(this.deviceInfo.din));
      if (!TextUtils.isEmpty(this.deviceInfo.displayName))
        localIntent.putExtra("uinname", this.deviceInfo.displayName);
      else
        localIntent.putExtra("uinname", TencentIMEngine.getDisplayName(this.deviceInfo));
      localIntent.putExtra("account", this.deviceInfo.serialNum);
      localIntent.putExtra("pid", this.deviceInfo.productId);
      localIntent.putExtras(localBundle);
      localIntent.setClass(this, VideoActivity.class);
      startActivity(localIntent);
      // Zero animations make the switch back to video appear instant.
      overridePendingTransition(0, 0);
    }
  }

  private boolean isDoubleClick()
  {
    // True when the previous call was under 2000 ms ago; every call moves the timestamp, e.g.
    // calls at 1000 and 2500 ms give true, then a call at 5000 ms gives false.
    long l = System.currentTimeMillis();
    boolean bool = l - this.lastActionTime < 2000L;
    this.lastActionTime = l;
    return bool;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Each resume reloads the full start URL built in onCreate, so the web view returns to the
    // start page whenever the screen comes back to the front.
    loadUrl(this.pageUrl);
  }

  // clears the views held by InputMethodManager so the activity can be released
  public void fixInputMethodLeak(Context paramContext)
  {
    if (paramContext != null)
    {
      InputMethodManager localInputMethodManager = (InputMethodManager)paramContext.getSystemService("input_method");
      if (localInputMethodManager != null)
      {
        String[] arrayOfString = new String[3];
        arrayOfString[0] = "mCurRootView";
        arrayOfString[1] = "mServedView";
        arrayOfString[2] = "mNextServedView";
        // Each field is read in its own try, so a field missing on some platform version does not
        // stop the others from being cleared; only values that are Views are set to null.
        for (int i = 0; i < arrayOfString.length; i++)
        {
          String str = arrayOfString[i];
          try
          {
            Field localField = localInputMethodManager.getClass().getDeclaredField(str);
            if (!localField.isAccessible())
              localField.setAccessible(true);
            Object localObject = localField.get(localInputMethodManager);
            if ((localObject != null) && ((localObject instanceof View)))
            {
              View localView = (View)localObject;
              localField.set(localInputMethodManager, null);
            }
          }
          catch (Throwable localThrowable)
          {
            localThrowable.printStackTrace();
          }
        }
      }
    }
  }

  // true when the first query parameter is showMenuDone=yes
  private boolean isShowMenuDone(String paramString)
  {
    boolean bool = false;
    if (!TextUtils.isEmpty(paramString))
    {
      // Only the first parameter counts, e.g. "p.html?showMenuDone=YES&a=1" gives true while
      // "p.html?a=1&showMenuDone=yes" gives false; a value containing "=" splits into more than
      // two parts and fails.
      String[] arrayOfString1 = paramString.split("[?]");
      if ((arrayOfString1 != null) && (arrayOfString1.length > 1))
      {
        String[] arrayOfString2 = arrayOfString1[1].split("&");
        if ((arrayOfString2 != null) && (arrayOfString2.length > 0))
        {
          String str = arrayOfString2[0];
          if (!TextUtils.isEmpty(str))
          {
            String[] arrayOfString3 = str.split("=");
            if ((arrayOfString3 != null) && (arrayOfString3.length == 2) && (arrayOfString3[0].equals("showMenuDone")) && (arrayOfString3[1].equalsIgnoreCase("yes")))
              bool = true;
          }
        }
      }
    }
    return bool;
  }
}
