/*
 * Receives broadcasts for the owning plugin: when a product-fetch result arrives with extras, it
 * starts a device scan on result code 0, then clears the fetcher's pending JSON whatever the code.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class JumperWebviewPlugin$UINotifyReceiver extends BroadcastReceiver
{
  final JumperWebviewPlugin plugin;

  protected JumperWebviewPlugin$UINotifyReceiver(JumperWebviewPlugin paramJumperWebviewPlugin)
  {
    this.plugin = paramJumperWebviewPlugin;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    Bundle localBundle = paramIntent.getExtras();
    if (paramIntent.getAction().equalsIgnoreCase("SmartDevice_ProductFetchRst"))
      if (localBundle != null)
      {
        if (localBundle.getInt("deviceoprstcode") == 0)
          this.plugin.productFetcher.launchDeviceScan();
        this.plugin.productFetcher.json = null;
      }
  }
}
