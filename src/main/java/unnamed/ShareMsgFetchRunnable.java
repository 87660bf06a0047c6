/*
 * Prepares the share links and then passes control to the sending step. When the helper asks for a
 * refresh, the share URL and the optional thumbnail URL are shortened in one request. The send
 * runnable is then posted to the helper's handler.
 */
package unnamed;

import com.tencent.biz.common.util.HttpUtil;
import com.tencent.device.lightapp.LightAppShareMsgHelper;

import java.util.HashMap;

public class ShareMsgFetchRunnable
  implements Runnable
{
  final LightAppShareMsgHelper helper;
  
  public ShareMsgFetchRunnable(LightAppShareMsgHelper paramLightAppShareMsgHelper)
  {
    this.helper = paramLightAppShareMsgHelper;
  }
  
  public void run()
  {
    // When no refresh is needed, the current URLs are kept and the send step is still posted.
    if (LightAppShareMsgHelper.isNeedRefresh(this.helper))
    {
      HashMap localHashMap = new HashMap();
      localHashMap.put("url", LightAppShareMsgHelper.getShareUrl(this.helper));
      // The thumb key is added only when an image URL exists, so the result can only hold thumb in
      // that case.
      if (LightAppShareMsgHelper.getShareImageUrl(this.helper) != null) {
        localHashMap.put("thumb", LightAppShareMsgHelper.getShareImageUrl(this.helper));
      }
      // take over the url and thumb that come back, if any
      localHashMap = HttpUtil.shortenUrls(localHashMap);
      // Each value is replaced only when the returned map holds its key, so a key that did not
      // come back keeps the old URL.
      if (localHashMap.containsKey("url")) {
        LightAppShareMsgHelper.setShareUrl(this.helper, (String)localHashMap.get("url"));
      }
      if (localHashMap.containsKey("thumb")) {
        LightAppShareMsgHelper.setShareImageUrl(this.helper, (String)localHashMap.get("thumb"));
      }
    }
    // The send step is posted in every case, so it always runs after any shortening has finished.
    LightAppShareMsgHelper.getHandler(this.helper).post(new ShareMsgSendRunnable(this));
  }
}
