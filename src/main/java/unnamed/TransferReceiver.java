/*
 * Reports the result of a device transfer request and closes the transfer-friend screen only on
 * success. The toast text comes from the broadcast's Msg extra when that is non-empty. Otherwise a
 * built-in success or failure string is used.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.device.R;
import com.tencent.device.activities.DeviceTransferFriendActivity;
import com.tencent.open.base.ToastUtil;

public class TransferReceiver
  extends BroadcastReceiver
{
  final DeviceTransferFriendActivity activity;
  
  public TransferReceiver(DeviceTransferFriendActivity paramDeviceTransferFriendActivity)
  {
    this.activity = paramDeviceTransferFriendActivity;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // The action match here is case-sensitive, unlike the login and device-list receivers, which
    // ignore case.
    if (paramIntent.getAction().equals("On_Device_Transfer_Request"))
    {
      int i = paramIntent.getExtras().getInt("deviceoprstcode");
      // The result carries the request's sequence number under deviceopdin, not the device, so
      // every transfer result is taken as the answer to this screen's request.
      if (paramIntent.getExtras() != null)
      {
        String str = paramIntent.getExtras().getString("Msg");
        if (TextUtils.isEmpty(str))
        {
          if (i == 0) {
            str = this.activity.getResources().getString(R.string.device_transfer_success);
          } else {
            // For a failure code such as 3, that number is formatted into the failed-transfer
            // string, so the toast shows the code.
            str = String.format(this.activity.getResources().getString(R.string.device_transfer_failed), new Object[] { Integer.valueOf(i) });
          }
        }
        ToastUtil.getInstance().showToast(str);
        // A failed transfer keeps the screen open after the toast.
        if (i == 0) {
          this.activity.finish();
        }
      }
    }
  }
}
