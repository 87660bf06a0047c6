/*
 * Performs the web-page share step that ShareMsgPrepareRunnable posts. It closes the progress
 * dialog, returns if the activity is finishing, and otherwise passes the helper's stored title,
 * bitmap, description and URL to shareWebPage.
 */
package unnamed;

import com.tencent.device.lightapp.LightAppShareMsgHelper;
import com.tencent.mobileqq.wxapi.WXShareHelper;

class WxShareRunnable
  implements Runnable
{
  final ShareMsgPrepareRunnable outer;
  
  WxShareRunnable(ShareMsgPrepareRunnable paramShareMsgPrepareRunnable)
  {
    this.outer = paramShareMsgPrepareRunnable;
  }
  
  public void run()
  {
    // The dialog is hidden before the finishing check, so it never stays open.
    LightAppShareMsgHelper.hideProgressDialog(this.outer.helper);
    if (LightAppShareMsgHelper.getActivity(this.outer.helper).isFinishing()) {
      return;
    }
    // The current time in milliseconds is stored as the share extra and passed as the first
    // argument, so each share carries a new value.
    LightAppShareMsgHelper.setShareExtra(this.outer.helper, String.valueOf(System.currentTimeMillis()));
    // The last argument is 0 for type 9 and 1 for any other type.
    WXShareHelper.getInstance().shareWebPage(LightAppShareMsgHelper.getShareExtra(this.outer.helper), LightAppShareMsgHelper.getShareTitle(this.outer.helper), LightAppShareMsgHelper.getShareBitmap(this.outer.helper), LightAppShareMsgHelper.getShareDesc(this.outer.helper), LightAppShareMsgHelper.getShareUrl(this.outer.helper), this.outer.type == 9 ? 0 : 1);
  }
}
