// Stand-in for the host app's CustomWebView: the X5 WebView stand-in plus the host's JS-bridge plugin
// engine it carries (set by the screen, asked by the web view client for each intercepted URL) and
// callJs, which runs a script in the page as a "javascript:" URL.
package com.tencent.biz.pubaccount;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.mobileqq.webview.swift.WebViewPluginEngine;
import com.tencent.smtt.sdk.WebView;

public class CustomWebView extends WebView {
    private static volatile String lastRecordedUrl;
    private WebViewPluginEngine pluginEngine;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPluginEngine(WebViewPluginEngine engine) {
        this.pluginEngine = engine;
    }

    public WebViewPluginEngine getPluginEngine() {
        return pluginEngine;
    }

    public void callJs(String script) {
        if (script == null) {
            return;
        }
        loadUrl(script.startsWith("javascript:") ? script : "javascript:" + script);
    }

    // The host keeps the last page address a web view went to (for its crash reports).
    public static void recordUrl(String url) {
        lastRecordedUrl = url;
    }

    public static String getRecordedUrl() {
        return lastRecordedUrl;
    }
}
