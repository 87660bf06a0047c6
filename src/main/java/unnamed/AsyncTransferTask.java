/*
 * Runs one command for the async path of SmartDeviceIpcStub on whatever thread runs it. It hands
 * the cmd and bundle to the IPC remote of the service's app interface and drops the returned
 * bundle.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.ipc.QQSmartDeviceService;
import com.tencent.qphone.base.util.QLog;

class AsyncTransferTask
  implements Runnable
{
  final SmartDeviceIpcStub binder;
  final Bundle bundle;
  final String cmd;

  AsyncTransferTask(SmartDeviceIpcStub paramSmartDeviceIpcStub, Bundle paramBundle, String paramString)
  {
    this.binder = paramSmartDeviceIpcStub;
    this.bundle = paramBundle;
    this.cmd = paramString;
  }

  @Override
  public void run()
  {
    // A null bundle, or a missing app interface or IPC remote, ends the task with nothing done and
    // no log.
    if (this.bundle != null)
    {
      // The class loader is set before the bundle is read, so classes in it unmarshal with this
      // app's loader.
      this.bundle.setClassLoader(getClass().getClassLoader());
      if ((QQSmartDeviceService.getAppInterface(this.binder.service) != null) && (QQSmartDeviceService.getAppInterface(this.binder.service).getIpcRemote() != null))
      {
        try
        {
          QQSmartDeviceService.getAppInterface(this.binder.service).getIpcRemote().handleRemoteCmd(this.cmd, this.bundle);
        }
        catch (Exception localException)
        {
          // Exceptions go no further than this task; they are logged only when color-level logging
          // is on.
          if (QLog.isColorLevel())
            QLog.e("smartdevice::ipc.service", 2, "QQSmartDeviceService::transferAsync exception: " + localException.toString());
        }
      }
    }
  }
}
