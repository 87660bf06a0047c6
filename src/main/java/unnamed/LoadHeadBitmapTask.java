/*
 * Fetches the device head image for the activity's device id. When one exists, it posts the image
 * as message 1 to the activity's handler, which sets the image view. Exceptions are printed and
 * dropped.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Message;

import com.tencent.device.DeviceHeadMgr;
import com.tencent.device.activities.SmartHardwareActivity;

public class LoadHeadBitmapTask
  implements Runnable
{
  final SmartHardwareActivity activity;

  public LoadHeadBitmapTask(SmartHardwareActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    try
    {
      Bitmap headBitmap = DeviceHeadMgr.getInstance().getDeviceHead(activity.deviceId);
      if (headBitmap != null)
        Message.obtain(SmartHardwareActivity.getHandler(activity), 1, headBitmap).sendToTarget();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
