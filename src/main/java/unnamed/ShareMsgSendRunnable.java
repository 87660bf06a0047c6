/*
 * Sends the share message once ShareMsgFetchRunnable has settled the links. It closes the progress
 * dialog, stops if the activity is finishing, and logs the title and summary at their shortened
 * lengths. It then calls shareMessage with the host activity, an image, the shortened title and
 * description, a formatted string, the URL and the device name. In forward mode it also passes an
 * intent that opens ForwardRecentActivity.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.device.DeviceHeadMgr;
import com.tencent.device.lightapp.LightAppShareMsgHelper;
import com.tencent.mobileqq.activity.ForwardRecentActivity;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.mobileqq.utils.ShareMsgHelper;
import com.tencent.open.base.StringAddition;
import com.tencent.qphone.base.util.QLog;

class ShareMsgSendRunnable
  implements Runnable
{
  /**
   * Fetch step whose helper holds all the share values read here.
   */
  final ShareMsgFetchRunnable outer;
  
  ShareMsgSendRunnable(ShareMsgFetchRunnable paramShareMsgFetchRunnable)
  {
    this.outer = paramShareMsgFetchRunnable;
  }
  
  public void run()
  {
    // The dialog is hidden before the finishing check, so it is closed even when nothing is
    // shared.
    LightAppShareMsgHelper.hideProgressDialog(this.outer.helper);
    if (LightAppShareMsgHelper.getActivity(this.outer.helper).isFinishing()) {
      return;
    }
    if (QLog.isColorLevel())
    {
      // The title is limited to 45 and the summary to 60 characters, the same limits used for the
      // values that are sent.
      QLog.e("LightAppShareMsgHelper", 2, "title=" + StringAddition.limitLength(LightAppShareMsgHelper.getShareTitle(this.outer.helper), 45, null, null));
      QLog.e("LightAppShareMsgHelper", 2, "summary=" + StringAddition.limitLength(LightAppShareMsgHelper.getShareDesc(this.outer.helper), 60, null, null));
    }
    // The helper's activity must be a BasePluginActivity, since getOutActivity supplies the real
    // host used as the context.
    BasePluginActivity localBasePluginActivity = (BasePluginActivity)LightAppShareMsgHelper.getActivity(this.outer.helper);
    Intent localIntent = null;
    // The forward intent is built only in forward mode; otherwise null is passed in its place.
    if (LightAppShareMsgHelper.isForwardMode(this.outer.helper))
    {
      localIntent = new Intent();
      localIntent.putExtra("k_back", true);
      localIntent.putExtra("key_flag_from_plugin", true);
      localIntent.setClass(localBasePluginActivity.getOutActivity(), ForwardRecentActivity.class);
    }
    // An empty share image URL is replaced by the device head URL looked up by the product id; the
    // formatted string resource takes the full, unshortened title.
    ShareMsgHelper.shareMessage(localBasePluginActivity.getOutActivity(), 1001, 1, "web_share", "",
        TextUtils.isEmpty(LightAppShareMsgHelper.getShareImageUrl(this.outer.helper))
            ? DeviceHeadMgr.getDeviceHeadUrl(String.valueOf(LightAppShareMsgHelper.getProductInfo(this.outer.helper).productId))
            : LightAppShareMsgHelper.getShareImageUrl(this.outer.helper),
        StringAddition.limitLength(LightAppShareMsgHelper.getShareTitle(this.outer.helper), 45, null, null),
        StringAddition.limitLength(LightAppShareMsgHelper.getShareDesc(this.outer.helper), 60, null, null),
        LightAppShareMsgHelper.getActivity(this.outer.helper).getString(2131363983, LightAppShareMsgHelper.getShareTitle(this.outer.helper)),
        LightAppShareMsgHelper.getShareUrl(this.outer.helper), "web", null, null, null, " ", null, null, null, null,
        LightAppShareMsgHelper.getProductInfo(this.outer.helper).deviceName, "", localIntent, -1, null, -1L);
  }
}
