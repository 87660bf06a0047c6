/*
 * Finishes the share-confirm activity as soon as the light-app setting result comes in. The
 * reported boolean is not read, so every result closes it.
 */
package unnamed;

import com.tencent.device.activities.DeviceShareConfirmActivity;
import com.tencent.device.utils.LightAppUtil;

public class PublicDeviceChatCallback
  implements LightAppUtil.GetLightAppSettingListener
{
  final DeviceShareConfirmActivity activity;
  
  public PublicDeviceChatCallback(DeviceShareConfirmActivity paramDeviceShareConfirmActivity)
  {
    this.activity = paramDeviceShareConfirmActivity;
  }
  
  public void onSettingResult(boolean paramBoolean)
  {
    this.activity.finish();
  }
}
