package unnamed;

import com.tencent.device.lightapp.AppViewBaseActivity;
import com.tencent.device.lightapp.webViewPlugin.UIWebViewPlugin;

/**
 * Applies a page's setTitlebar on the UI thread: the title (when given) and the title bar's
 * colours. backType is kept as the page sent it; the title bar has one kind of back button.
 */
public class TitlebarUpdateTask
  implements Runnable
{
  final UIWebViewPlugin plugin;
  final String title;
  final int backType;
  final String backgroundColor;
  final String foregroundColor;
  final boolean statusBarDarkMode;
  final String statusBarColor;

  public TitlebarUpdateTask(UIWebViewPlugin paramUIWebViewPlugin, String paramString1, int paramInt, String paramString2, String paramString3, boolean paramBoolean, String paramString4)
  {
    this.plugin = paramUIWebViewPlugin;
    this.title = paramString1;
    this.backType = paramInt;
    this.backgroundColor = paramString2;
    this.foregroundColor = paramString3;
    this.statusBarDarkMode = paramBoolean;
    this.statusBarColor = paramString4;
  }

  public void run()
  {
    AppViewBaseActivity activity = UIWebViewPlugin.getViewActivity(this.plugin);
    // The activity may have closed between the page's request and this run.
    if ((activity == null) || (activity.isFinishing()))
      return;
    // A null title keeps the current one; the colours are applied regardless.
    if (this.title != null)
      activity.setTitle(this.title);
    // The colour strings pass through exactly as the page sent them; parsing and empty values are
    // up to applyColorStrings.
    activity.applyColorStrings(this.backgroundColor, this.foregroundColor, this.statusBarDarkMode, this.statusBarColor);
  }
}
