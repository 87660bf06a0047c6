/*
 * Long-press timeout for the unlock view. Each run decrements the press count, and at zero or
 * below, if the touch was neither released nor moved, it fires the listener and sets progress to
 * 100.
 */
package unnamed;

import com.tencent.device.av.CircleUnlockView;

public class CircleUnlockTimeoutTask
  implements Runnable
{
  final CircleUnlockView view;

  public CircleUnlockTimeoutTask(CircleUnlockView circleUnlockView)
  {
    view = circleUnlockView;
  }

  public void run()
  {
    CircleUnlockView.decrementPressCount(view);
    if (CircleUnlockView.getPressCount(view) <= 0)
      if ((!CircleUnlockView.isReleased(view)) && (!CircleUnlockView.isMoved(view)))
      {
        if (view.longPressListener != null)
        {
          view.longPressListener.onLongPress();
          // Progress is set only when a listener exists.
          CircleUnlockView.assignProgress(view, 100);
        }
      }
  }
}
