package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.tencent.device.lightapp.webViewPlugin.UIWebViewPlugin;
import com.tencent.widget.ActionSheet;

/**
 * A tap on a radio item of the sheet answers the page's onclick(0, index) and closes the sheet.
 */
public class ActionSheetItemListener
  implements ActionSheet.OnItemListener
{
  final UIWebViewPlugin plugin;

  public ActionSheetItemListener(UIWebViewPlugin paramUIWebViewPlugin)
  {
    this.plugin = paramUIWebViewPlugin;
  }

  public void onItemSelected(View paramView, int paramInt)
  {
    // A radio item always answers with type 0 and its position.
    String callback = UIWebViewPlugin.getOnClickCallback(this.plugin);
    if (!TextUtils.isEmpty(callback))
      this.plugin.callJs(callback, new String[] { "0", String.valueOf(paramInt) });
    // Only closes a sheet that is still showing.
    ActionSheet sheet = UIWebViewPlugin.getActionSheet(this.plugin);
    if ((sheet != null) && (sheet.isShowing()))
      sheet.dismiss();
  }
}
