/*
 * Watches for the device login broadcast while the share-confirm screen is open. A nonzero login
 * code shows an error toast and closes the screen, while success leaves the screen open. In both
 * cases the receiver then unregisters itself once through the activity's loginReceiver field.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.device.R;
import com.tencent.device.activities.DeviceShareConfirmActivity;
import com.tencent.open.base.ToastUtil;
import com.tencent.qphone.base.util.QLog;

public class LoginReceiver
  extends BroadcastReceiver
{
  final DeviceShareConfirmActivity activity;
  
  private LoginReceiver(DeviceShareConfirmActivity paramDeviceShareConfirmActivity)
  {
    this.activity = paramDeviceShareConfirmActivity;
  }
  
  // The second parameter is unused; it only makes this constructor reachable from outside.
  public LoginReceiver(DeviceShareConfirmActivity paramDeviceShareConfirmActivity, ShareHeaderClickListener paramShareHeaderClickListener)
  {
    this(paramDeviceShareConfirmActivity);
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if (paramIntent.getAction().equalsIgnoreCase("SmartDevice_login"))
    {
      int i = paramIntent.getExtras().getInt("logincode");
      if (QLog.isColorLevel()) {
        QLog.d(DeviceShareConfirmActivity.TAG, 2, "ondevice login,resultCode=" + i);
      }
      if (i != 0)
      {
        ToastUtil.getInstance().showToast(this.activity.getString(R.string.get_share_login_error), 1);
        this.activity.finish();
      }
      // This runs for success and failure alike. Nulling the field keeps a later call from
      // unregistering the same receiver twice.
      if (this.activity.loginReceiver != null)
      {
        this.activity.unregisterReceiver(this.activity.loginReceiver);
        this.activity.loginReceiver = null;
      }
    }
  }
}
