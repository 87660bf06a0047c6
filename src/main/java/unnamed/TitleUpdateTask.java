package unnamed;

import com.tencent.device.lightapp.webViewPlugin.UIWebViewPlugin;

/**
 * Sets the page's title on the UI thread (cut to 16 characters by the activity).
 */
public class TitleUpdateTask
  implements Runnable
{
  final UIWebViewPlugin plugin;
  final String title;

  public TitleUpdateTask(UIWebViewPlugin paramUIWebViewPlugin, String paramString)
  {
    this.plugin = paramUIWebViewPlugin;
    this.title = paramString;
  }

  public void run()
  {
    // This runs later on the UI thread, so the activity may be gone or finishing by then; a null
    // title changes nothing.
    if ((this.plugin.activity != null) && (!this.plugin.activity.isFinishing()) && (this.title != null))
      this.plugin.activity.setTitle(this.title);
  }
}
