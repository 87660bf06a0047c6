// Stand-in for the host app's in-app browser: an Activity that loads the "url" extra in Android's
// WebView.
package com.tencent.mobileqq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class QQBrowserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
