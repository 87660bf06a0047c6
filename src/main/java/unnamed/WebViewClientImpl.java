package unnamed;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.device.superav.ui.CloudVideoWebView;
import com.tencent.mobileqq.webview.swift.WebViewPluginEngine;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Keeps the player page's own navigation in the view, hands its bridge calls to the plugin engine
 * and logs when it has loaded.
 */
public class WebViewClientImpl extends WebViewClient
{
	final CloudVideoWebView view;

	public WebViewClientImpl(CloudVideoWebView view)
	{
		this.view = view;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url)
	{
		// The page's bridge calls (jsbridge://deviceapp/...) go to the view's plugin engine.
		WebViewPluginEngine engine = webView instanceof CustomWebView ? ((CustomWebView) webView).getPluginEngine() : null;
		// False when the view has no plugin engine or the engine does not take the URL; the web
		// view then loads the URL itself.
		return engine != null && engine.handleRequest(url);
	}

	@Override
	public void onPageFinished(WebView webView, String url)
	{
		super.onPageFinished(webView, url);
		// The message is only built when colour-level logging is on.
		if (QLog.isColorLevel())
		{
			QLog.d("CloudVideoWebView", 2, "player page loaded: " + url);
		}
	}
}
