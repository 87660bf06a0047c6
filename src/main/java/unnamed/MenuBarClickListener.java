/*
 * On each menu-bar click, loads a JavaScript URL into the device-square activity that calls the
 * page's showActionSheet function. The clicked view is ignored.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceSquareActivity;

public class MenuBarClickListener
  implements View.OnClickListener
{
  final DeviceSquareActivity activity;
  
  public MenuBarClickListener(DeviceSquareActivity paramDeviceSquareActivity)
  {
    this.activity = paramDeviceSquareActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    DeviceSquareActivity.loadUrl(this.activity, "javascript:window.showActionSheet();void(0)");
  }
}
