/*
 * Dialog handler that asks the activity to send its video and clears the stored path. It then
 * opens the chat message screen for the device through the app's IPC remote.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.lightapp.LightAppActivity;

public class LightAppResetListener
  implements DialogInterface.OnClickListener
{
  final LightAppActivity activity;
  
  public LightAppResetListener(LightAppActivity paramLightAppActivity)
  {
    this.activity = paramLightAppActivity;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    LightAppActivity.requestSendVideo(this.activity);
    // The path is cleared only after requestSendVideo has been called.
    LightAppActivity.setVideoPath(this.activity, "");
    ((LightAppActivity)this.activity).appInterface.getIpcRemote().openChatMsgActivity(String.valueOf(this.activity.din), this.activity.deviceName, Boolean.valueOf(true), 0);
  }
}
