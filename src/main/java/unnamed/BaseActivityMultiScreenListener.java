/*
 * Hides the activity's system bar when multi-screen mode turns on and shows it again when it turns
 * off. It does nothing while the activity has no system bar.
 */
package unnamed;

import com.tencent.device.activities.QQSmartDeviceBaseActivity;
import com.tencent.mobileqq.activity.fling.TopGestureLayout;

public class BaseActivityMultiScreenListener implements TopGestureLayout.OnChangeMultiScreenListener
{
  final QQSmartDeviceBaseActivity activity;

  public BaseActivityMultiScreenListener(QQSmartDeviceBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onChangeMultiScreen(boolean enabled)
  {
    if (enabled)
    {
      if (activity.systemBar != null)
      {
        activity.systemBar.setSystemBarVisible(false, 0);
      }
    }
    else if (activity.systemBar != null)
    {
      activity.systemBar.setSystemBarVisible(true, 0);
    }
  }
}
