/*
 * Receiver for the process-exit broadcast. Intents with any other action, or none, are dropped
 * first. It then reads the process name list and the verify token from the extras, and returns
 * early unless both the token check and the process check pass. Only then is the action logged.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

public class ExitEventReceiver
  extends BroadcastReceiver
{
  final SmartDeviceAppInterface sdai;

  public ExitEventReceiver(SmartDeviceAppInterface sdai)
  {
    this.sdai = sdai;
  }

  public void onReceive(Context context, Intent intent)
  {
    if ((intent == null) || (!"com.tencent.process.exit".equals(intent.getAction())))
      return;
    ArrayList pkgList = intent.getExtras().getStringArrayList("procNameList");
    String token = intent.getExtras().getString("verify");
    if ((!SmartDeviceAppInterface.checkToken(this.sdai, token, pkgList)) || (!SmartDeviceAppInterface.checkProcess(this.sdai, pkgList))) {
      return;
    }
    if (QLog.isColorLevel()) {
      QLog.i("smartdevice::app.interface", 2, "exiting, action=" + intent.getAction());
    }
    if (System.currentTimeMillis() - SmartDeviceAppInterface.getLastActivityTime(this.sdai) <= 60000L) {
      return;
    }
  }
}
