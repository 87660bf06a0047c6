package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.device.R;
import com.tencent.device.activities.DeviceUnBindActivity;
import com.tencent.open.base.ToastUtil;

/**
 * Handles the unbind result broadcast. A nonzero code shows an error and keeps the screen, while
 * zero shows a success toast, sets the result and finishes.
 */
public class UnBindResultReceiver
  extends BroadcastReceiver
{
  final DeviceUnBindActivity activity;
  
  private UnBindResultReceiver(DeviceUnBindActivity paramDeviceUnBindActivity)
  {
    this.activity = paramDeviceUnBindActivity;
  }
  
  // The second parameter is unused; it only makes this constructor reachable from outside.
  public UnBindResultReceiver(DeviceUnBindActivity paramDeviceUnBindActivity, UnbindSpanClickListener paramUnbindSpanClickListener)
  {
    this(paramDeviceUnBindActivity);
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // Results for other devices are left alone.
    if (paramIntent.getLongExtra("deviceopdin", 0L) != DeviceUnBindActivity.getDeviceInfo(this.activity).din) {
      return;
    }
    // The progress dialog is hidden before the action is checked; it exists only once unbind was
    // clicked here.
    if ((!this.activity.isFinishing()) && (DeviceUnBindActivity.getProgressDialog(this.activity) != null) && (DeviceUnBindActivity.getProgressDialog(this.activity).isShowing())) {
      DeviceUnBindActivity.getProgressDialog(this.activity).dismiss();
    }
    if (paramIntent.getAction().equalsIgnoreCase("SmartDevice_DeviceUnBindRst"))
    {
      if (paramIntent.getExtras().getInt("deviceoprstcode") != 0)
      {
        DeviceUnBindActivity.showConfirmDialog(this.activity, this.activity.getString(R.string.unbind_error));
      }
      else
      {
        ToastUtil.getInstance().showToast(this.activity.getString(R.string.unbind_success));
        // -1 is Activity.RESULT_OK, which tells the caller the device was unbound.
        this.activity.setResult(-1);
        this.activity.finish();
      }
    }
  }
}
