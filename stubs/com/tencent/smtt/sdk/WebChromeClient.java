// Stand-in for the X5 browser SDK's WebChromeClient: the browser-chrome callbacks the X5 WebView
// stand-in passes on from its inner android.webkit view; the defaults do what the system does.
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onConsoleMessage(ConsoleMessage message) {
        return false;
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(quota);
    }

    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
            long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(quota);
    }

    public View getVideoLoadingProgressView() {
        return null;
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    public void onHideCustomView() {
    }

    // No chooser by default: the page gets no file.
    public void openFileChooser(ValueCallback<android.net.Uri> callback, String acceptType, String capture) {
        callback.onReceiveValue(null);
    }
}
