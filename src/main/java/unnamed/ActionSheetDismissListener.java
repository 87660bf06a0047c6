package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.tencent.device.lightapp.webViewPlugin.UIWebViewPlugin;

/**
 * The sheet closed without a choice (back key or a tap outside): the page's onclick gets type 1,
 * with the cancel position (the item count) as index.
 */
public class ActionSheetDismissListener
  implements DialogInterface.OnCancelListener
{
  final UIWebViewPlugin plugin;

  public ActionSheetDismissListener(UIWebViewPlugin paramUIWebViewPlugin)
  {
    this.plugin = paramUIWebViewPlugin;
  }

  public void onCancel(DialogInterface paramDialogInterface)
  {
    String callback = UIWebViewPlugin.getOnClickCallback(this.plugin);
    // The page gets the same answer as for the cancel button, so it cannot tell the two apart.
    if (!TextUtils.isEmpty(callback))
      this.plugin.callJs(callback, new String[] { "1", String.valueOf(UIWebViewPlugin.getItemCount(this.plugin)) });
  }
}
