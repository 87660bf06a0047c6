package unnamed;

import com.tencent.device.lightapp.webViewPlugin.UIWebViewPlugin;

/**
 * Builds and shows the page's action sheet on the UI thread.
 */
public class ActionSheetTask
  implements Runnable
{
  final UIWebViewPlugin plugin;
  final String json;

  public ActionSheetTask(UIWebViewPlugin paramUIWebViewPlugin, String paramString)
  {
    this.plugin = paramUIWebViewPlugin;
    this.json = paramString;
  }

  public void run()
  {
    // The JSON is passed on exactly as the page sent it. The plugin parses it and builds the
    // sheet.
    UIWebViewPlugin.accessBuildActionSheet(this.plugin, this.json);
  }
}
