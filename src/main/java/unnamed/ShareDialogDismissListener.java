/*
 * Closes the share helper's action sheet when its view is clicked, but only if the sheet is
 * showing.
 */
package unnamed;

import android.view.View;

import com.tencent.device.lightapp.LightAppShareMsgHelper;

public class ShareDialogDismissListener
  implements View.OnClickListener
{
  final LightAppShareMsgHelper helper;
  
  public ShareDialogDismissListener(LightAppShareMsgHelper paramLightAppShareMsgHelper)
  {
    this.helper = paramLightAppShareMsgHelper;
  }
  
  public void onClick(View paramView)
  {
    if (LightAppShareMsgHelper.getActionSheet(this.helper).isShowing()) {
      LightAppShareMsgHelper.getActionSheet(this.helper).dismiss();
    }
  }
}
