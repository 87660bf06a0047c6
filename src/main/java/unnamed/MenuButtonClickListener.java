package unnamed;

import android.view.View;

import com.tencent.device.lightapp.webViewPlugin.UIWebViewPlugin;

/**
 * A tap on the title bar's menu button runs the page's showActionSheet.
 */
public class MenuButtonClickListener
  implements View.OnClickListener
{
  final UIWebViewPlugin plugin;

  public MenuButtonClickListener(UIWebViewPlugin paramUIWebViewPlugin)
  {
    this.plugin = paramUIWebViewPlugin;
  }

  public void onClick(View paramView)
  {
    // void(0) gives the javascript: URL no result, so the web view keeps the page instead of
    // showing a value.
    this.plugin.loadJavascriptUrl("javascript:window.showActionSheet();void(0)");
  }
}
