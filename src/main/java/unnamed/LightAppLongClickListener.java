/*
 * Sends a ping through the activity's presenter on a long press but does not consume the event.
 */
package unnamed;

import android.view.View;

import com.tencent.device.lightapp.LightAppActivity;

public class LightAppLongClickListener
  implements View.OnLongClickListener
{
  final LightAppActivity activity;
  
  public LightAppLongClickListener(LightAppActivity paramLightAppActivity)
  {
    this.activity = paramLightAppActivity;
  }
  
  public boolean onLongClick(View paramView)
  {
    this.activity.presenter.sendPing(true);
    // Returning false lets the view carry on with its normal long-press handling after the ping.
    return false;
  }
}
