package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.tencent.device.lightapp.webViewPlugin.UIWebViewPlugin;
import com.tencent.widget.ActionSheet;

/**
 * A tap on a sheet button answers the page's onclick(type, index): type 0 for an item (index from
 * 0), 1 for the cancel button (index = the item count). The sheet then closes.
 */
public class ActionSheetClickListener
  implements ActionSheet.OnButtonClickListener
{
  final UIWebViewPlugin plugin;

  public ActionSheetClickListener(UIWebViewPlugin paramUIWebViewPlugin)
  {
    this.plugin = paramUIWebViewPlugin;
  }

  public void OnClick(View paramView, int paramInt)
  {
    String callback = UIWebViewPlugin.getOnClickCallback(this.plugin);
    // Without a registered callback, the sheet still closes.
    if (!TextUtils.isEmpty(callback))
    {
      // Items hold positions below the item count, and the cancel button holds the item count
      // itself. With 3 items, 0 to 2 are items and 3 is cancel.
      String type = paramInt < UIWebViewPlugin.getItemCount(this.plugin) ? "0" : "1";
      this.plugin.callJs(callback, new String[] { type, String.valueOf(paramInt) });
    }
    // Only closes a sheet that is still showing.
    ActionSheet sheet = UIWebViewPlugin.getActionSheet(this.plugin);
    if ((sheet != null) && (sheet.isShowing()))
      sheet.dismiss();
  }
}
