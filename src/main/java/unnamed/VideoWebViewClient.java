/*
 * Web view client for the activity's embedded page. It routes navigations through the view's
 * plugin engine and hides the page on load errors for public devices.
 */
package unnamed;

import android.os.Build;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.device.av.VideoActivity;
import com.tencent.mobileqq.webview.swift.WebViewPluginEngine;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class VideoWebViewClient extends WebViewClient {

	final VideoActivity act;
	public VideoWebViewClient(VideoActivity act) {
		this.act = act;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String s) {
		boolean flag = true;
		// about:blank loads normally on API 11 and later (false) but is blocked on older versions
		// (true).
		if((s.equals("about:blank;")) || (s.equals("about:blank"))) {
			if (Build.VERSION.SDK_INT >= 11) {
				flag = false ;
			}
		}else {//invoke plugin
			try
			{
				CustomWebView custom = (CustomWebView)webview;
				WebViewPluginEngine enginew = custom.getPluginEngine();
				// A URL the engine handles is consumed; unhandled file, data, http and https URLs
				// go to handleEvent, and are not consumed when there is no engine.
				if(enginew!=null && enginew.handleRequest(s)) {
					return flag;
				}else if ((s.startsWith("file://")) || (s.startsWith("data:")) || (s.startsWith("http://")) || (s.startsWith("https://")))  {
					return enginew != null && enginew.handleEvent(s, 16L, null);
				}
			}catch(RuntimeException exception) {}
			flag = super.shouldOverrideUrlLoading(webview, s);
		}

		return flag;
	}

	 @Override
	 public void onReceivedError(WebView webview, int i, String s, String s1)
	 {
	        super.onReceivedError(webview, i, s, s1);
	        if(act.isPublicDevice) {
	            // Only public devices hide the view; other devices keep showing the error page.
	            act.webView.setVisibility(4);
	        }
	 }

}
