// Stand-in for the host app's chat-window utilities: dp to px with the resources' density.
package com.tencent.mobileqq.activity.aio;

import android.content.Intent;
import android.content.res.Resources;

public class AIOUtils {
    // The intent that opens the chat window: the given one with the flags (none when null) and
    // the flags the host's chat window is opened with (a fresh task on top).
    public static Intent buildAioIntent(Intent intent, int[] flags) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (flags != null) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }
        return intent;
    }

    public static int dp2px(float dp, Resources res) {
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }
}
