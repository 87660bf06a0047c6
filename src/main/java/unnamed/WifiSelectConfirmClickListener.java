/*
 * Confirm button of the Wi-Fi confirm dialog. It selects the network captured when this listener
 * was built, then dismisses the activity's dialog and clears the activity's reference to it.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.activities.DeviceWifiSelectActivity;
import com.tencent.device.utils.WifiInfoEntity;
import com.tencent.mobileqq.utils.QQCustomDialog;

public class WifiSelectConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final DeviceWifiSelectActivity activity;
  final WifiInfoEntity wifiInfo;
  
  public WifiSelectConfirmClickListener(DeviceWifiSelectActivity paramDeviceWifiSelectActivity, WifiInfoEntity paramWifiInfoEntity)
  {
    this.activity = paramDeviceWifiSelectActivity;
    this.wifiInfo = paramWifiInfoEntity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Selection runs before the dialog closes, so selectWifi still finds the activity's dialog
    // reference set.
    DeviceWifiSelectActivity.selectWifi(this.activity, this.wifiInfo);
    DeviceWifiSelectActivity.getDialog(this.activity).dismiss();
    DeviceWifiSelectActivity.setDialog(this.activity, (QQCustomDialog)null);
  }
}
