/*
 * Binder stub that lets another process send commands into this service's IPC remote. transfer
 * calls handleRemoteCmd at once and returns its bundle. transferAsync posts an AsyncTransferTask
 * to the service's handler.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.ipc.QQSmartDeviceService;

import cooperation.smartdevice.ipc.ISmartDeviceService;

public class SmartDeviceIpcStub extends ISmartDeviceService.Stub
{
  final QQSmartDeviceService service;

  public SmartDeviceIpcStub(QQSmartDeviceService paramQQSmartDeviceService)
  {
    this.service = paramQQSmartDeviceService;
  }

  public Bundle transfer(String paramString, Bundle paramBundle)
  {
    Bundle localBundle = null;
    // A null request bundle returns null without reaching the remote.
    if (paramBundle != null)
    {
      // The class loader is set on the request before it is read, and on the reply before it is
      // returned.
      paramBundle.setClassLoader(getClass().getClassLoader());
      if ((QQSmartDeviceService.getAppInterface(this.service) != null) && (QQSmartDeviceService.getAppInterface(this.service).getIpcRemote() != null))
        localBundle = QQSmartDeviceService.getAppInterface(this.service).getIpcRemote().handleRemoteCmd(paramString, paramBundle);
      if (localBundle != null)
        localBundle.setClassLoader(getClass().getClassLoader());
    }
    return localBundle;
  }

  public void transferAsync(String paramString, Bundle paramBundle)
  {
    // AsyncTransferTask takes the bundle before the command, unlike this method's parameter order.
    QQSmartDeviceService.getHandler(this.service).post(new AsyncTransferTask(this, paramBundle, paramString));
  }
}
