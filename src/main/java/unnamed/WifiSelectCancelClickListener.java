/*
 * Cancel button of the Wi-Fi confirm dialog. It dismisses the dialog the activity holds and then
 * sets that reference to null, so the activity no longer points at a closed dialog. No network is
 * selected.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.activities.DeviceWifiSelectActivity;
import com.tencent.mobileqq.utils.QQCustomDialog;

public class WifiSelectCancelClickListener
  implements DialogInterface.OnClickListener
{
  final DeviceWifiSelectActivity activity;
  
  public WifiSelectCancelClickListener(DeviceWifiSelectActivity paramDeviceWifiSelectActivity)
  {
    this.activity = paramDeviceWifiSelectActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DeviceWifiSelectActivity.getDialog(this.activity).dismiss();
    DeviceWifiSelectActivity.setDialog(this.activity, (QQCustomDialog)null);
  }
}
