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

    // Whether the status bar's icons can be switched dark (API 23 on).
    public static boolean isStatusBarSupported() {
        return Build.VERSION.SDK_INT >= 23;
    }

    // Dark status bar icons when on, light ones otherwise.
    public static void setStatusBarMode(android.view.Window window, boolean on) {
        android.view.View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (on) {
            flags |= android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    // The view's alpha (0 transparent to 1 opaque), as Android sets it.
    public static void setAlpha(android.view.View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    // The host's names for the two dark-status-bar calls above.
    public static boolean isSupportStatusBarDarkMode() {
        return isStatusBarSupported();
    }

    public static void setStatusBarDarkMode(android.view.Window window, boolean dark) {
        setStatusBarMode(window, dark);
    }
}
