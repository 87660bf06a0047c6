package unnamed;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.device.lightapp.webViewPlugin.UIWebViewPlugin;

/**
 * The page's goBack: one page back in the web view, or the screen closes when there is none.
 */
public class GoBackTask
  implements Runnable
{
  final UIWebViewPlugin plugin;

  public GoBackTask(UIWebViewPlugin paramUIWebViewPlugin)
  {
    this.plugin = paramUIWebViewPlugin;
  }

  public void run()
  {
    CustomWebView webView = this.plugin.mRuntime == null ? null : this.plugin.mRuntime.getWebView();
    if ((webView != null) && (webView.canGoBack()))
    {
      // The current load is stopped first so that it does not race the step back.
      webView.stopLoading();
      webView.goBack();
    }
    else if ((this.plugin.activity != null) && (!this.plugin.activity.isFinishing()))
    {
      this.plugin.activity.finish();
    }
  }
}
