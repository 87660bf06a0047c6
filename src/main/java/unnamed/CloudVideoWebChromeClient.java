/*
 * Chrome client for the cloud video web view whose only effect is a log line with each title the
 * page reports, written only when QLog's color level is on.
 */
package unnamed;

import com.tencent.device.superav.ui.CloudVideoWebView;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * The player page's title, logged when the page has it.
 */
public class CloudVideoWebChromeClient extends WebChromeClient
{
	final CloudVideoWebView view;

	public CloudVideoWebChromeClient(CloudVideoWebView view)
	{
		this.view = view;
	}

	@Override
	public void onReceivedTitle(WebView webView, String title)
	{
		if (QLog.isColorLevel())
		{
			QLog.d("CloudVideoWebView", 2, "player page: " + title);
		}
	}
}
