/*
 * Timer task that calls the audio player's pumpAudio on each tick of the timer it is scheduled on.
 */
package unnamed;

import com.tencent.device.av.AudioPlayer;

import java.util.TimerTask;

public class PlaybackTimerTask
  extends TimerTask
{
  final AudioPlayer player;

  public PlaybackTimerTask(AudioPlayer player)
  {
    this.player = player;
  }

  public void run()
  {
    player.pumpAudio();
  }
}
