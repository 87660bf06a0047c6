// Stand-in for the host app's JS-bridge plugin engine of one web view. It takes the screen's plugins
// in order (giving each its runtime: the web view, the activity and the host runtime, and its
// 1-based index for activity results). The web view client hands it every URL the page navigates
// to (handleRequest): a bridge URL
//     jsbridge://<namespace>/<method>?p=<arg>&p=<arg>#<sn>     or
//     jsbridge://<namespace>/<method>/<sn>/<arg>/<arg>
// (arguments URL-encoded) is parsed and offered to the plugins in order through handleJsRequest
// until one takes it; a bridge URL is always consumed. Page events go to handleEvent the same way.
package com.tencent.mobileqq.webview.swift;

import android.app.Activity;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.webprocess.WebAccelerateHelper;
import com.tencent.qphone.base.util.QLog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebViewPluginEngine {
    private static final String TAG = "WebViewPluginEngine";

    protected CustomWebView webView;
    protected final Activity activity;
    protected final AppInterface appInterface;
    private final List<WebViewPlugin> plugins = new ArrayList<WebViewPlugin>();

    public WebViewPluginEngine(CustomWebView webView, Activity activity, AppInterface appInterface,
            WebAccelerateHelper.CommonJsPluginFactory factory, List list) {
        this.webView = webView;
        this.activity = activity;
        this.appInterface = appInterface;
        if (list != null) {
            for (Object o : list) {
                addPlugin((WebViewPlugin) o);
            }
        }
        if (factory != null) {
            for (WebViewPlugin plugin : factory.createPlugins()) {
                addPlugin(plugin);
            }
        }
    }

    private void addPlugin(WebViewPlugin plugin) {
        plugins.add(plugin);
        plugin.pluginIndex = plugins.size();
        plugin.initRuntime(new WebViewPlugin.PluginRuntime(webView, activity, appInterface));
    }

    public static int getPluginIndex(WebViewPlugin plugin) {
        return plugin == null || plugin.pluginIndex == 0 ? -1 : plugin.pluginIndex;
    }

    public WebViewPlugin getPluginByIndex(int index, boolean create) {
        return index >= 1 && index <= plugins.size() ? plugins.get(index - 1) : null;
    }

    public WebViewPlugin getPluginByName(String nameSpace) {
        for (WebViewPlugin plugin : plugins) {
            if (nameSpace != null && nameSpace.equals(plugin.mPluginNameSpace)) {
                return plugin;
            }
        }
        return null;
    }

    // A URL the page navigates to; true when it was a bridge call (then it must not load).
    public boolean handleRequest(String url) {
        return handleJsBridgeUrl(url);
    }

    public boolean handleJsBridgeUrl(String url) {
        if (url == null || !url.startsWith("jsbridge://")) {
            return false;
        }
        String[] parts = (url + "/#").split("/");
        if (parts.length < 5) {
            QLog.w(TAG, 1, "illegal jsbridge: " + url);
            return true;
        }
        String pluginName = parts[2];
        String method;
        String[] args;
        long sn = -1;
        if (parts.length == 5) {
            String[] callAndSn = parts[3].split("#");
            if (callAndSn.length > 1) {
                try {
                    sn = Long.parseLong(callAndSn[1]);
                } catch (NumberFormatException e) {
                    QLog.w(TAG, 1, "illegal sn: " + url);
                    return true;
                }
            }
            String[] methodAndQuery = callAndSn[0].split("\\?", 2);
            method = methodAndQuery[0];
            if (methodAndQuery.length > 1 && methodAndQuery[1].length() > 0) {
                args = methodAndQuery[1].split("&");
                for (int i = 0; i < args.length; i++) {
                    int eq = args[i].indexOf('=');
                    args[i] = eq == -1 ? "" : decode(args[i].substring(eq + 1));
                }
            } else {
                args = new String[0];
            }
        } else {
            method = parts[3];
            try {
                sn = Long.parseLong(parts[4]);
            } catch (NumberFormatException e) {
                QLog.w(TAG, 1, "illegal sn: " + url);
                return true;
            }
            args = new String[parts.length - 6];
            for (int i = 0; i < args.length; i++) {
                args[i] = decode(parts[5 + i]);
            }
        }
        JsBridgeListener listener = sn >= 0 ? new JsBridgeListener(webView, sn) : null;
        for (WebViewPlugin plugin : new ArrayList<WebViewPlugin>(plugins)) {
            if (plugin.handleJsRequest(listener, url, pluginName, method, args)) {
                return true;
            }
        }
        QLog.w(TAG, 1, "no plugin for " + pluginName + "." + method);
        if (listener != null) {
            listener.onNoMatchMethod();
        }
        return true;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // A page event (WebViewPlugin.EVENT_*); true when a plugin consumed it.
    public boolean handleEvent(String url, long type, Map<String, Object> info) {
        for (WebViewPlugin plugin : new ArrayList<WebViewPlugin>(plugins)) {
            if (plugin.handleEvent(url, type, info)) {
                return true;
            }
        }
        return false;
    }

    public void onDestroy() {
        for (WebViewPlugin plugin : plugins) {
            try {
                plugin.onDestroy();
            } catch (RuntimeException e) {
                QLog.e(TAG, 1, "plugin destroy failed", e);
            }
        }
        plugins.clear();
    }

    public void destroy() {
        onDestroy();
    }
}
