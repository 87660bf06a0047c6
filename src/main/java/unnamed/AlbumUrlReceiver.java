/*
 * Hands an album address from a broadcast on to the plug-in, which sends it to the device; a null
 * intent, any other action or an empty address is dropped.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.device.lightapp.webViewPlugin.SmartDeviceWebviewPlugin;

/**
 * "send_album_url_to_device": an album address (extra "url") to hand to the device page.
 */
public class AlbumUrlReceiver
  extends BroadcastReceiver
{
  final SmartDeviceWebviewPlugin plugin;

  public AlbumUrlReceiver(SmartDeviceWebviewPlugin paramSmartDeviceWebviewPlugin)
  {
    this.plugin = paramSmartDeviceWebviewPlugin;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if ((paramIntent == null) || (!"send_album_url_to_device".equals(paramIntent.getAction())))
      return;
    String url = paramIntent.getStringExtra("url");
    // An empty or missing "url" extra is skipped, so the plug-in is never given null.
    if (!TextUtils.isEmpty(url))
      this.plugin.sendQZoneAlbumToDevice(url);
  }
}
