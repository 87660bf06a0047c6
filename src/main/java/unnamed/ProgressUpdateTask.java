package unnamed;

import com.tencent.device.widget.LoadingWidget;

class ProgressUpdateTask
  implements Runnable
{
  final FrameTimerTask task;

  ProgressUpdateTask(FrameTimerTask task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    // Frame number raised to the exponent, then rounded. Frame 4 with exponent 2.5 gives 32.
    long f = Math.round(Math.pow(LoadingWidget.incrementFrameIndex(this.task.widget), this.task.exponent));
    // progress stops at 97 and the timer is cancelled once it gets there
    if (f >= 97L)
    {
      LoadingWidget.getTimer(this.task.widget).cancel();
      f = 97L;
    }
    this.task.widget.setProgress(f);
  }
}
