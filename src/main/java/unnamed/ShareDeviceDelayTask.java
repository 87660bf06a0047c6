package unnamed;

import com.tencent.device.lightapp.webViewPlugin.SmartDeviceWebviewPlugin;

/**
 * Runs a second after shareDevice when the share limit was not yet known: fetches it from the
 * server for the next share (no page callback).
 */
public class ShareDeviceDelayTask
  implements Runnable
{
  final SmartDeviceWebviewPlugin plugin;

  public ShareDeviceDelayTask(SmartDeviceWebviewPlugin paramSmartDeviceWebviewPlugin)
  {
    this.plugin = paramSmartDeviceWebviewPlugin;
  }

  public void run()
  {
    // A nonzero count means the limit has arrived in the meantime, so nothing is fetched.
    if (SmartDeviceWebviewPlugin.getShareLimitCount(this.plugin) == 0)
      this.plugin.getDeviceShareLimit("{}");
  }
}
