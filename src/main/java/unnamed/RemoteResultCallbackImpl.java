/*
 * Result callback for async remote calls made by the IPC remote. Result bundles passed to
 * onCallback are not acted on.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.ipc.SmartDeviceIPCRemote;
import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

public class RemoteResultCallbackImpl extends RemoteResultCallback
{
  final SmartDeviceIPCRemote remote;

  public RemoteResultCallbackImpl(SmartDeviceIPCRemote paramSmartDeviceIPCRemote)
  {
    this.remote = paramSmartDeviceIPCRemote;
  }

  public void onCallback(Bundle paramBundle)
  {
  }
}
