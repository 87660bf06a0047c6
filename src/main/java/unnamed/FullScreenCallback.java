package unnamed;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.device.lightapp.webViewPlugin.UIWebViewPlugin;

/**
 * Runs once the screen went in or out of full screen: the page is laid out again for its new size.
 */
public class FullScreenCallback
  implements Runnable
{
  final UIWebViewPlugin plugin;

  public FullScreenCallback(UIWebViewPlugin paramUIWebViewPlugin)
  {
    this.plugin = paramUIWebViewPlugin;
  }

  public void run()
  {
    // The runtime or its web view may be gone by the time this runs. Nothing is laid out then.
    CustomWebView webView = this.plugin.mRuntime == null ? null : this.plugin.mRuntime.getWebView();
    if (webView != null)
      webView.requestLayout();
  }
}
