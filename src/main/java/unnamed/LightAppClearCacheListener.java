/*
 * Dialog handler that clears the activity's recorded video: it dismisses the dialog, deletes the
 * video file if a path is set, and then resets the path.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.tencent.device.lightapp.LightAppActivity;
import com.tencent.mobileqq.utils.FileUtils;

public class LightAppClearCacheListener
  implements DialogInterface.OnClickListener
{
  final LightAppActivity activity;
  
  public LightAppClearCacheListener(LightAppActivity paramLightAppActivity)
  {
    this.activity = paramLightAppActivity;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    // A null or empty path means no file exists, so deletion is skipped.
    if (!TextUtils.isEmpty(LightAppActivity.getVideoPath(this.activity))) {
      FileUtils.deleteFile(LightAppActivity.getVideoPath(this.activity));
    }
    // The path is reset to empty even when no file was deleted, so later checks find no pending
    // video.
    LightAppActivity.setVideoPath(this.activity, "");
  }
}
