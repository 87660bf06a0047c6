// Stand-in for the host app's ImmersiveUtils: translucent status bars exist from API 19; the status
// bar height is the framework's dimen.
package com.tencent.widget.immersive;

import android.content.Context;
import android.os.Build;

public class ImmersiveUtils {
    // 1 when the platform supports a translucent status bar, else 0.
    public static int isSupporImmersive() {
        return Build.VERSION.SDK_INT >= 19 ? 1 : 0;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
