// Stand-in for the host app's WeChat share helper. The WeChat SDK is not part of the stand-ins: the
// share goes to the WeChat app (package com.tencent.mm) as an Android ACTION_SEND of the page's
// title, description and address, when that app is installed.
package com.tencent.mobileqq.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.common.app.BaseApplicationImpl;

public class WXShareHelper {
    public static final String WX_PACKAGE = "com.tencent.mm";
    private static final WXShareHelper INSTANCE = new WXShareHelper();

    public static WXShareHelper getInstance() {
        return INSTANCE;
    }

    public boolean isWXInstalled() {
        Context context = BaseApplicationImpl.getContext();
        try {
            context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Without the SDK, an installed WeChat takes the share through ACTION_SEND.
    public boolean isWXSupportApi() {
        return isWXInstalled();
    }

    // scene 0 = a chat, 1 = the timeline (kept as the extra "scene").
    public void shareWebPage(String transaction, String title, Bitmap thumb, String description, String url, int scene) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(WX_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, (description == null ? "" : description + "\n") + url);
        intent.putExtra("transaction", transaction);
        intent.putExtra("scene", scene);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            BaseApplicationImpl.getContext().startActivity(intent);
        } catch (RuntimeException e) {
            // WeChat went away in between: nothing is shared.
        }
    }
}
