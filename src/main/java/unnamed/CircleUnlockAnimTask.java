/*
 * Progress step for the circle unlock view, which reruns every 100 ms while the view is in any
 * state other than unlocking or normal.
 */
package unnamed;

import com.tencent.device.av.CircleUnlockView;

public class CircleUnlockAnimTask
  implements Runnable
{
  final CircleUnlockView view;

  public CircleUnlockAnimTask(CircleUnlockView paramCircleUnlockView)
  {
    view = paramCircleUnlockView;
  }

  public void run()
  {
    // After release or a move, progress falls by 5 per tick and reaching 0 returns the view to
    // normal; from 100 that takes 20 ticks, 2 s.
    if (((CircleUnlockView.isReleased(view)) || (CircleUnlockView.isMoved(view))) && (CircleUnlockView.getProgress(view) >= 5))
    {
      CircleUnlockView.subtractProgress(view, 5);
      if (CircleUnlockView.getProgress(view) == 0)
        view.currentState = CircleUnlockView.STATE_NORMAL;
    }
    else if (view.currentState == CircleUnlockView.STATE_LONG_PRESS)
    {
      CircleUnlockView.addProgress(view, 5);
      // While long-pressed, progress rises by 5 per tick and the listener fires only when it lands
      // exactly on 100.
      if ((CircleUnlockView.getProgress(view) == 100) && (view.longPressListener != null))
        view.longPressListener.onLongPress();
    }
    view.invalidate();
    if ((view.currentState != CircleUnlockView.STATE_UNLOCKING) && (view.currentState != CircleUnlockView.STATE_NORMAL))
      view.postDelayed(CircleUnlockView.getProgressRunnable(view), 100L);
  }
}
