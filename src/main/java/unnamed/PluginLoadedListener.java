/*
 * Called when loading of the smart-device plugin interface finishes. On success it stores the
 * interface, starts the proxy service and flushes the commands that were cached while it loaded.
 */
package unnamed;

import com.tencent.device.ipc.SmartDeviceIPCRemote;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;
import com.tencent.qphone.base.util.QLog;

public class PluginLoadedListener
  implements PluginInterfaceHelper.OnPluginInterfaceLoadedListener
{
  final SmartDeviceIPCRemote remote;

  public PluginLoadedListener(SmartDeviceIPCRemote paramSmartDeviceIPCRemote)
  {
    this.remote = paramSmartDeviceIPCRemote;
  }

  public void onPluginInterfaceLoaded(PluginInterface paramPluginInterface)
  {
    // The loading flag is cleared before the null check, so a failed load still ends the loading
    // state.
    SmartDeviceIPCRemote.setLoadingPlugin(this.remote, false);
    if (paramPluginInterface != null)
    {
      SmartDeviceIPCRemote.setPluginInterface(this.remote, paramPluginInterface);
      SmartDeviceIPCRemote.startProxyService(this.remote);
      this.remote.postCachedRemoteCmds();
      if (QLog.isColorLevel())
        QLog.d("smartdevice::ipc.remote_handler", 2, "onPluginInterfaceLoaded success");
    }
    else if (QLog.isColorLevel())
    {
      QLog.d("smartdevice::ipc.remote_handler", 2, "onPluginInterfaceLoaded called, but Interface is null");
    }
  }
}
