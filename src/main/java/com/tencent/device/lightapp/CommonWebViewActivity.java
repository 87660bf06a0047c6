/*
 * Hosts a web page for a smart-device light app inside an X5 CustomWebView, with login cookies set
 * for qq.com hosts and a plugin engine whose device plugins subclasses supply through addPlugins.
 * onCreate builds the UI, then creates and configures the web view in hideBackButtonIfNeeded, and
 * only then loads the intent's "url" extra, so loadUrl finds a non-null webView. Plugins start
 * activities with request codes that carry their engine index in bits 16 to 23 and their own code
 * in the low byte; onActivityResult decodes that and otherwise hands the result to every device
 * plugin inside the proxy. Page callbacks drive the progress view, title bar, back navigation and
 * a one-time script injection on the first page.
 */
package com.tencent.device.lightapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.R;
import com.tencent.device.lightapp.webViewPlugin.DeviceWebViewPlugin;
import com.tencent.device.lightapp.webViewPlugin.DeviceWebViewProxyPlugin;
import com.tencent.mfsdk.LeakInspector.ActivityLeakSolution;
import com.tencent.mobileqq.webprocess.WebAccelerateHelper;
import com.tencent.mobileqq.webview.swift.WebViewPlugin;
import com.tencent.mobileqq.webview.swift.WebViewPluginContainer;
import com.tencent.mobileqq.webview.swift.WebViewPluginEngine;
import com.tencent.open.adapter.CommonDataAdapter;
import com.tencent.open.base.APNUtil;
import com.tencent.open.base.LogUtility;
import com.tencent.open.base.StringAddition;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import mqq.manager.TicketManager;

import org.json.JSONObject;

import unnamed.CommonWebViewLongClickListener;

public class CommonWebViewActivity extends AppViewBaseActivity implements WebViewPluginContainer {

    /**
     * Intent extra key read by getUrl and loadPage for the address to open.
     */
    public static String   URL_KEY = "url";
    /**
     * Intent extra key read by isHardwareAccEnabled; when it is absent or false, the web view is
     * switched to a software layer.
     */
    public static String   ENABLE_HARDWARE_ACC_KEY = "enable_hardware_acc";
    public static String   PARAM_META_DATA_KEY = "param_meta_data";

    private static String TAG = "smartdevice.CommonWebViewActivity";
    protected CustomWebView webView;
    private boolean showProgress = true;
    private FrameLayout containerLayout;

    
    public static String getTag() {
        return TAG;
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(2131559040);
        super.onCreate(savedInstanceState);
        setContentView(2130903506);
        initUi();
        hideBackButtonIfNeeded();
        
        loadUrl(getUrl());
    }

