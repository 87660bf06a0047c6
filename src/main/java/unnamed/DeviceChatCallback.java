/*
 * Closes the share-confirm activity once a light-app setting result arrives. The boolean result is
 * ignored, so success and failure both end the screen.
 */
package unnamed;

import com.tencent.device.activities.DeviceShareConfirmActivity;
import com.tencent.device.utils.LightAppUtil;

public class DeviceChatCallback
  implements LightAppUtil.GetLightAppSettingListener
{
  final DeviceShareConfirmActivity activity;
  
  public DeviceChatCallback(DeviceShareConfirmActivity paramDeviceShareConfirmActivity)
  {
    this.activity = paramDeviceShareConfirmActivity;
  }
  
  public void onSettingResult(boolean paramBoolean)
  {
    this.activity.finish();
  }
}
