/*
 * Base class for the device light-app JavaScript bridge plugins. It gates each request on the
 * current page URL through isAllowedUrl and routes handle() into handleJsRequest with no listener.
 * It offers two ways to push script into the web view: a raw URL load and a callJs call that
 * builds the call text. initDevicePlugin must run first, because it sets the runtime, activity and
 * handler that these calls read.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.lightapp.AppBaseActivity;
import com.tencent.mobileqq.webview.swift.JsWebViewPlugin;
import com.tencent.mobileqq.webview.swift.WebViewPlugin;

import java.util.regex.Pattern;

public abstract class DeviceWebViewPlugin
  extends JsWebViewPlugin
{
  public static final String NAMESPACE = "deviceapp";
  private static final Pattern[] URL_WHITELIST = { Pattern.compile("^http://(\\w+\\.)+vendor\\.example/.*"), Pattern.compile("^https://(\\w+\\.)+vendor\\.example/.*"), Pattern.compile("^http://(\\w+\\.)+storage\\.example/.*"), Pattern.compile("^https://(\\w+\\.)+storage\\.example/.*"), Pattern.compile("^http://(\\w+\\.)+hosting\\.example/.*"), Pattern.compile("^https://(\\w+\\.)+hosting\\.example/.*") };
  /**
   * Read once when the class loads, so later changes to the preference are not seen here.
   */
  private static boolean webViewDebug = isWebViewDebugEnabled();
  protected SmartDeviceAppInterface deviceInterface;
  protected Handler handler;
  public AppBaseActivity activity;
  
  // With webview debugging on, every URL is allowed; otherwise only local files and whitelisted hosts.
  protected static boolean isAllowedUrl(String paramString)
  {
    if (webViewDebug) {
      return true;
    }
    if (TextUtils.isEmpty(paramString)) {
      return false;
    }
    paramString = paramString.toLowerCase();
    if (paramString.startsWith("file://")) {
      return true;
    }
    Pattern[] arrayOfPattern = URL_WHITELIST;
    int j = arrayOfPattern.length;
    int i = 0;
    while (i < j)
    {
      // Each pattern starts with ^, so find() only checks that the URL starts with an allowed
      // prefix.
      if (arrayOfPattern[i].matcher(paramString).find()) {
        return true;
      }
      i += 1;
    }
    return false;
  }
  
  private static boolean isWebViewDebugEnabled()
  {
    // Mode 4 is Context.MODE_MULTI_PROCESS, so the value can be read across the app's processes.
    return BaseApplicationImpl.getContext().getSharedPreferences("mobileQQ", 4).getBoolean("enableWebviewDebug", false);
  }
  
  public boolean handle(String paramString1, String paramString2, String paramString3, String... paramVarArgs)
  {
    // Calls made this way carry no bridge listener; plugins answer through callbacks in the page
    // instead.
    return handleJsRequest(null, paramString1, paramString2, paramString3, paramVarArgs);
  }
  
  public boolean hasRight(String paramString)
  {
    return isAllowedUrl(paramString);
  }
  
  public void doOnDestory()
  {
    onDestroy();
  }
  
  protected String getNamespace()
  {
    return defaultNamespace();
  }
  
  protected String defaultNamespace()
  {
    return "deviceapp";
  }
  
  @Deprecated
  public void loadJavascriptUrl(String paramString)
  {
    // After destroy the web view is no longer driven, so the call becomes a no-op.
    if (this.isDestroy) {
      return;
    }
    CustomWebView localCustomWebView = this.mRuntime.getWebView();
    if (localCustomWebView != null) {
      localCustomWebView.loadUrl(paramString);
    }
  }
  
  public void callJs(String paramString, String... paramVarArgs)
  {
    if (this.isDestroy) {
      return;
    }
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append(paramString).append('(');
    // An empty first argument means no arguments at all. Arguments are joined raw, so callers must
    // quote strings themselves. For example, callJs("cb","1","'a'") yields cb(1,'a');void(0), and
    // callJs("cb","") yields cb();void(0).
    if ((paramVarArgs != null) && (paramVarArgs.length > 0) && (!"".equals(paramVarArgs[0])))
    {
      localStringBuilder.append(paramVarArgs[0]);
      int i = 1;
      int j = paramVarArgs.length;
      while (i < j)
      {
        localStringBuilder.append(',').append(paramVarArgs[i]);
        i += 1;
      }
    }
    callJs(localStringBuilder.append(");void(0)").toString());
  }
  
  protected void initDevicePlugin(SmartDeviceAppInterface paramSmartDeviceAppInterface, Activity paramActivity, CustomWebView paramCustomWebView)
  {
    // Each call builds a fresh runtime. activity and handler are set only for an AppBaseActivity
    // host; otherwise they keep their earlier values, which are null on a new plugin.
    this.mRuntime = new WebViewPlugin.PluginRuntime(paramActivity, paramSmartDeviceAppInterface);
    if ((paramActivity instanceof AppBaseActivity))
    {
      this.activity = ((AppBaseActivity)paramActivity);
      this.handler = this.activity.getHandler();
    }
    this.deviceInterface = paramSmartDeviceAppInterface;
    if (paramCustomWebView != null) {
      // Without a web view, onWebViewCreated is skipped and the plugin has no page to call back
      // into.
      onWebViewCreated(paramCustomWebView);
    }
  }
}
