/*
 * Handles a button press on a light-app action sheet: it ignores repeated presses, forwards the
 * pressed index to the activity's presenter and then closes the sheet.
 */
package unnamed;

import android.view.View;

import com.tencent.device.lightapp.LightAppActivity;
import com.tencent.widget.ActionSheet;

public class LightAppActionSheetListener
  implements ActionSheet.OnButtonClickListener
{
  final LightAppActivity activity;
  final ActionSheet sheet;
  
  public LightAppActionSheetListener(LightAppActivity paramLightAppActivity, ActionSheet paramActionSheet)
  {
    this.activity = paramLightAppActivity;
    this.sheet = paramActionSheet;
  }
  
  public void OnClick(View paramView, int paramInt)
  {
    // When checkDoubleClick reports a repeated press, the handler returns before the presenter or
    // the sheet is touched.
    if (LightAppActivity.checkDoubleClick(this.activity)) {
      return;
    }
    this.activity.presenter.onMenuItemSelected(paramInt);
    // The menu action has already run, so if dismiss fails the error is only printed and the
    // selection stays in effect.
    try
    {
      this.sheet.dismiss();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
