/*
 * Self-rescheduling check that asks the engine to update device status. It does so only when the
 * main process is not in the background, a self uin is set and the engine reports an update is
 * due.
 */
package unnamed;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.qphone.base.util.QLog;

public class DelayedInitTask
  implements Runnable
{
  final SmartDeviceAppInterface sdai;

  public DelayedInitTask(SmartDeviceAppInterface appInterface)
  {
    this.sdai = appInterface;
  }

  public void run()
  {
    if ((!sdai.isMainProcessBackground()) && (TencentIMEngine.getSelfUin() != 0L) && (TencentIMEngine.needUpdateDeviceStatus()))
    {
      if (QLog.isColorLevel())
        QLog.d("smartdevice::app.interface", 2, "it's time to updateDeviceStatus now");
      TencentIMEngine.updateDeviceStatus();
    }
    // Reposts itself every 180000 ms, 3 minutes, and stops once the interface's handler is null.
    if (SmartDeviceAppInterface.getHandler(sdai) != null)
      SmartDeviceAppInterface.getHandler(sdai).postDelayed(this, 180000L);
  }
}
