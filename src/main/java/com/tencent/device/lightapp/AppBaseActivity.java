/*
 * Base screen for a device light app. onCreate reads the setting info, the device info and the
 * public-device flag from the launch intent, and the later methods rely on them.
 * buildUrlWithParams turns these into a query string for the app's page, adding the user's
 * nickname, an optional QFind search flag, the id list and init values from the intent extras.
 * inflateViews adds a loading layout and an overlay layout to the title bar and picks up the
 * title, subtitle, progress, action button and hint views, which applyColorStrings and applyTheme
 * then colour. A Handler built on this activity serves postDelayed and is cleared in onDestroy.
 */
package com.tencent.device.lightapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.activities.QQSmartDeviceBaseActivity;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.qfind.QFindUtil;
import com.tencent.device.utils.ColorUtils;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.mobileqq.theme.ThemeUtil;
import com.tencent.open.base.StringAddition;
import com.tencent.widget.immersive.ImmersiveUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import mqq.manager.WtloginManager;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBaseActivity extends QQSmartDeviceBaseActivity
  implements Handler.Callback
{
  protected static final String LOG_TAG = "smartdevice::lightapp.base_activity";
  public static final int REQUEST_CODE = 1000;
  /**
   * Found by inflateViews; enableButton and disableButton change it only while it is visible, and
   * applyTheme casts it to ImageView.
   */
  protected View actionButton = null;
  protected ImageView backImage;
  /**
   * Read from the intent's "device_info" in onCreate; buildUrlWithParams, isQFindDevice and
   * getDeviceName dereference it, so they need onCreate to have run with that extra present.
   */
  public DeviceInfo deviceInfo = null;
  protected final String defaultColor = "#259ade";
  /**
   * Created in onCreate with this activity as its callback and set to null in onDestroy, so
   * postDelayed does nothing outside that span.
   */
  protected Handler handler;
  protected View hintView = null;
  public boolean isPublicDevice = false;
  private View loadingLayout = null;
  /**
   * Read from the intent's "lightapp_setting"; it supplies appId, openId, openKey and ids for the
   * page URL.
   */
  public LightAppSettingInfo mSettingInfo = null;
  private View overlayLayout = null;
  protected ProgressBar progressBar;
  /**
   * Set by setBackButton; AppViewBaseActivity hides the back image only while it is true.
   */
  protected boolean showBackButton;
  protected TextView subtitleText;
  protected TextView titleText;

  /**
   * Appends a query string to the base URL in paramString1; paramString2 is not read. An encoding
   * or JSON failure is printed and the URL built up to that point is returned, so the query can
   * end early.
   */
  public String buildUrlWithParams(String paramString1, String paramString2, boolean paramBoolean, String paramString3)
  {
    StringBuffer localStringBuffer = new StringBuffer(paramString1);
    String str;
    try
    {
      localStringBuffer.append("?");
      localStringBuffer.append("online=");
      int j = this.deviceInfo.userStatus;
      int i = 0;
      // online is 1 only when userStatus is 10, e.g. userStatus 10 gives online=1 and 11 gives
      // online=0.
      if (j == 10)
        j = 1;
      else
        j = 0;
      localStringBuffer.append(j);
      localStringBuffer.append("&");
      localStringBuffer.append("din=");
      localStringBuffer.append(this.deviceInfo.din);
      localStringBuffer.append("&");
      localStringBuffer.append("deviceType=");
      localStringBuffer.append(URLEncoder.encode(this.deviceInfo.type, "UTF-8"));
      localStringBuffer.append("&");
      localStringBuffer.append("osVersion=");
      localStringBuffer.append(URLEncoder.encode(this.deviceInfo.osVersion, "UTF-8"));
      localStringBuffer.append("&");
      localStringBuffer.append("netType=");
      localStringBuffer.append(this.deviceInfo.netType);
      localStringBuffer.append("&");
      localStringBuffer.append("netDetail=");
      localStringBuffer.append(URLEncoder.encode(this.deviceInfo.netDetail, "UTF-8"));
      localStringBuffer.append("&");
      localStringBuffer.append("netAPN=");
      localStringBuffer.append(URLEncoder.encode(this.deviceInfo.netAPN, "UTF-8"));
      localStringBuffer.append("&");
      localStringBuffer.append("netAddress=");
      localStringBuffer.append(URLEncoder.encode(this.deviceInfo.netAddress, "UTF-8"));
      localStringBuffer.append("&");
      localStringBuffer.append("deviceName=");
      // deviceName takes the product's name from getDeviceName before the device's own name.
      localStringBuffer.append(URLEncoder.encode(getDeviceName(), "UTF-8"));
      localStringBuffer.append("&");
      localStringBuffer.append("deviceRemark=");
      localStringBuffer.append(URLEncoder.encode(this.deviceInfo.remark, "UTF-8"));
      localStringBuffer.append("&");
      localStringBuffer.append("serialNum=");
      localStringBuffer.append(URLEncoder.encode(this.deviceInfo.serialNum, "UTF-8"));
      localStringBuffer.append("&");
      localStringBuffer.append("productId=");
      localStringBuffer.append(this.deviceInfo.productId);
      localStringBuffer.append("&");
      localStringBuffer.append("isAdmin=");
      localStringBuffer.append(this.deviceInfo.isAdmin);
      localStringBuffer.append("&");
      localStringBuffer.append("appSecret=");
      localStringBuffer.append(URLEncoder.encode(this.deviceInfo.appSecret, "UTF-8"));
      localStringBuffer.append("&");
      localStringBuffer.append("appId=");
      localStringBuffer.append(URLEncoder.encode(this.mSettingInfo.appId, "UTF-8"));
      localStringBuffer.append("&");
      localStringBuffer.append("openId=");
      localStringBuffer.append(URLEncoder.encode(this.mSettingInfo.openId, "UTF-8"));
      localStringBuffer.append("&");
      localStringBuffer.append("status=");
      localStringBuffer.append(this.deviceInfo.status);
      localStringBuffer.append("&");
      localStringBuffer.append("openkey=");
      localStringBuffer.append(URLEncoder.encode(this.mSettingInfo.openKey, "UTF-8"));
      localStringBuffer.append("&");
      localStringBuffer.append("ispubdev=");

      // ispubdev is 1 for a public device; otherwise i keeps its initial 0.
      if (this.isPublicDevice)
        i = 1;

      localStringBuffer.append(i);
      // With paramBoolean true, isLogin=1 is added, plus from= when paramString3 is non-empty;
      // paramString3 must not be null in that case.
      if (paramBoolean)
      {
        localStringBuffer.append("&");
        localStringBuffer.append("isLogin=1");
        if (!paramString3.isEmpty())
        {
          localStringBuffer.append("&");
          localStringBuffer.append("from=");
          localStringBuffer.append(URLEncoder.encode(paramString3, "UTF-8"));
        }
      }
      // The nickname comes from the login manager's basic user info for the current account; its
      // bytes are decoded with the platform default charset.
      WtloginManager localWtloginManager = (WtloginManager)getAppRuntime().getManager(1);
      WloginSimpleInfo localWloginSimpleInfo = new WloginSimpleInfo();
      localWtloginManager.GetBasicUserInfo(getAppRuntime().getAccount(), localWloginSimpleInfo);
      String nick = new String(localWloginSimpleInfo._nick);
      localStringBuffer.append("&");
      localStringBuffer.append("userName=");
      localStringBuffer.append(URLEncoder.encode(nick, "UTF-8"));
      if (isQFindDevice())
      {
        // For a QFind product, a per-uin "qfind_searching" flag in the "mobileQQ" preferences adds
        // qfind_enable_remotesearch=true.
        paramBoolean = BaseApplicationImpl.getApplication().getSharedPreferences("mobileQQ", 4).getBoolean("qfind_searching" + localWloginSimpleInfo._uin, false);
        if (paramBoolean)
        {
          localStringBuffer.append("&");
          localStringBuffer.append("qfind_enable_remotesearch=").append(true);
        }
      }
      // The ids are joined with an encoded comma, %2C, e.g. ids [3, 7] give ids=3%2C7; an empty
      // list leaves ids= with no value.
      String separator = URLEncoder.encode(",", "UTF-8");
      ArrayList ids = this.mSettingInfo.ids;
      localStringBuffer.append("&");
      localStringBuffer.append("ids=");
      i = 0;
      while (i < ids.size())
      {
        localStringBuffer.append(ids.get(i));
        if (i != ids.size() - 1)
          localStringBuffer.append(separator);
        ++i;
      }
      String initData = null;
      // The intent's extras must exist here. An optional "lightapp_init" JSON string in the
      // "extras" bundle adds its "param" raw after '&' and its "hash" as a trailing '#' fragment,
      // e.g. {"param":"a=1","hash":"top"} adds &a=1#top.
      Bundle extras = super.getIntent().getExtras().getBundle("extras");
      if (extras != null)
        initData = extras.getString("lightapp_init");
      if (!TextUtils.isEmpty(initData))
      {
        JSONObject initJson = new JSONObject(initData);
        str = initJson.optString("param");
        if (!TextUtils.isEmpty(str))
        {
          localStringBuffer.append("&");
          localStringBuffer.append(str);
        }
        String hash = initJson.optString("hash");
        if (!TextUtils.isEmpty(hash))
        {
          localStringBuffer.append("#");
          localStringBuffer.append(hash);
        }
      }
    }
    catch (UnsupportedEncodingException paramException)
    {
      paramException.printStackTrace();
    }
    catch (JSONException paramException)
    {
      paramException.printStackTrace();
    }
    return localStringBuffer.toString();
  }

  /**
   * Parses colour strings for applyTheme: paramString1 is the title-bar background, paramString2
   * the tint, paramString3 the status-bar fallback. Nothing happens unless one of the first two is
   * non-empty. An empty or unparseable value falls back, e.g. ("", "#000000", true, "bad") gives
   * background #259ade, black tint and status colour #259ade; a missing tint stays -1, which as an
   * ARGB int is opaque white.
   */
  public void applyColorStrings(String paramString1, String paramString2, boolean paramBoolean, String paramString3)
  {
    int j;
    if ((!TextUtils.isEmpty(paramString1)) || (!TextUtils.isEmpty(paramString2)))
    {
      j = Color.parseColor("#259ade");
      int i = -1;
      int backgroundColor;
      if (!TextUtils.isEmpty(paramString1))
      {
        try
        {
          backgroundColor = Color.parseColor(paramString1);
        }
        catch (Exception localException1)
        {
          backgroundColor = j;
        }
      }
      else
      {
        backgroundColor = j;
      }
      if (!TextUtils.isEmpty(paramString2))
      {
        try
        {
          i = Color.parseColor(paramString2);
        }
        catch (Exception localException2)
        {
        }
      }
      if (!TextUtils.isEmpty(paramString3))
      {
        try
        {
          j = Color.parseColor(paramString3);
        }
        catch (Exception localException3)
        {
        }
      }
      applyTheme(backgroundColor, i, paramBoolean, j);
    }
  }

  /**
   * The status bar is coloured only when immersive mode is wanted and supported: first with
   * paramInt1, then it is overwritten with paramInt3 when dark mode was asked for but could not be
   * set. The title bar then gets paramInt1 as its background and each title-bar text and icon is
   * tinted with paramInt2.
   */
  public void applyTheme(int paramInt1, int paramInt2, boolean paramBoolean, int paramInt3)
  {
    if ((this.needImmersive) && (ImmersiveUtils.isSupporImmersive() == 1))
    {
      getWindow().addFlags(67108864);
      if (this.systemBar != null)
        this.systemBar.setStatusBarColor(paramInt1);
      // without dark status bar text the bar falls back to the given status color
      if ((paramBoolean) && (!setStatusBarDarkMode(paramBoolean)))
        this.systemBar.setStatusBarColor(paramInt3);
    }
    this.titleBar.setBackgroundColor(paramInt1);
    ColorUtils.tintTextView(this.leftView, paramInt2);
    ColorUtils.tintTextView(this.centerView, paramInt2);
    ColorUtils.tintTextView(this.rightViewText, paramInt2);
    ColorUtils.tintImageView(this.rightViewImg, paramInt2);
    ColorUtils.tintImageView(this.msgButton, paramInt2);
    ColorUtils.tintImageView(this.backImage, paramInt2);
    ColorUtils.tintTextView(this.titleText, paramInt2);
    ColorUtils.tintTextView(this.subtitleText, paramInt2);
    // actionButton must be an ImageView or null for this cast.
    ColorUtils.tintImageView((ImageView)this.actionButton, paramInt2);
  }

  protected void disableButton()
  {
    if ((this.actionButton != null) && (this.actionButton.getVisibility() == 0))
      this.actionButton.setEnabled(false);
  }

  protected void enableButton()
  {
    // Unlike disableButton, this also hides the progress bar.
    if ((this.actionButton != null) && (this.actionButton.getVisibility() == 0))
      this.actionButton.setEnabled(true);
    if (this.progressBar != null)
      this.progressBar.setVisibility(View.GONE);
  }

  public Handler getHandler()
  {
    return this.handler;
  }

  /**
   * Consumes no message by default; subclasses override it.
   */
  public boolean handleMessage(Message paramMessage)
  {
    return false;
  }

  protected void inflateViews()
  {
    // The check makes repeat calls do nothing. Both layouts fill the title bar, and the overlay is
    // added second, so it is drawn above the loading layout.
    if (this.loadingLayout == null)
    {
      this.loadingLayout = getLayoutInflater().inflate(2130903509, null);
      this.overlayLayout = getLayoutInflater().inflate(2130903510, null);
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
      localLayoutParams.addRule(13, 1);
      this.titleBar.addView(this.loadingLayout, localLayoutParams);
      this.titleBar.addView(this.overlayLayout, localLayoutParams);
      // The action button and hint come from the activity layout, with the hint starting
      // invisible; the title, progress and subtitle views come from the loading layout.
      this.actionButton = findViewById(2131296716);
      this.hintView = findViewById(2131296715);
      this.hintView.setVisibility(View.INVISIBLE);
      this.titleText = ((TextView)this.loadingLayout.findViewById(2131298891));
      this.progressBar = ((ProgressBar)this.loadingLayout.findViewById(2131298893));
      this.subtitleText = ((TextView)this.loadingLayout.findViewById(2131298892));
    }
  }

  public boolean isQFindDevice()
  {
	  return QFindUtil.isQFindProduct(this.deviceInfo.productId);
  }

  /**
   * Builds the URL with no login flag and no from value.
   */
  public String buildUrl(String paramString)
  {
    return buildUrlWithParams(paramString, "0", false, "");
  }

  public final void postDelayed(Runnable paramRunnable, long paramLong)
  {
    // Without a handler, before onCreate or after onDestroy, the runnable is dropped.
    if (this.handler != null)
      this.handler.postDelayed(paramRunnable, paramLong);
  }

  public final void setBackButton(boolean paramBoolean, View.OnClickListener paramOnClickListener)
  {
    // The flag is recorded, but whenever the back image exists it is shown with the listener, even
    // when paramBoolean is false.
    this.showBackButton = paramBoolean;
    ImageView localImageView = (ImageView)findViewById(2131297843);
    if (localImageView != null)
    {
    	localImageView.setImageResource(2130838471);
      localImageView.setVisibility(View.VISIBLE);
      localImageView.setClickable(true);
      localImageView.setOnClickListener(paramOnClickListener);
    }
  }

  public void setTitle(String paramString)
  {
    // titleText must already be set by inflateViews; the title passes through
    // StringAddition.truncate with a limit of 16 before it is shown.
    this.titleText.setVisibility(View.VISIBLE);
    paramString = StringAddition.truncate(paramString, 16, true, false);
    this.titleText.setText(paramString);
  }

  @Override
  protected View initTitleView()
  {
    // The back image is looked up before the base class builds the title view.
    this.backImage = ((ImageView)findViewById(2131297843));
    setLayerType(this.backImage);
    return super.initTitleView();
  }

  private String getDeviceName()
  {
    // Uses the product info's deviceName for the device's productId when it is non-empty;
    // otherwise the device's own name.
    ProductInfo localProductInfo = TencentIMEngine.getProductInfo(this.deviceInfo.productId);
    if (localProductInfo == null)
      return this.deviceInfo.name;
    String deviceName = localProductInfo.deviceName;
    return !TextUtils.isEmpty(deviceName) ? deviceName : this.deviceInfo.name;
  }

  private boolean setStatusBarDarkMode(boolean paramBoolean)
  {
    // Returns whether dark mode could be applied at all. On a theme that is neither default nor
    // DIY, dark mode is forced off even when it was requested.
    if (ImmersiveUtils.isSupportStatusBarDarkMode())
    {
      if (!ThemeUtil.isDefaultOrDIYTheme())
        paramBoolean = false;
      ImmersiveUtils.setStatusBarDarkMode(getWindow(), paramBoolean);
      return true;
    }
    return false;
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Intent localIntent = super.getIntent();
    // The intent must carry extras, because all three reads dereference getExtras(). A missing
    // entry leaves its field null, and isPublicDevice false.
    this.mSettingInfo = ((LightAppSettingInfo)localIntent.getExtras().getParcelable("lightapp_setting"));
    this.deviceInfo = ((DeviceInfo)localIntent.getExtras().getParcelable("device_info"));
    this.isPublicDevice = localIntent.getExtras().getBoolean("isPublicDevice", false);
    this.handler = new Handler(this);
  }

  public void onDestroy()
  {
    if (this.handler != null)
    {
      // Pending runnables and messages are removed before the handler is dropped, so none of them
      // run after destroy.
      this.handler.removeCallbacksAndMessages(null);
      this.handler = null;
    }
    super.onDestroy();
  }

  /**
   * Full screen hides the status bar and the title bar; the callback runs once the change is made.
   */
  public void setFullScreen(boolean paramBoolean, Runnable paramRunnable)
  {
    // The runnable runs on the calling thread right after the flag and the title bar change, and
    // only when it is non-null.
    if (paramBoolean)
      getWindow().addFlags(1024);
    else
      getWindow().clearFlags(1024);
    setTitleBarVisible(!paramBoolean);
    if (paramRunnable != null)
      paramRunnable.run();
  }
}
