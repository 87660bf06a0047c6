/*
 * Invalidates the wave when posted, so the wave is redrawn.
 */
package unnamed;

class WaveInvalidateTask
  implements Runnable
{
  final WaveTimerTask task;

  WaveInvalidateTask(WaveTimerTask task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    this.task.wave.invalidate();
  }
}
