/*
 * Opens the plugin's share sheet with values captured at construction; it is built as a Runnable
 * so it can be posted and run later.
 */
package unnamed;

import com.tencent.device.lightapp.webViewPlugin.JumperWebviewPlugin;

import org.json.JSONObject;

public class JumperLaunchRunnable
  implements Runnable
{
  final JumperWebviewPlugin plugin;
  /**
   * A value of 1 makes the first argument of showShareSheet true, and any other value makes it
   * false.
   */
  final int mode;
  final String title;
  final String summary;
  final String url;
  final String tag;
  /**
   * Share options that must not be null; only shortenUrl is read here.
   */
  final JSONObject params;
  
  public JumperLaunchRunnable(JumperWebviewPlugin paramJumperWebviewPlugin, int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, JSONObject paramJSONObject)
  {
    this.plugin = paramJumperWebviewPlugin;
    this.mode = paramInt;
    this.title = paramString1;
    this.summary = paramString2;
    this.url = paramString3;
    this.tag = paramString4;
    this.params = paramJSONObject;
  }
  
  public void run()
  {
    // shortenUrl defaults to true, so links are shortened unless params sets it to false.
    JumperWebviewPlugin.getShareMsgHelper(this.plugin).showShareSheet(this.mode == 1, this.title, this.summary, this.url, this.tag, this.params.optBoolean("shortenUrl", true));
  }
}
