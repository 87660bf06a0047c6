/*
 * Forwards a click on its view to the presenter's onAIOEntryClicked handler of the held light-app
 * activity.
 */
package unnamed;

import android.view.View;

import com.tencent.device.lightapp.LightAppActivity;

public class LightAppClickListener
  implements View.OnClickListener
{
  final LightAppActivity activity;
  
  public LightAppClickListener(LightAppActivity paramLightAppActivity)
  {
    this.activity = paramLightAppActivity;
  }
  
  public void onClick(View paramView)
  {
    this.activity.presenter.onAIOEntryClicked();
  }
}
