package unnamed;

import com.tencent.device.widget.Wave;

public class BarState
{
  private BarState(Wave wave)
  {
    this.wave = wave;
    this.height = 0.0D;
    this.rising = true;
  }

  /**
   * The timer task is ignored. State starts at height 0 and rising.
   */
  public BarState(Wave wave, WaveTimerTask timerTask)
  {
    this(wave);
  }
  public double maxHeight;
  public double speed;
  public double weight;
  final Wave wave;
  public double height;
  public boolean rising;
}
