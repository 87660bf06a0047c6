/*
 * Dismisses the given dialog when one of its buttons is clicked, whichever button it was.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.lightapp.webViewPlugin.SettingActivityWebViewPlugin;
import com.tencent.mobileqq.utils.QQCustomDialog;

public class DialogDismissListener implements DialogInterface.OnClickListener
{
    final SettingActivityWebViewPlugin plugin;

    final QQCustomDialog dialog;

    public DialogDismissListener(SettingActivityWebViewPlugin plugin, QQCustomDialog dialog)
    {
        this.plugin = plugin;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id)
    {
        // The button id is ignored, so every button of the dialog simply closes it.
        dialog.dismiss();
    }
}
