/*
 * Drains the remote's list of cached command bundles and forwards each one through the plugin
 * interface's transferAsync, with a fixed call key and the remote's result callback.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.ipc.SmartDeviceIPCRemote;
import com.tencent.qphone.base.util.QLog;

public class DoPostCachedTask
  implements Runnable
{
  final SmartDeviceIPCRemote remote;

  public DoPostCachedTask(SmartDeviceIPCRemote paramSmartDeviceIPCRemote)
  {
    this.remote = paramSmartDeviceIPCRemote;
  }

  @Override
  public void run()
  {
    Bundle localBundle;
    String str;
    // The list is read again on each pass, so bundles added while the loop runs are forwarded in
    // the same drain.
    while (!SmartDeviceIPCRemote.getCachedRemoteCmds(this.remote).isEmpty())
    {
      // remove(0) takes the oldest entry first, so commands go out in the order they were cached.
      localBundle = (Bundle)SmartDeviceIPCRemote.getCachedRemoteCmds(this.remote).remove(0);
      if (localBundle != null)
        localBundle.setClassLoader(getClass().getClassLoader());
      // A null bundle is still forwarded; only its command name stays the empty string for the
      // log.
      str = "";
      if (localBundle != null)
        str = localBundle.getString("invoke_cmd");
      // Face-bitmap commands are left out of the debug log.
      if ((QLog.isColorLevel()) && (!"invokeCmdGetFaceBitmap".equals(str)))
        QLog.d("smartdevice::ipc.remote_handler", 2, "plugin->qq post to main thread DoPostCachedRemoteCmd invokeCmd:" + str + " thread:" + Thread.currentThread());
      SmartDeviceIPCRemote.getPluginInterface(this.remote).transferAsync("com.qqsmartdevice.remotecall", localBundle, SmartDeviceIPCRemote.getRemoteResultCallback(this.remote));
    }
  }
}