    /**
     * Reads the URL from the intent extras and returns an empty string only when there is no
     * intent at all.
     */
    public String getUrl() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            String url = extras.getString(URL_KEY);
            return url;
        }
        return "";
    }
    
    /**
     * Does nothing if the web view has not been created yet or the URL is null or empty.
     */
    protected void loadUrl(String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return ;
        }
        
        webView.loadUrl(url);
    }
    
    /**
     * When false, onPageStarted and onPageFinished leave the loading indicator and progress view
     * alone.
     */
    protected void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }
    
    protected void updateTitleView(String strTitle) {
        // The page title is shortened by StringAddition.truncate, with 16 as the length argument,
        // before it is shown.
        titleView.setText(StringAddition.truncate(strTitle, 16, true, false));
    } 
    
    @Override
    protected void onReceivedTitle(WebView arg0, String arg1) {
        updateTitleView(arg1);
    }
    
    @Override
    public void handleString(String arg0) {
        super.handleString(arg0);

    }
    
    private static boolean isCookieDomainHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(java.util.Locale.US);
        return host.equals("qq.com") || host.endsWith(".qq.com");
    }
    
    /**
     * Sets uin and skey cookies on the .qq.com domain, only for URLs whose host passes
     * isCookieDomainHost.
     */
    private void syncCookies(String url, CookieManager cookieManager) {
        if (url != null && isCookieDomainHost(url)) {
            String account = appInterface.getCurrentAccountUin();
            String uin = "";
            // Account numbers shorter than 10 digits are left-padded with zeros to 10 digits after
            // the "o" prefix; for example, "12345" becomes "o0000012345". Longer accounts just get
            // the prefix.
            if (account.length() < 10) {
                StringBuilder sb = new StringBuilder();
                sb.append("o");
                for (int i = account.length(); i < 10; i++) {
                    sb.append("0");
                }
                uin = sb.append(account).toString();
            } else {
                uin = "o" + account;
            }
            cookieManager.setCookie(url, String.format("uin=%1$s; domain=.qq.com; path=/", uin));
            cookieManager.setCookie(url, String.format("skey=%1$s; domain=.qq.com; path=/", getSkey2()));
        }
    }
    
    private String getSkey2() {
        return ((TicketManager) getAppRuntime().getManager(2)).getSkey(getAppRuntime().getAccount());
    }
    
    /**
     * Hook for subclasses: anything added to the list must be a DeviceWebViewPlugin, because
     * createPluginEngine casts every element to that type.
     */
    @SuppressWarnings("rawtypes")
    protected void addPlugins(List plugins) {
    }
    
    @SuppressWarnings("unchecked")
    private WebViewPluginEngine createPluginEngine() {
        // The engine itself receives only the proxy plugin; device plugins are reached through it.
        ArrayList plugins = new ArrayList();
        DeviceWebViewProxyPlugin proxyPlugin = new DeviceWebViewProxyPlugin();
        plugins.add(proxyPlugin);

        WebViewPluginEngine webViewPluginEngine = new WebViewPluginEngine(webView, this,appInterface,new WebAccelerateHelper.CommonJsPluginFactory(), plugins);

        ArrayList innerPlugins = new ArrayList();
        // Subclass plugins are collected after the engine exists and are added to the proxy before
        // initPlugins runs, so each of them is initialised with the app interface and this
        // activity.
        addPlugins(innerPlugins);
        for (DeviceWebViewPlugin plugin : (List<DeviceWebViewPlugin>)innerPlugins) {
            proxyPlugin.addPlugin(plugin);
        }
        proxyPlugin.initPlugins(appInterface, this);
        return webViewPluginEngine;
    }
    
    /**
     * Despite its name, this method creates the web view, attaches the plugin engine, sets
     * clients, settings and cookies, and adds the view to the container layout.
     */
    private void hideBackButtonIfNeeded() {
        int i = Build.VERSION.SDK_INT;
        if (i < Build.VERSION_CODES.JELLY_BEAN) {
            WebView.enablePlatformNotifications();
        }
        
        webView = new CustomWebView(getOutActivity());
        WebViewPluginEngine webViewPluginEngine = createPluginEngine();
        webView.setPluginEngine(webViewPluginEngine);
        // Without the hardware-acceleration extra, hideLoadingIfShown puts the view on a software
        // layer when no X5 extension is present.
        if (!isHardwareAccEnabled()) {
            hideLoadingIfShown();            
        }
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setWebViewClient(webViewHelper);
        webView.setScrollBarStyle(0);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setFocusableInTouchMode(true);
        webView.setWebChromeClient(webChromeHelper);
        
        webView.setOnCreateContextMenuListener(null);
        webView.getView().setOnLongClickListener(new CommonWebViewLongClickListener(this));
        
        // Remote debugging of page contents is turned on only when the "enableWebviewDebug"
        // preference is set and the device runs KitKat or later.
        if (BaseApplicationImpl.getContext().getSharedPreferences("mobileQQ", 4).getBoolean("enableWebviewDebug", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
       }
       
       WebSettings webSettings = webView.getSettings();
       webSettings.setJavaScriptEnabled(true);
       webSettings.setAllowFileAccess(true);
       // The cache mode depends on whether the network is currently available.
       if (APNUtil.isNetworkAvailable(CommonDataAdapter.getInstance().getContext())) {
           webSettings.setCacheMode(-1);
       } else {
           webSettings.setCacheMode(1);
       }
       webSettings.setLoadsImagesAutomatically(true);
       webSettings.setBuiltInZoomControls(false);
       webSettings.setSupportZoom(true);
       // The user agent is the default string extended with the API level, the app and agent
       // versions and a fixed product tag.
       webSettings.setUserAgent(
               webSettings.getUserAgentString() + " ApiLevel/" + Build.VERSION.SDK_INT + " QQ/" + CommonDataAdapter.getInstance().getAppVersion()
               + " Agent/" + CommonDataAdapter.getInstance().getAgentVersion() + " V1_AND_SQ_6.5.5");
       webSettings.setPluginsEnabled(true);
       if (QLog.isColorLevel()) {
           QLog.e(TAG, 2, webSettings.getUserAgentString());
       }
       // Database, DOM storage and app cache are stored in the app's private "storage" and "cache"
       // directories.
       if (Build.VERSION.SDK_INT > 7) {
           webSettings.setPluginState(WebSettings.PluginState.ON);
           webSettings.setDatabaseEnabled(true);
           String path = getApplicationContext().getDir("storage", 0).getPath();
           webSettings.setDatabasePath(path);
           webSettings.setDomStorageEnabled(true);
           webSettings.setAppCacheEnabled(true);
           path = getApplicationContext().getDir("cache", 0).getPath();
           webSettings.setAppCachePath(path);
       }
       CookieManager cookieManager = CookieManager.getInstance();
       cookieManager.setAcceptCookie(true);
       // Cookies are set for the intent URL before anything is loaded, so the first request
       // already carries them.
       syncCookies(getUrl(), cookieManager);
       // removeJavascriptInterface exists only from API 11, hence the version check.
       if (Build.VERSION.SDK_INT >= 11) {
           webView.removeJavascriptInterface("searchBoxJavaBridge_");
       }
       containerLayout = (FrameLayout)super.findViewById(R.id.webview_container_framelayout);
       containerLayout.addView(webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override    
    public void onDestroy(){
        // The engine is told about the destroy event and torn down first, then the view is
        // detached from its parent before WebView.destroy. Nulling the field makes the lifecycle
        // and navigation methods skip the web view from then on.
        if (this.webView != null) {
            WebViewPluginEngine webViewPluginEngine = this.webView.getPluginEngine();
            if (webViewPluginEngine != null) {
                webViewPluginEngine.handleEvent(webView.getUrl(), 8589934596L, null);
                webViewPluginEngine.destroy();
            }
            this.containerLayout.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
        
        ActivityLeakSolution.fixLeaks(this);
        ActivityLeakSolution.releaseReferences(this);
        super.onDestroy();
    }

    // return -1 if failed
    public final int switchRequestCode(WebViewPlugin plugin, byte b) {
        // Packs the plugin's engine index into bits 16 to 23 and the plugin's own code into the
        // low byte. For index 3 and b = 5 the result is 0x030005 (196613). A negative byte, such
        // as -1, contributes 0xFF. Only the low 8 bits of the index survive the mask.
        int i = -1;
        if ((this.webView != null) && (this.webView.getPluginEngine() != null)) {
            int k = WebViewPluginEngine.getPluginIndex(plugin);
            if (k == -1) {
                if (QLog.isColorLevel())
                    QLog.d(TAG, 2, "switchRequestCode failed: pluginIndex=" + k);
            } else
                i = k << 16 & 0xFF0000 | b & 0xFF;
        }
    
        return i;
    }
    
    /**
     * Returns the packed request code, or -1 when no activity was started because the engine or
     * the plugin index is missing.
     */
    public final int pluginStartActivityForResult(WebViewPlugin plugin, Intent intent,
            byte b) {
        int id = switchRequestCode(plugin, b);
        if (id == -1) {
            if (QLog.isColorLevel())
                QLog.d(TAG, 2, "pluginStartActivityForResult not handled");
        } else {
            startActivityForResult(intent, id);
        }
        return id;
    }
    
    private boolean handlePluginResult(
            int requestCode,
            int resultCode,
            Intent intent) {
        boolean bool = false;
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);
        }
        // Reverses switchRequestCode: 0x030005 yields plugin index 3 and in-plugin code 5. Codes
        // below 65536 have index 0 and are not dispatched here.
        byte requestCodeInPlugin = (byte)(0xFF & requestCode);
        int pluginIndex = 0xFF & requestCode >> 16;
        if (pluginIndex > 0) {
            WebViewPluginEngine webViewPluginEngine = webView.getPluginEngine();
            if (webViewPluginEngine != null) {
                WebViewPlugin plugin = webViewPluginEngine.getPluginByIndex(pluginIndex, false);
                if (plugin != null) {
                    plugin.onActivityResult(intent, requestCodeInPlugin, resultCode);
                    bool = true;
                }
            }
        }
        return bool;
    }
    
    /**
     * Delivers the result to every device plugin held by the engine's "deviceapp" plugin. Returns
     * false when there is no engine or that plugin is not a DeviceWebViewProxyPlugin.
     */
    private boolean forwardToDevicePlugins(
            int requestCodeInPlugin,
            int resultCode,
            Intent intent) {
        boolean ret;
        WebViewPluginEngine webViewPluginEngine = webView.getPluginEngine();
        if (webViewPluginEngine == null) {
            ret = false;
        } else {
            WebViewPlugin plugin = webViewPluginEngine.getPluginByName("deviceapp");
            DeviceWebViewProxyPlugin proxyPlugin = null;
            if (plugin instanceof DeviceWebViewProxyPlugin) {
                proxyPlugin = (DeviceWebViewProxyPlugin)plugin;
            }
            
            if (proxyPlugin != null) {
                for (DeviceWebViewPlugin innerPlugin: (List<DeviceWebViewPlugin>) proxyPlugin.getPlugins()) {
                    // The request code is narrowed to a byte, so only its low 8 bits reach the
                    // plugins.
                    innerPlugin.onActivityResult(intent, (byte)requestCodeInPlugin, resultCode);
                }
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        // Results whose code carries a plugin index go to that one plugin; all other results go to
        // every device plugin.
        boolean bRet = handlePluginResult(requestCode, resultCode, intent);
        if (!bRet) {
            bRet = forwardToDevicePlugins(requestCode, resultCode, intent);
        }
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView arg0, String url) {
        // Only qapp, tel, mailto and weixin links leave the web view; every other URL is loaded by
        // the web view itself.
        if (url == null ||
                !(url.startsWith("qapp://") || 
                        url.startsWith("tel:") || 
                        url.startsWith("mailto:") || 
                        url.startsWith("weixin://"))) {
            return false;
        }

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // A failure to start the external activity is only logged, and the URL is still reported
        // as handled.
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtility.e(TAG, "error happend:" + e.getMessage());
        }
        return true;
    }
    
    @Override
    public void onPageStarted(WebView arg0, String arg1) {
        if (QLog.isColorLevel()) {
            QLog.d("onPageStart", 2, arg0.getUrl());
        }
        
        if (showProgress) {
            showLoading();
            progressView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onPageFinished(WebView arg0, String arg1) {
        // The web view is treated as being on its first page when it has no back history.
        atFirstPage = (arg0.canGoBack() ? false : true);
        if (atFirstPage || pageState == 1) {
            this.updateTitleBar(getIntent());
        } else {
            showTitleTip(2131366922);
        }
        if (showProgress) {
            // Message 4 is posted after 500 ms when progress is shown, and right away from
            // onReceivedError.
            loadingHandler.sendEmptyMessageDelayed(4, 500L);
            progressView.setVisibility(View.GONE);
        }
        
        // The light-app script is injected only on pages reached with no back history.
        if (atFirstPage) {
            injectLightappScript();
        }
        onPageLoaded(arg0, arg1);
    }
    
    @Override
    public void onReceivedError(WebView arg0, int arg1, String arg2, String arg3) {
        loadingHandler.sendEmptyMessage(4);
    }
    
    @Override
    protected boolean handleBack() {
        // Always consumes the event: it finishes on the first page or when pageState is 1,
        // otherwise it steps back in history, or finishes if there is none.
        if ((pageState == 1) || atFirstPage) {
            finish();
        } else if (webView != null && webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
        } else {
            finish();
        }
        return true;
    }
    
    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
     
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, i + "");
        }
        
        // Key code 4 is the Back key. It is always consumed: while finishing it does nothing,
        // otherwise it goes back in history or finishes.
        boolean flag = true;
        if (i != 4) {
            flag = super.onKeyDown(i, keyevent);
        } else if (!isFinishing()) {
            if (webView != null && webView.canGoBack()) {
                webView.stopLoading();
                webView.goBack();
            } else {
                finish();
            }
        }
        return flag;
    }
    
    protected boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // The new intent reaches the device plugins as a result with request code 11 and
        // RESULT_OK.
        forwardToDevicePlugins(11, Activity.RESULT_OK, newIntent);
    }
    
    private void hideLoadingIfShown() {
        if (webView != null && webView.getX5WebViewExtension() == null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Software layering is applied only when the view has no X5 extension, on Honeycomb or
            // later.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    
    @Override
    protected void loadPage(Intent intent) {
        loadUrl(intent.getStringExtra(URL_KEY));
    }

    @Override
    protected void removeWebViewLayerType() {
        if (webView != null) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    protected boolean isHardwareAccEnabled() {
        return getIntent().getBooleanExtra(ENABLE_HARDWARE_ACC_KEY, false);
    }
    
    /**
     * Reads the nested "extras" bundle, parses its "lightapp_init" string as JSON and runs the
     * "script" value in the page. JSON parse errors and a missing "script" key are silently
     * ignored.
     */
    private void injectLightappScript() {
        Bundle bundle = getIntent().getExtras();
        bundle = bundle.getBundle("extras");
        if (bundle == null) {
            return;
        }
        String strLightappInit = bundle.getString("lightapp_init");
        if (TextUtils.isEmpty(strLightappInit)) {
            return;
        }
        
        try {
            JSONObject json = new JSONObject(strLightappInit);
            String strJs = json.getString("script");
            
            webView.callJs(strJs);
        } catch (Exception ex) {}
        
    }
}
