/*
 * Web view client that sends page events to a host activity and decides URL overrides. Each page
 * callback first runs the base behaviour, then forwards to the host only while it is set and not
 * finishing, and swallows any exception. shouldOverrideUrlLoading first records visited URLs, then
 * offers each URL to the plugin engine, then to the owning activity, and finally to the base
 * client.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.biz.common.util.Util;
import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.device.lightapp.AppViewBaseActivity;
import com.tencent.mobileqq.webview.swift.WebViewPluginEngine;
import com.tencent.open.base.LogUtility;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewHelper extends WebViewClient
{
  /**
   * Activity whose own shouldOverrideUrlLoading is asked about each URL.
   */
  final AppViewBaseActivity activity;
  /**
   * Receiver of page events; it becomes null after detach.
   */
  AppViewBaseActivity hostActivity = null;
  
  public WebViewHelper(AppViewBaseActivity paramAppViewBaseActivity1, AppViewBaseActivity paramAppViewBaseActivity2)
  {
    this.activity = paramAppViewBaseActivity1;
    this.hostActivity = paramAppViewBaseActivity2;
  }
  
  /**
   * Once detached, page events are no longer forwarded to the host activity.
   */
  public void detach()
  {
    this.hostActivity = null;
  }
  
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    try
    {
      // The update time is recorded before the null view check, so it changes even when no page
      // event is forwarded.
      if (this.hostActivity != null) {
        this.hostActivity.lastUpdateTime = System.currentTimeMillis();
      }
      // A null view returns early and also skips the base onPageFinished.
      if (paramWebView == null) {
        return;
      }
      super.onPageFinished(paramWebView, paramString);
      // A finishing host gets no page events; the same check comes before each forwarded callback.
      if ((this.hostActivity == null) || (this.hostActivity.isFinishing())) {
        return;
      }
      this.hostActivity.onPageFinished(paramWebView, paramString);
      return;
    }
    catch (Exception localException)
    {
      return;
    }
  }
  
  public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
    if (this.hostActivity != null) {}
    try
    {
      if ((this.hostActivity == null) || (this.hostActivity.isFinishing())) {
        return;
      }
      // When a page starts, the back button and loading indicator are hidden before the host's own
      // onPageStarted runs.
      AppViewBaseActivity.hideBackButton(this.hostActivity);
      AppViewBaseActivity.hideLoading(this.hostActivity);
      this.hostActivity.onPageStarted(paramWebView, paramString);
      return;
    }
    catch (Exception localException)
    {
      return;
    }
  }
  
  public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
    try
    {
      if ((this.hostActivity == null) || (this.hostActivity.isFinishing())) {
        return;
      }
      this.hostActivity.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
      return;
    }
    catch (Exception localException)
    {
      return;
    }
  }
  
  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // Stays true for a null, empty or about:blank URL, so those never load.
    boolean bool = true;
    LogUtility.debug("opensdk", ">>should url:" + paramString);
    if ((!TextUtils.isEmpty(paramString)) && (!"about:blank;".equals(paramString)) && (!"about:blank".equals(paramString)))
    {
      // http and data URLs are recorded after filtering, except those that contain the excluded
      // cgi path.
      if (((paramString.startsWith("http")) || (paramString.startsWith("data:"))) && (!paramString.contains("/cgi-bin/httpconn?htcmd=0x6ff0080"))) {
        CustomWebView.recordUrl(Util.filterUrl(paramString, new String[0]));
      }
      try
      {
        WebViewPluginEngine localWebViewPluginEngine = ((CustomWebView)paramWebView).getPluginEngine();
        // The plugin engine's request handler is asked first, and the activity only when the
        // engine is absent or declines; either one returning true stops the load.
        if ((localWebViewPluginEngine != null) && (localWebViewPluginEngine.handleRequest(paramString)) || (this.activity.shouldOverrideUrlLoading(paramWebView, paramString))) {
          return true;
        }
        // file, data, http and https URLs are not passed to the base client; they load unless the
        // engine's event with code 16 reports them handled.
        if ((paramString.startsWith("file://")) || (paramString.startsWith("data:")) || (paramString.startsWith("http://")) || (paramString.startsWith("https://"))) {
          return (localWebViewPluginEngine != null) && (localWebViewPluginEngine.handleEvent(paramString, 16L, null));
        }
      }
      catch (RuntimeException localRuntimeException)
      {
        String str = QLog.getStackTraceString(localRuntimeException);
        if (QLog.isColorLevel()) {
          QLog.e("smartdevice::lightapp.view_activiy", 2, str);
        }
      }
      // Other schemes, and URLs that hit an exception, get the base client's answer.
      bool = super.shouldOverrideUrlLoading(paramWebView, paramString);
    }
    return bool;
  }
}
