/*
 * Exposes methods, taking JSON strings, that open device, camera, browser, search and Wi-Fi
 * settings screens, share messages, bind products and reply to JavaScript callbacks. Binding is
 * asynchronous: goBind stores the request JSON in productFetcher and asks TencentIMEngine to fetch
 * product info. The UINotifyReceiver registered in initDevicePlugin later starts the scan on a
 * success broadcast and clears that JSON, and onDestroy unregisters it. sendShareMsg builds
 * shareMsgHelper before posting a JumperLaunchRunnable, and isFastDoubleClick keeps lastClickTime
 * to drop repeated camera taps.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.lightapp.AppBaseActivity;
import com.tencent.device.lightapp.CommonWebViewActivity;
import com.tencent.device.lightapp.DeviceWebViewActivity;
import com.tencent.device.lightapp.LightAppShareMsgHelper;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.LightAppUtil;
import com.tencent.open.base.LogUtility;
import com.tencent.open.base.ToastUtil;
import com.tencent.qphone.base.util.QLog;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceScanLauncher;
import unnamed.JumperLaunchRunnable;

public class JumperWebviewPlugin extends DeviceWebViewPlugin
{
  /**
   * Time in ms of the last click accepted by isFastDoubleClick; it starts at 0, so the first click
   * passes.
   */
  private long lastClickTime;
  private LightAppShareMsgHelper shareMsgHelper;
  /**
   * Holds the pending bind request JSON between goBind and the fetch-result broadcast, and
   * launches the device scan.
   */
  DeviceScanLauncher productFetcher;
  JumperWebviewPlugin$UINotifyReceiver uiNotifyReceiver;

  public JumperWebviewPlugin()
  {
    this.productFetcher = new DeviceScanLauncher(this);
    this.uiNotifyReceiver = new JumperWebviewPlugin$UINotifyReceiver(this);
  }

  // Gives the posted share task access to the share helper.
  public static LightAppShareMsgHelper getShareMsgHelper(JumperWebviewPlugin paramJumperWebviewPlugin)
  {
    return paramJumperWebviewPlugin.shareMsgHelper;
  }

  public void goBind(String paramString)
  {
    if (this.mRuntime.getActivity() != null)
    {
      try
      {
        String str1 = new JSONObject(paramString).getString("pid");
        try
        {
          // Stored before the fetch is requested so it is already set when the result broadcast
          // arrives; a missing or non-integer pid is swallowed with no reply to the page.
          this.productFetcher.json = paramString;
          TencentIMEngine.fetchProductInfo(Integer.parseInt(str1));
        }
        catch (Exception localException)
        {
        }
      }
      catch (Throwable localObject)
      {
      }
    }
  }

  public void openWifiSettings(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      try
      {
        String str1 = new JSONObject(paramString).optString("callback");
        // Without a callback name the settings page is not opened at all.
        if (!TextUtils.isEmpty(str1))
        {
          JSONObject localJSONObject = new JSONObject();
          Intent localIntent = new Intent("android.settings.WIFI_SETTINGS");
          try
          {
            // err is set to 0 first and overwritten with 1 only if no activity handles the Wi-Fi
            // settings intent.
            localJSONObject.put("err", 0);
            this.mRuntime.getActivity().startActivity(localIntent);
          }
          catch (ActivityNotFoundException localActivityNotFoundException)
          {
            localJSONObject.put("err", 1);
          }
          // With callback onWifi and a successful launch this loads
          // javascript:onWifi({"err":0});void(0).
          String str2 = "javascript:" + str1 + "(" + localJSONObject.toString() + ");void(0)";
          loadJavascriptUrl(str2);
        }
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
  }

  public void sendShareMsg(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      // title, summary and targetUrl are required, so a missing one throws JSONException and
      // nothing is shared; thumbUrl defaults to an empty string and needPopBack to 0.
      String str1 = localJSONObject.getString("title");
      String str2 = localJSONObject.getString("summary");
      String str3 = localJSONObject.getString("targetUrl");
      String str4 = localJSONObject.optString("thumbUrl");
      int i = localJSONObject.optInt("needPopBack");
      Handler localHandler;
      ProductInfo localProductInfo;
      // DeviceWebViewActivity supplies both a handler and product info, AppBaseActivity only a
      // handler; any other activity leaves the handler null, so no share is posted.
      if ((this.mRuntime.getActivity() instanceof DeviceWebViewActivity))
      {
        DeviceWebViewActivity localDeviceWebViewActivity = (DeviceWebViewActivity)this.mRuntime.getActivity();
        localHandler = localDeviceWebViewActivity.getHandler();
        localProductInfo = localDeviceWebViewActivity.getProductInfo();
      }
      else if ((this.mRuntime.getActivity() instanceof AppBaseActivity))
      {
        localHandler = ((AppBaseActivity)this.mRuntime.getActivity()).getHandler();
        localProductInfo = null;
      }
      else
      {
        localHandler = null;
        localProductInfo = null;
      }
      if (localProductInfo == null)
      {
        // Fallback product info whose device name comes from the optional tail field, empty when
        // absent.
        String str5 = localJSONObject.optString("tail", "");
        localProductInfo = new ProductInfo();
        localProductInfo.deviceName = str5;
      }
      if (localHandler != null)
      {
        // Assigned before posting so it is set when the runnable runs; each share replaces the
        // previous helper.
        this.shareMsgHelper = new LightAppShareMsgHelper(this.mRuntime.getActivity(), this.mRuntime.getAppInterface(), localProductInfo, localHandler);
        localHandler.post(new JumperLaunchRunnable(this, i, str1, str2, str3, str4, localJSONObject));
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }

  private void showToast(String paramString)
  {
    // Shown only while the activity is alive and in the foreground, so a finishing or paused page
    // raises no toast.
    if ((this.activity != null) && (!this.activity.isFinishing()) && (this.activity.isResume()))
      ToastUtil.getInstance().show(paramString);
  }

  public void openScanDeviceQRCode(String paramString)
  {
    // The parameter is unused; the scanner is told through the from extra that it was opened for a
    // smart-device scan.
    Intent localIntent = new Intent();
    localIntent.setClassName("com.tencent.tim", "com.tencent.biz.qrcode.activity.ScannerActivity");
    localIntent.putExtra("from", "ScanSmartDevice");
    this.activity.startActivity(localIntent);
  }

  public void openQQBrowserActivity(String paramString)
  {
    try
    {
      String str = new JSONObject(paramString).getString("url");
      Intent localIntent = new Intent();
      localIntent.setClassName("com.tencent.tim", "com.tencent.mobileqq.activity.QQBrowserDelegationActivity");
      localIntent.putExtra("url", str);
      // Forces the in-app browser with read mode on and recommendation injection off; an
      // unparsable param or missing url only prints the stack trace.
      localIntent.putExtra("param_force_internal_browser", true);
      localIntent.putExtra("key_isReadModeEnabled", true);
      localIntent.putExtra("injectrecommend", false);
      this.activity.startActivity(localIntent);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void openDeviceSellSquare(String paramString)
  {
    Intent localIntent = new Intent();
    localIntent.setClassName("com.tencent.tim", "com.tencent.mobileqq.activity.QQBrowserDelegationActivity");
    // Opens a fixed listing URL with the same browser flags as openQQBrowserActivity; the param is
    // unused.
    localIntent.putExtra("url", "http://qzs.qq.com/open/mobile/yyb_hard_sale/html/list.html?from=ANDROIDQQ&_wv=1024");
    localIntent.putExtra("param_force_internal_browser", true);
    localIntent.putExtra("key_isReadModeEnabled", true);
    localIntent.putExtra("injectrecommend", false);
    this.activity.startActivity(localIntent);
  }

  public void openDeviceSearchActivy(String paramString)
  {
    try
    {
      // Only an explicit true clears the per-account flag; a bad param is printed and the search
      // screen still opens below.
      if (new JSONObject(paramString).optBoolean("disable_public_device"))
      {
        String str1 = this.mRuntime.getAppInterface().getAccount();
        LogUtility.log(TAG, "openDeviceSearchActivy: disable public device" + paramString);
        // Mode 4 is Context.MODE_MULTI_PROCESS; for account 12345 the key becomes
        // enable_public_device_12345, and commit writes synchronously.
        SharedPreferences localSharedPreferences = BaseApplicationImpl.getApplication().getSharedPreferences("smartdevice_entry", 4);
        String str2 = "enable_public_device_" + str1;
        localSharedPreferences.edit().putBoolean(str2, false).commit();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    Intent localIntent = new Intent();
    localIntent.setClassName("com.tencent.tim", "com.tencent.device.activities.DeviceSearchActivity");
    this.activity.startActivity(localIntent);
  }

  public boolean isFastDoubleClick()
  {
    long l1 = System.currentTimeMillis();
    long l2 = l1 - this.lastClickTime;
    boolean bool;
    // Example: lastClickTime 5000 and now 5400 gives 400, a fast click, and lastClickTime stays
    // 5000; at 6200 the gap is 1200, so the click passes and lastClickTime becomes 6200. A gap of
    // 0 or a backwards clock also counts as a new click.
    if ((0L < l2) && (l2 < 1000L))
    {
      bool = true;
    }
    else
    {
      this.lastClickTime = l1;
      bool = false;
    }
    return bool;
  }

  public void openCameraControlEx(String paramString)
  {
    // The double-click check runs before parsing, so a rejected tap does no other work.
    if (isFastDoubleClick())
    {
      LogUtility.log(TAG, "openCameraControlEx fastDoubleClick, param=" + paramString);
    }
    else
    {
      try
      {
        LogUtility.log(TAG, "openCameraControlEx, param=" + paramString);
        JSONObject localJSONObject = new JSONObject(paramString);
        String str1 = localJSONObject.getString("din");
        // Parses din once as a check; a non-numeric din throws NumberFormatException, which the
        // JSONException catch below does not handle.
        Long.parseLong(str1);
        // isPublicCamera and finish default to false, while sn and devicename are required.
        boolean bool1 = localJSONObject.optBoolean("isPublicCamera", false);
        boolean bool2 = localJSONObject.optBoolean("finish", false);
        DeviceInfo localDeviceInfo = new DeviceInfo();
        localDeviceInfo.din = Long.parseLong(str1);
        localDeviceInfo.serialNum = localJSONObject.getString("sn");
        localDeviceInfo.name = localJSONObject.getString("devicename");
        localDeviceInfo.productId = localJSONObject.optInt("productid", 0);
        // A fresh LightAppSettingInfo and a null stream URL are passed; finish closes this page
        // only after the camera screen is launched.
        SmartDeviceWebviewPlugin.openCameraControl(this.activity, localDeviceInfo, new LightAppSettingInfo(), bool1, null);
        if (bool2)
          this.activity.finish();
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
  }

  public void goRTMP(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      String str1 = localJSONObject.getString("din");
      // rtmpUrl becomes an empty string when absent; the camera is always opened as public with
      // this URL.
      String str2 = localJSONObject.optString("rtmpUrl");
      boolean bool = localJSONObject.optBoolean("finish", false);
      DeviceInfo localDeviceInfo = new DeviceInfo();
      localDeviceInfo.din = Long.parseLong(str1);
      SmartDeviceWebviewPlugin.openCameraControl(this.activity, localDeviceInfo, new LightAppSettingInfo(), true, str2);
      if (bool)
        this.activity.finish();
      return;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }

  @Override
  public void initDevicePlugin(SmartDeviceAppInterface paramSmartDeviceAppInterface, Activity paramActivity, CustomWebView paramCustomWebView)
  {
    super.initDevicePlugin(paramSmartDeviceAppInterface, paramActivity, paramCustomWebView);
    // Both actions are subscribed, but UINotifyReceiver acts only on the product-fetch result.
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("SmartDevice_OnMiniFileTransferComplete");
    localIntentFilter.addAction("SmartDevice_ProductFetchRst");
    // Replaces the receiver built in the constructor; this instance is the one onDestroy
    // unregisters.
    this.uiNotifyReceiver = new JumperWebviewPlugin$UINotifyReceiver(this);
    // Registered with a broadcast permission, so only senders holding it reach the receiver.
    this.activity.registerReceiver(this.uiNotifyReceiver, localIntentFilter, "com.tencent.tim.smartdevice.permission.broadcast", null);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.uiNotifyReceiver != null)
      this.activity.unregisterReceiver(this.uiNotifyReceiver);
  }


  public void openLightApp(String paramString) {
    try {
      JSONObject localJSONObject = new JSONObject(paramString);
      DeviceInfo localDeviceInfo = new DeviceInfo();
      // deviceName fills both name and displayName; din must be a numeric string and productId an
      // int, and any failure is only logged.
      localDeviceInfo.name = localJSONObject.getString("deviceName");
      localDeviceInfo.displayName = localJSONObject.getString("deviceName");
      localDeviceInfo.din = Long.parseLong(localJSONObject.getString("din"));
      localDeviceInfo.productId = localJSONObject.getInt("productId");
      localDeviceInfo.serialNum = localJSONObject.getString("serialNum");
      LightAppUtil localLightAppUtil = new LightAppUtil(this.activity);
      // Devices are treated as public unless publicDevice is explicitly false.
      boolean isPublicDevice = localJSONObject.optBoolean("publicDevice", true);
      localLightAppUtil.openLightApp(localDeviceInfo, null, isPublicDevice);
    } catch (Exception localException) {
      QLog.e(this.TAG, 2, "openLightApp error:" + localException.getMessage());
    }
  }

  public void navigateNewWindow(String paramString) {
    try {
      JSONObject localJSONObject = new JSONObject(paramString);
      // Cloning the current intent keeps its target activity and extras, so the new window opens
      // the same screen with only the URL and left-button text replaced.
      Intent localIntent = (Intent)this.activity.getIntent().clone();
      localIntent.putExtra(CommonWebViewActivity.URL_KEY, localJSONObject.getString("url"));
      localIntent.putExtra("leftViewText", this.activity.getResources().getString(2131366922));
      this.activity.startActivity(localIntent);
    } catch (Exception localException) {
      QLog.e(this.TAG, 2, "navigateNewWindow error:" + localException.getMessage());
    }
  }

}
