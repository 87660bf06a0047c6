// Stand-in for the host app's DisplayUtil: dp to px with the display density.
package com.tencent.mobileqq.util;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
