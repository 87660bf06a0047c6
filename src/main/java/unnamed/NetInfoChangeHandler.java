/*
 * Turns network change events into two calls on the IPC remote. Gaining Wi-Fi from mobile or from
 * no network calls onWifiConnected. Losing Wi-Fi to mobile or to none calls onWifiLost. Changes
 * between mobile and no network do nothing.
 */
package unnamed;

import com.tencent.device.ipc.SmartDeviceIPCRemote;
import com.tencent.mobileqq.msf.sdk.handler.INetInfoHandler;

public class NetInfoChangeHandler
  implements INetInfoHandler
{
  final SmartDeviceIPCRemote remote;

  public NetInfoChangeHandler(SmartDeviceIPCRemote paramSmartDeviceIPCRemote)
  {
    this.remote = paramSmartDeviceIPCRemote;
  }

  public void onNetMobile2None()
  {
  }

  public void onNetMobile2Wifi(String paramString)
  {
    this.remote.onWifiConnected();
  }

  public void onNetNone2Mobile(String paramString)
  {
  }

  public void onNetNone2Wifi(String paramString)
  {
    this.remote.onWifiConnected();
  }

  public void onNetWifi2Mobile(String paramString)
  {
    this.remote.onWifiLost();
  }

  public void onNetWifi2None()
  {
    this.remote.onWifiLost();
  }
}
