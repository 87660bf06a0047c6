// Stand-in for the host app's SystemBarCompact: colours and shows/hides the activity's status bar
// through its Window.
package com.tencent.widget.immersive;

import android.app.Activity;
import android.view.WindowManager;

public class SystemBarCompact {
    private final Activity activity;
    private final boolean tintStatusBar;
    private final int color;

    public SystemBarCompact(Activity activity, boolean tintStatusBar, int color) {
        this.activity = activity;
        this.tintStatusBar = tintStatusBar;
        this.color = color;
    }

    public void init() {
        if (tintStatusBar) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    // delay is the host's animation delay; the change here is immediate.
    public void setStatusBarVisible(boolean visible, int delay) {
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setSystemBarVisible(boolean visible, int delay) {
        setStatusBarVisible(visible, delay);
    }

    public void setStatusBarColor(int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
