/*
 * Handles long presses on the common web view by logging them under the activity's tag and
 * consuming them.
 */
package unnamed;

import android.view.View;

import com.tencent.device.lightapp.CommonWebViewActivity;
import com.tencent.open.base.LogUtility;

public class CommonWebViewLongClickListener
  implements View.OnLongClickListener
{
  final CommonWebViewActivity activity;
  
  public CommonWebViewLongClickListener(CommonWebViewActivity paramCommonWebViewActivity)
  {
    this.activity = paramCommonWebViewActivity;
  }
  
  public boolean onLongClick(View paramView)
  {
    LogUtility.info(CommonWebViewActivity.getTag(), "webView onLongClick");
    // Returning true marks the long press as handled, so the view runs no default long-press
    // behaviour of its own.
    return true;
  }
}
