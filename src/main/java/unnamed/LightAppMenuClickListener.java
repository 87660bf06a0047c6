/*
 * Handles a click on the light-app menu button. It tells the presenter that settings were chosen
 * and then reports the event with the device's din and product id.
 */
package unnamed;

import android.view.View;

import com.tencent.device.lightapp.LightAppActivity;
import com.tencent.device.utils.SmartDeviceReport;

public class LightAppMenuClickListener
  implements View.OnClickListener
{
  final LightAppActivity activity;
  
  public LightAppMenuClickListener(LightAppActivity paramLightAppActivity)
  {
    this.activity = paramLightAppActivity;
  }
  
  public void onClick(View paramView)
  {
    this.activity.presenter.onSettingClicked();
    // The report reads deviceInfo, so that field must be set on the activity before the click.
    SmartDeviceReport.report(null, this.activity.deviceInfo.din, "Usr_LiteApp_Menu", 0, 0, this.activity.deviceInfo.productId);
  }
}
