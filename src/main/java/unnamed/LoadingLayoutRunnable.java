/*
 * Runnable that shows or hides a loading layout, so the change can be posted and applied later.
 */
package unnamed;

import android.widget.RelativeLayout;

import com.tencent.device.lightapp.AppViewBaseActivity;

public class LoadingLayoutRunnable
  implements Runnable
{
  final AppViewBaseActivity activity;
  final RelativeLayout layout;
  /**
   * True makes the layout gone (8) and false makes it visible (0).
   */
  final boolean hidden;
  
  public LoadingLayoutRunnable(AppViewBaseActivity paramAppViewBaseActivity, RelativeLayout paramRelativeLayout, boolean paramBoolean)
  {
    this.activity = paramAppViewBaseActivity;
    this.layout = paramRelativeLayout;
    this.hidden = paramBoolean;
  }
  
  public void run()
  {
    this.layout.setVisibility(this.hidden ? 8 : 0);
  }
}
