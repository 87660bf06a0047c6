// Stand-in for the host app's TopGestureLayout: a plain FrameLayout; the project uses only its
// multi-screen listener type.
package com.tencent.mobileqq.activity.fling;

import android.content.Context;
import android.widget.FrameLayout;

public class TopGestureLayout extends FrameLayout {

    public TopGestureLayout(Context context) {
        super(context);
    }

    public interface OnChangeMultiScreenListener {
        void onChangeMultiScreen(boolean enabled);
    }
}
