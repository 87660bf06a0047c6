/*
 * Pulses the unlock view's saturation while it is unlocking, stepping it by 0.2 every 100 ms and
 * reversing direction at the ends.
 */
package unnamed;

import com.tencent.device.av.CircleUnlockView;

public class CircleUnlockPulseTask
  implements Runnable
{
  final CircleUnlockView view;

  public CircleUnlockPulseTask(CircleUnlockView paramCircleUnlockView)
  {
    view = paramCircleUnlockView;
  }

  public void run()
  {
    if (view.currentState == CircleUnlockView.STATE_UNLOCKING)
    {
      if (CircleUnlockView.isAnimating(view))
        CircleUnlockView.subtractSaturation(view, 0.2F);
      else
        CircleUnlockView.addSaturation(view, 0.2F);
      // The direction flips when the saturation truncates to 1 or equals 0.6F exactly.
      if (((int)CircleUnlockView.getSaturation(view) == 1) || (CircleUnlockView.getSaturation(view) == 0.6F))
        CircleUnlockView.setAnimating(view, !CircleUnlockView.isAnimating(view));
      view.invalidate();
      view.postDelayed(CircleUnlockView.getAnimRunnable(view), 100L);
    }
  }
}
