// Stand-in for the host app's web-view JS-bridge plugin base: a plugin serves one namespace of bridge
// calls (jsbridge://<namespace>/<method>...) that the plugin engine hands it through handleJsRequest,
// gets page events through handleEvent and activity results through onActivityResult, and answers
// the page by running script in the web view (callJs: a "javascript:" URL loaded into the view).
// Its runtime holds the activity, the host runtime and the web view it serves.
package com.tencent.mobileqq.webview.swift;

import android.app.Activity;
import android.content.Intent;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.common.app.AppInterface;

import java.util.Map;

import mqq.app.AppRuntime;

public class WebViewPlugin {
    // Page events the engine passes to handleEvent.
    public static final long EVENT_LOAD_URL = 16L;
    public static final long EVENT_DESTROY = 8589934596L;

    public final String TAG = getClass().getSimpleName();
    public PluginRuntime mRuntime;
    protected String mPluginNameSpace;
    protected boolean isDestroy;
    // 1-based position in the engine that holds the plugin; 0 while it is in none.
    int pluginIndex;

    public static class PluginRuntime {
        private final Activity activity;
        private final AppInterface appInterface;
        private CustomWebView webView;

        public PluginRuntime(Activity activity, AppInterface appInterface) {
            this.activity = activity;
            this.appInterface = appInterface;
        }

        public PluginRuntime(CustomWebView webView, Activity activity, AppInterface appInterface) {
            this(activity, appInterface);
            this.webView = webView;
        }

        public Activity getActivity() {
            return activity;
        }

        public AppInterface getAppInterface() {
            return appInterface;
        }

        public AppRuntime getAppRuntime() {
            return appInterface;
        }

        public CustomWebView getWebView() {
            return webView;
        }

        void setWebView(CustomWebView webView) {
            this.webView = webView;
        }
    }

    public String getNameSpace() {
        return mPluginNameSpace;
    }

    // The engine sets the runtime up when it takes the plugin in.
    void initRuntime(PluginRuntime runtime) {
        this.mRuntime = runtime;
        onCreate();
    }

    protected void onCreate() {
    }

    // The web view the plugin serves; its runtime answers through it from now on.
    protected void onWebViewCreated(CustomWebView webView) {
        if (mRuntime != null) {
            mRuntime.setWebView(webView);
        }
    }

    // A bridge call; true when this plugin took it.
    protected boolean handleJsRequest(JsBridgeListener listener, String url, String pkgName, String method, String... args) {
        return false;
    }

    // A page event (EVENT_*); true when this plugin consumed it.
    protected boolean handleEvent(String url, long type, Map<String, Object> info) {
        return false;
    }

    public void onActivityResult(Intent intent, byte requestCode, int resultCode) {
    }

    protected void onDestroy() {
        isDestroy = true;
    }

    // Starts an activity whose result comes back to this plugin's onActivityResult.
    public void startActivityForResult(Intent intent, byte requestCode) {
        if (mRuntime == null || mRuntime.getActivity() == null) {
            return;
        }
        Activity activity = mRuntime.getActivity();
        if (activity instanceof WebViewPluginContainer) {
            ((WebViewPluginContainer) activity).pluginStartActivityForResult(this, intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    // Runs the script in the page.
    public void callJs(String script) {
        if (isDestroy || mRuntime == null) {
            return;
        }
        CustomWebView webView = mRuntime.getWebView();
        if (webView != null) {
            webView.callJs(script);
        }
    }

    // Calls the page function with the arguments (already script literals): func(a,b);void(0)
    public void callJs(String func, String... args) {
        StringBuilder sb = new StringBuilder(func).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(args[i]);
            }
        }
        callJs(sb.append(");void(0)").toString());
    }
}
