/*
 * Runnable wrapping one call: it tells the hardware activity's adapter that its data set changed.
 */
package unnamed;

import com.tencent.device.activities.SmartHardwareActivity;

public class NotifyDataSetChangedTask
  implements Runnable
{
  final SmartHardwareActivity activity;

  public NotifyDataSetChangedTask(SmartHardwareActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    activity.adapter.notifyDataSetChanged();
  }
}
