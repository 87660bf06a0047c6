/*
 * Frees each finished MediaPlayer and clears the activity's reference to it, so the activity holds
 * no player that has been released.
 */
package unnamed;

import android.media.MediaPlayer;

import com.tencent.device.face.FaceRegisterActivity;

public class PlaybackCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final FaceRegisterActivity activity;

  public PlaybackCompletionListener(FaceRegisterActivity paramFaceRegisterActivity)
  {
    this.activity = paramFaceRegisterActivity;
  }

  @Override
  public void onCompletion(MediaPlayer paramMediaPlayer)
  {
    paramMediaPlayer.release();
    FaceRegisterActivity.setMediaPlayer(this.activity, (MediaPlayer) null);
  }
}
