/*
 * Adapts the MediaApiPlugin picture-result handling to this device plugin. The constructor builds
 * a PluginRuntime from the owning plugin's activity and device interface. The callJs override then
 * sends every script call into the owning MediaWebviewPlugin's page through its loadJavascriptUrl.
 */
package com.tencent.device.lightapp.webViewPlugin;

import com.tencent.mobileqq.jsp.MediaApiPlugin;
import com.tencent.mobileqq.webview.swift.WebViewPlugin;

public class MediaWebviewPlugin$GetPictureResultProcess extends MediaApiPlugin
{
  final MediaWebviewPlugin plugin;

  public MediaWebviewPlugin$GetPictureResultProcess(MediaWebviewPlugin paramMediaWebviewPlugin)
  {
    this.plugin = paramMediaWebviewPlugin;
    this.mRuntime = new WebViewPlugin.PluginRuntime(paramMediaWebviewPlugin.activity, paramMediaWebviewPlugin.deviceInterface);
  }

  /**
   * Builds a javascript: URL of the form name(arg1,arg2);void(0); arguments are appended as given,
   * with no quoting. For example, callJs("cb", "0", "[]") loads javascript:cb(0,[]);void(0).
   */
  public void callJs(String paramString, String... paramArrayOfString) {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("javascript:").append(paramString).append("(");
    // An empty first argument drops all arguments, so the call becomes name() even if later
    // arguments are non-empty.
    if ((paramArrayOfString != null) && (paramArrayOfString.length > 0) && (!"".equals(paramArrayOfString[0]))) {
      localStringBuilder.append(paramArrayOfString[0]);
      for (int i = 1; i < paramArrayOfString.length; i++) {
        localStringBuilder.append(',').append(paramArrayOfString[i]);
      }

    }

    localStringBuilder.append(");void(0)");
    this.plugin.loadJavascriptUrl(localStringBuilder.toString());
  }
}
