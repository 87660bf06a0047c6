/*
 * Watches a view's layout and treats a top padding of 0 as the title bar being hidden. When that
 * state changes, it stores the new value on the activity and tells the multi-screen listener.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.QQSmartDeviceBaseActivity;

public class LayoutChangeListener
  implements View.OnLayoutChangeListener
{
  final QQSmartDeviceBaseActivity activity;

  public LayoutChangeListener(QQSmartDeviceBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB)
  {
    // Only a change in at least one edge leads to the padding check.
    if ((l != oldL) || (r != oldR) || (t != oldT) || (b != oldB))
    {
      boolean noTopPadding = false;
      if (v.getPaddingTop() == 0)
        noTopPadding = true;
      // Comparing with the stored flag means the listener hears each transition once rather than
      // on every relayout.
      if (((QQSmartDeviceBaseActivity)activity).hideTitleBar != noTopPadding)
      {
        ((QQSmartDeviceBaseActivity)activity).hideTitleBar = noTopPadding;
        if (activity.multiScreenListener != null)
          activity.multiScreenListener.onChangeMultiScreen(((QQSmartDeviceBaseActivity)activity).hideTitleBar);
      }
    }
  }
}
