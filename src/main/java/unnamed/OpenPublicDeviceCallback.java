/*
 * Ends the share-confirm activity when the light-app setting lookup reports back. The boolean
 * result is ignored, so either outcome closes the screen.
 */
package unnamed;

import com.tencent.device.activities.DeviceShareConfirmActivity;
import com.tencent.device.utils.LightAppUtil;

public class OpenPublicDeviceCallback
  implements LightAppUtil.GetLightAppSettingListener
{
  final DeviceShareConfirmActivity activity;
  
  public OpenPublicDeviceCallback(DeviceShareConfirmActivity paramDeviceShareConfirmActivity)
  {
    this.activity = paramDeviceShareConfirmActivity;
  }
  
  public void onSettingResult(boolean paramBoolean)
  {
    this.activity.finish();
  }
}
