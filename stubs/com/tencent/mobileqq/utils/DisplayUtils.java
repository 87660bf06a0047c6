// Stand-in for the host app's DisplayUtils: dp to px with the display density.
package com.tencent.mobileqq.utils;

import android.content.Context;

public class DisplayUtils {
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
