/*
 * Dismisses the unbind screen's confirm dialog for whichever button it is bound to. The dialog
 * passed in and the button index are both ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.activities.DeviceUnBindActivity;

public class UnbindDialogListener
  implements DialogInterface.OnClickListener
{
  final DeviceUnBindActivity activity;
  
  public UnbindDialogListener(DeviceUnBindActivity paramDeviceUnBindActivity)
  {
    this.activity = paramDeviceUnBindActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DeviceUnBindActivity.getConfirmDialog(this.activity).dismiss();
  }
}
