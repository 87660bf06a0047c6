/*
 * Timer tick that watches face registration progress on the activity and ends it with success, a
 * reminder sound or a timeout. Each run counts one tick. Success is ten or more captures plus a
 * face media URL. Ticks 30 to 59 play a one-time reminder, and tick 60 or later forces an end.
 * Every tick that does not end the task re-runs glRootView.setup.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.device.R;
import com.tencent.device.face.FaceRegisterActivity;

import java.util.TimerTask;

public class FaceCheckTask extends TimerTask
{
  /**
   * Only run() changes this count, and a TimerTask runs on its Timer's single thread.
   */
  private int tickCount;
  final FaceRegisterActivity activity;

  FaceCheckTask(FaceRegisterActivity paramFaceRegisterActivity)
  {
    this.activity = paramFaceRegisterActivity;
  }

  @Override
  public void run()
  {
    this.tickCount = (1 + this.tickCount);
    if ((FaceRegisterActivity.getSequence() >= 10) && (!TextUtils.isEmpty(FaceRegisterActivity.getFaceMedia(this.activity).url)))
    {
      // Message 1 goes to the activity's handler, which moves on to the name-entry step.
      this.activity.messageHandler.obtainMessage(1).sendToTarget();
      this.activity.playAudioResource(R.raw.reg_succ, false);
      cancel();
      return;
    }
    if ((this.tickCount >= 30) && (this.tickCount < 60))
    {
      // The captured flag makes the reminder sound play at most once in this window.
      if ((FaceRegisterActivity.getSequence() < 10) && (!FaceRegisterActivity.hasCapturedFace(this.activity)))
      {
        FaceRegisterActivity.setFaceCaptured(this.activity, true);
        this.activity.playAudioResource(R.raw.longtimecheck, false);
      }
    }
    else if (this.tickCount >= 60)
    {
      // time is up: accept a smaller number of captures, otherwise report a timeout
      if ((FaceRegisterActivity.getSequence() < 3) || (TextUtils.isEmpty(FaceRegisterActivity.getFaceMedia(this.activity).url)))
      {
        this.activity.messageHandler.obtainMessage(4).sendToTarget();
        cancel();
        return;
      }
      this.activity.messageHandler.obtainMessage(1).sendToTarget();
      this.activity.playAudioResource(R.raw.reg_succ, false);
      cancel();
      return;
    }
    // Ticks 30 to 59 also reach this line, because their branch does not return.
    if (this.activity.glRootView != null)
      this.activity.glRootView.setup(FaceRegisterActivity.getDeviceId(this.activity), this.activity.appInterface, true);
  }
}
