/*
 * Sets whether the share helper's top scroll view may move, by comparing its current width with a
 * threshold.
 */
package unnamed;

import com.tencent.device.lightapp.LightAppShareMsgHelper;

public class ShareMsgMoveRunnable
  implements Runnable
{
  final LightAppShareMsgHelper helper;
  /**
   * Width in pixels below which moving is enabled.
   */
  final int threshold;
  
  public ShareMsgMoveRunnable(LightAppShareMsgHelper paramLightAppShareMsgHelper, int paramInt)
  {
    this.helper = paramLightAppShareMsgHelper;
    this.threshold = paramInt;
  }
  
  public void run()
  {
    // With threshold 720, a width of 600 enables moving, while a width of 720 or more disables it.
    if (this.helper.topScrollView.getWidth() < this.threshold)
    {
      this.helper.topScrollView.setMove(true);
      return;
    }
    this.helper.topScrollView.setMove(false);
  }
}
