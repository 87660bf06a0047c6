package unnamed;

import com.tencent.device.widget.Wave;

public class BarState
{
  private BarState(Wave wave)
  {
    this.wave = wave;
    this.offset = 0.0D;
    this.running = true;
  }

  /**
   * The timer task is ignored. State starts at offset 0 and running.
   */
  public BarState(Wave wave, WaveTimerTask timerTask)
  {
    this(wave);
  }
  public double amplitude;
  public double frequency;
  public double phase;
  final Wave wave;
  public double offset;
  public boolean running;
}
