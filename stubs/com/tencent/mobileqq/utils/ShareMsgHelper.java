// Stand-in for the host app's structured-message share: it opens the host's forward screen with the
// message (the given intent, or ForwardRecentActivity) carrying the message's fields as extras.
package com.tencent.mobileqq.utils;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mobileqq.activity.ForwardRecentActivity;

public class ShareMsgHelper {
    public static void shareMessage(Activity activity, int serviceId, int msgType, String action, String actionData,
            String imageUrl, String title, String summary, String brief, String url, String sourceAction,
            String sourceName, String sourceIcon, String sourceUrl, String sourceActionData, String aActionData,
            String iActionData, String appInfo, String extra, String sourceNameText, String pkgName,
            Intent intent, int requestCode, String fileSize, long uin) {
        Intent share = intent != null ? intent : new Intent(activity, ForwardRecentActivity.class);
        if (share.getComponent() == null) {
            share.setClass(activity, ForwardRecentActivity.class);
        }
        share.putExtra("forward_type", -3);
        share.putExtra("req_share_id", (long) serviceId);
        share.putExtra("struct_share_key_msg_type", msgType);
        share.putExtra("struct_share_key_action", action);
        share.putExtra("image_url", imageUrl);
        share.putExtra("title", title);
        share.putExtra("desc", summary);
        share.putExtra("brief_key", brief);
        share.putExtra("detail_url", url);
        share.putExtra("app_name", sourceNameText);
        if (requestCode >= 0) {
            activity.startActivityForResult(share, requestCode);
        } else {
            activity.startActivity(share);
        }
    }
}
