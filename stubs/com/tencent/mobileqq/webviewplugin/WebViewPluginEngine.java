// Stand-in for the host app's older JS-bridge plugin engine: the same engine as the current one
// (com.tencent.mobileqq.webview.swift.WebViewPluginEngine), under its old package.
package com.tencent.mobileqq.webviewplugin;

import android.app.Activity;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.webprocess.WebAccelerateHelper;

import java.util.List;

public class WebViewPluginEngine extends com.tencent.mobileqq.webview.swift.WebViewPluginEngine {
    public WebViewPluginEngine(CustomWebView webView, Activity activity, AppInterface appInterface,
            WebAccelerateHelper.CommonJsPluginFactory factory, List list) {
        super(webView, activity, appInterface, factory, list);
    }
}
