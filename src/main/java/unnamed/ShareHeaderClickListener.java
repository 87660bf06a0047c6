/*
 * Handles a header click on the share-confirm screen. It first reports a Usr_Bind_Activity event
 * with value 2, then closes the screen.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceShareConfirmActivity;
import com.tencent.device.utils.SmartDeviceReport;

public class ShareHeaderClickListener
  implements View.OnClickListener
{
  final DeviceShareConfirmActivity activity;
  
  public ShareHeaderClickListener(DeviceShareConfirmActivity paramDeviceShareConfirmActivity)
  {
    this.activity = paramDeviceShareConfirmActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    SmartDeviceReport.getInstance().reportEvent(null, "Usr_Bind_Activity", 2);
    this.activity.finish();
  }
}
