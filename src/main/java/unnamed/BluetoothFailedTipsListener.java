/*
 * Opens the failure-tips screen when its view is clicked, starting it from the light-app activity
 * held since construction and passing tipsType 0 as an extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.device.ble.BluetoothWorkFailedActivity;
import com.tencent.device.lightapp.LightAppActivity;

public class BluetoothFailedTipsListener
  implements View.OnClickListener
{
  /**
   * Activity that both serves as the intent's context and starts the new screen.
   */
  final LightAppActivity activity;
  
  public BluetoothFailedTipsListener(LightAppActivity paramLightAppActivity)
  {
    this.activity = paramLightAppActivity;
  }
  
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, BluetoothWorkFailedActivity.class);
    localIntent.putExtra("tipsType", 0);
    this.activity.startActivity(localIntent);
  }
}
