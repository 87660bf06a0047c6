/*
 * Fetches the device head image for the activity's product id and posts it to the activity's
 * handler as message 1, the code ShareHandler treats as an icon bitmap. Any exception is printed
 * and no message is sent, so the icon stays unchanged.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Message;

import com.tencent.device.DeviceHeadMgr;
import com.tencent.device.activities.DeviceShareConfirmActivity;

public class ShareImageLoadTask
  implements Runnable
{
  final DeviceShareConfirmActivity activity;
  
  public ShareImageLoadTask(DeviceShareConfirmActivity paramDeviceShareConfirmActivity)
  {
    this.activity = paramDeviceShareConfirmActivity;
  }
  
  @Override
  public void run()
  {
    try
    {
      Bitmap localBitmap = DeviceHeadMgr.getInstance().getDeviceHead(DeviceShareConfirmActivity.getProductId(this.activity));
      Message.obtain(this.activity.handler, 1, localBitmap).sendToTarget();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
