/*
 * Passes the "path" extra of a SmartDevice_Comment_Capture broadcast to the plugin's current
 * comment dialog. It ignores the broadcast when no dialog is set or the action differs; the action
 * is compared without regard to case.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VideoNotifyReceiver extends BroadcastReceiver
{
  final VideoActivityWebViewPlugin plugin;
  protected VideoNotifyReceiver(VideoActivityWebViewPlugin this$0)
  {
    this.plugin = this$0;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    intent.getExtras();
    String action = intent.getAction();
    if (action.equalsIgnoreCase("SmartDevice_Comment_Capture")&&VideoActivityWebViewPlugin.getCommentDialog(plugin)!=null) {
        VideoActivityWebViewPlugin.getCommentDialog(plugin).loadCapture(intent.getStringExtra("path"));
    }
  }
}
