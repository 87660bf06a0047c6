/*
 * Finishes the share-confirm activity, reached through the owning ShareHandler, when the chat
 * opener reports its setting result, whatever its value.
 */
package unnamed;

import com.tencent.device.utils.LightAppUtil;

class ShareConfirmChatOpenListener
  implements LightAppUtil.GetLightAppSettingListener
{
  final ShareHandler handler;
  
  ShareConfirmChatOpenListener(ShareHandler paramShareHandler)
  {
    this.handler = paramShareHandler;
  }
  
  public void onSettingResult(boolean paramBoolean)
  {
    this.handler.activity.finish();
  }
}
