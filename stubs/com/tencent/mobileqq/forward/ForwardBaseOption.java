// Stand-in for the host app's forward entry: it opens the host's forward screen
// (ForwardRecentActivity) with the forward extras, for the given request code.
package com.tencent.mobileqq.forward;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mobileqq.activity.ForwardRecentActivity;

public class ForwardBaseOption {
    public static void startForward(Activity activity, Intent intent, int requestCode) {
        intent.setClass(activity, ForwardRecentActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
