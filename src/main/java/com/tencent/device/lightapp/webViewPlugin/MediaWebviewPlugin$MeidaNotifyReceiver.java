/*
 * Receives device broadcasts and feeds mini-file transfer results into the owning plugin's
 * sendFileHelper. Only the SmartDevice_OnMiniFileTransferComplete action is acted on. Any other
 * action delivered to it, such as the product-fetch action the plugin also registers, is ignored.
 * The broadcast's cookie is mapped to a pending file id. The outcome is recorded and reported, and
 * then the pending entry for that cookie is dropped.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.qphone.base.util.QLog;

public class MediaWebviewPlugin$MeidaNotifyReceiver extends BroadcastReceiver
{
  final MediaWebviewPlugin plugin;

  protected MediaWebviewPlugin$MeidaNotifyReceiver(MediaWebviewPlugin paramMediaWebviewPlugin)
  {
    this.plugin = paramMediaWebviewPlugin;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    Bundle localBundle = paramIntent.getExtras();
    // Broadcasts without extras are ignored entirely, so no pending entry is deleted for them.
    if (paramIntent.getAction().equalsIgnoreCase("SmartDevice_OnMiniFileTransferComplete"))
      if (localBundle != null) {
        // The cookie arrives as a long and is turned into its decimal string, the form the
        // helper's lookups take; an absent cookie yields "0".
        String str1 = String.valueOf(localBundle.getLong("cookie"));
        int i = localBundle.getInt("err_code");
        String str2 = localBundle.getString("filepath");
        String str3 = localBundle.getString("fileKey2");
        if (QLog.isColorLevel()) {
          QLog.d(MediaWebviewPlugin.getLogTag(), 2, "minifiletransfercomplete, cookie:" + str1 + ", err_code:" + i + ", fileKey:" + str2);
        }

        // A cookie the helper does not know gives null, so nothing is recorded or reported for it.
        String str4 = this.plugin.sendFileHelper.getFileIdByCookie(str1);
        if (str4 != null) {
          // An err_code of 0 counts as success; any other value, including an absent code (read as
          // 0 only when missing), is passed through this comparison unchanged.
          this.plugin.sendFileHelper.addFileResult(str4, i == 0, str2, str3);
          this.plugin.sendFileHelper.reportResult(null);
        }
        // Runs whether or not the cookie matched a file id, so a completion notice always clears
        // its pending entry.
        this.plugin.sendFileHelper.deletePendingFile(str1);
      }
  }
}
