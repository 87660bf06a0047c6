/*
 * Closes the share-failed screen on any click it is attached to. The clicked view is not
 * inspected.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceShareFailedActivity;

public class ShareFailedClickListener
  implements View.OnClickListener
{
  final DeviceShareFailedActivity activity;
  
  public ShareFailedClickListener(DeviceShareFailedActivity paramDeviceShareFailedActivity)
  {
    this.activity = paramDeviceShareFailedActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
