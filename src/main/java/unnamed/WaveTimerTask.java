/*
 * On each timer tick, posts a wave redraw through the wave's own post method.
 */
package unnamed;

import com.tencent.device.widget.Wave;

import java.util.TimerTask;

public class WaveTimerTask extends TimerTask
{
  final Wave wave;

  public WaveTimerTask(Wave wave)
  {
    this.wave = wave;
  }

  @Override
  public void run()
  {
    this.wave.post(new WaveInvalidateTask(this));
  }
}
