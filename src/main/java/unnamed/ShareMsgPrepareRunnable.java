/*
 * Loads the share bitmap, stores it on the helper, and then posts the share step to the helper's
 * handler.
 */
package unnamed;

import com.tencent.device.lightapp.LightAppShareMsgHelper;

public class ShareMsgPrepareRunnable
  implements Runnable
{
  final LightAppShareMsgHelper helper;
  /**
   * Share type read later by WxShareRunnable, where 9 selects argument 0 and any other value
   * selects 1.
   */
  final int type;
  
  public ShareMsgPrepareRunnable(LightAppShareMsgHelper paramLightAppShareMsgHelper, int paramInt)
  {
    this.helper = paramLightAppShareMsgHelper;
    this.type = paramInt;
  }
  
  public void run()
  {
    LightAppShareMsgHelper.setShareBitmap(this.helper, LightAppShareMsgHelper.fetchScaledBitmap(this.helper));
    // The share step is posted only after the bitmap is stored, so it reads the new bitmap.
    LightAppShareMsgHelper.getHandler(this.helper).post(new WxShareRunnable(this));
  }
}
