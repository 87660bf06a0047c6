package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.tencent.device.lightapp.AppBaseActivity;
import com.tencent.device.lightapp.webViewPlugin.UIWebViewPlugin;

import org.json.JSONObject;

/**
 * Shows or hides the title bar's menu button for the page: {"isHide":"no"} (or no isHide) shows it,
 * any other value hides it. A tap opens the page's own action sheet (MenuButtonClickListener).
 */
public class MenuBarTask
  implements Runnable
{
  final UIWebViewPlugin plugin;
  final String params;

  public MenuBarTask(UIWebViewPlugin paramUIWebViewPlugin, String paramString)
  {
    this.plugin = paramUIWebViewPlugin;
    this.params = paramString;
  }

  public void run()
  {
    AppBaseActivity activity = this.plugin.activity;
    if ((activity == null) || (activity.isFinishing()))
      return;
    // Shown by default. Malformed params, or no isHide (opt gives null and equals throws), leave
    // it true.
    boolean show = true;
    try
    {
      show = new JSONObject(this.params).opt("isHide").equals("no");
    }
    catch (Throwable localThrowable) {}
    // If the layout has no such button, nothing changes.
    ImageView button = (ImageView)activity.findViewById(2131296716);
    if (button != null)
    {
      button.setImageResource(2130838412);
      button.setVisibility(show ? View.VISIBLE : View.GONE);
      button.setClickable(true);
      // Each run replaces the previous listener, so a tap runs showActionSheet only once.
      button.setOnClickListener(new MenuButtonClickListener(this.plugin));
    }
  }
}
