/*
 * Adds a command bundle to the remote's cache and then asks the remote to post the cached
 * commands. The cache is drained oldest-first by DoPostCachedTask.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.ipc.SmartDeviceIPCRemote;
import com.tencent.qphone.base.util.QLog;

public class MainThreadInvokeTask
  implements Runnable
{
  final SmartDeviceIPCRemote remote;
  final Bundle params;

  public MainThreadInvokeTask(SmartDeviceIPCRemote paramSmartDeviceIPCRemote, Bundle paramBundle)
  {
    this.remote = paramSmartDeviceIPCRemote;
    this.params = paramBundle;
  }

  @Override
  public void run()
  {
    if (QLog.isColorLevel())
      QLog.d("smartdevice::ipc.remote_handler", 2, "mCachedRemoteCmd.add(params) post add cmd");
    // The add comes before the post so that this bundle is part of the drain it starts.
    SmartDeviceIPCRemote.getCachedRemoteCmds(this.remote).add(this.params);
    this.remote.postCachedRemoteCmds();
  }
}
