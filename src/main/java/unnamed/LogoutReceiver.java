/*
 * Calls onLogout on the IPC remote when an account-ending broadcast arrives. The six accepted
 * actions are logout, account changed, kicked, forced logout, LOGOUT, and an EXIT action named
 * after this app's package. A null intent or action, or any other action, is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.device.ipc.SmartDeviceIPCRemote;

public class LogoutReceiver extends BroadcastReceiver
{
  final SmartDeviceIPCRemote remote;

  public LogoutReceiver(SmartDeviceIPCRemote paramSmartDeviceIPCRemote)
  {
    this.remote = paramSmartDeviceIPCRemote;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if (paramIntent != null)
    {
      String str = paramIntent.getAction();
      if ((str != null) && ((str.equals("com.tencent.tim.intent.logout")) || (str.equals("com.tencent.tim.account.ACCOUNT_CHANGED")) || (str.equals("com.tencent.tim.account.ACCOUNT_KICKED")) || (str.equals("com.tencent.tim.account.FORCE_LOGOUT")) || (str.equals("com.tencent.tim.account.EXIT_" + this.remote.appInterface.getApplication().getPackageName())) || (str.equals("com.tencent.tim.account.LOGOUT"))))
        this.remote.onLogout();
    }
  }
}
