// Stand-in for the X5 browser SDK's WebView: a FrameLayout around an android.webkit.WebView that it
// hands every call on to, so pages really load. The X5 clients set here are adapted onto the inner
// view: its WebViewClient passes URL interception (shouldOverrideUrlLoading), page start/finish and
// errors to the X5 WebViewClient, its WebChromeClient passes titles, console messages, alerts, the
// file chooser and full-screen video to the X5 WebChromeClient, each with this view as the WebView.
// A "javascript:" URL runs its script in the current page (evaluateJavascript) instead of
// navigating. The view keeps every URL it is asked to load, in order (getLoadedUrls); under
// Robolectric the inner view records them too and runs no script.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebView extends FrameLayout {
    private final android.webkit.WebView webView;
    private final WebSettings settings;
    private final List<String> loadedUrls = Collections.synchronizedList(new ArrayList<String>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new android.webkit.WebView(context);
        addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(webView.getSettings());
        // Without an X5 client, navigation stays in this view.
        webView.setWebViewClient(new ClientAdapter());
    }

    // The view that draws the page (X5 hands out its inner view the same way).
    public android.webkit.WebView getView() {
        return webView;
    }

    // No X5 core here: the system web view does the work.
    public Object getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        return settings;
    }

    // The URLs this view was asked to load, in order, "javascript:" ones included.
    public List<String> getLoadedUrls() {
        synchronized (loadedUrls) {
            return new ArrayList<String>(loadedUrls);
        }
    }

    public void loadUrl(final String url) {
        if (url == null) {
            return;
        }
        loadedUrls.add(url);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadOnMain(url);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadOnMain(url);
                }
            });
        }
    }

    private void loadOnMain(String url) {
        if (url.startsWith("javascript:")) {
            webView.evaluateJavascript(url.substring("javascript:".length()), null);
        } else {
            webView.loadUrl(url);
        }
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void reload() {
        webView.reload();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void destroy() {
        removeView(webView);
        webView.destroy();
    }

    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        webView.setBackgroundColor(color);
    }

    // Touches and long presses land on the inner view, so their listeners go there.
    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        webView.setOnLongClickListener(listener);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        webView.setOnTouchListener(listener);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    // Old system web views needed this for network notifications; nothing to do now.
    public static void enablePlatformNotifications() {
    }

    public void setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
        webView.setWebViewClient(new ClientAdapter());
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        this.webChromeClient = client;
        webView.setWebChromeClient(client == null ? null : new ChromeAdapter());
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    private class ClientAdapter extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return webViewClient != null && webViewClient.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            if (webViewClient != null) {
                webViewClient.onPageStarted(WebView.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            if (webViewClient != null) {
                webViewClient.onPageFinished(WebView.this, url);
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            if (webViewClient != null) {
                webViewClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        }
    }

    private class ChromeAdapter extends android.webkit.WebChromeClient {
        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            webChromeClient.onReceivedTitle(WebView.this, title);
        }

        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage message) {
            return webChromeClient.onConsoleMessage(new com.tencent.smtt.export.external.interfaces.ConsoleMessage(
                    message.message(), message.sourceId(), message.lineNumber()));
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, final android.webkit.JsResult result) {
            return webChromeClient.onJsAlert(WebView.this, url, message, new com.tencent.smtt.export.external.interfaces.JsResult() {
                @Override
                public void confirm() {
                    result.confirm();
                }

                @Override
                public void cancel() {
                    result.cancel();
                }
            });
        }

        @Override
        public void onShowCustomView(View view, final android.webkit.WebChromeClient.CustomViewCallback callback) {
            webChromeClient.onShowCustomView(view, new com.tencent.smtt.export.external.interfaces.IX5WebChromeClient.CustomViewCallback() {
                @Override
                public void onCustomViewHidden() {
                    callback.onCustomViewHidden();
                }
            });
        }

        @Override
        public void onHideCustomView() {
            webChromeClient.onHideCustomView();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return webChromeClient.getVideoLoadingProgressView();
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> filePathCallback,
                android.webkit.WebChromeClient.FileChooserParams params) {
            String[] types = params == null ? null : params.getAcceptTypes();
            String acceptType = types != null && types.length > 0 ? types[0] : "";
            String capture = params != null && params.isCaptureEnabled() ? "camera" : "";
            webChromeClient.openFileChooser(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
                }
            }, acceptType, capture);
            return true;
        }
    }
}
