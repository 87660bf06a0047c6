/*
 * Timer task that drives loading progress; each tick posts an update that raises the next frame
 * index to this exponent.
 */
package unnamed;

import com.tencent.device.widget.LoadingWidget;

import java.util.TimerTask;

public class FrameTimerTask extends TimerTask
{
  final LoadingWidget widget;
  final double exponent;

  public FrameTimerTask(LoadingWidget widget, double exponent)
  {
    this.widget = widget;
    this.exponent = exponent;
  }

  @Override
  public void run()
  {
    LoadingWidget.getLoadingText(this.widget).post(new ProgressUpdateTask(this));
  }
}
