// Stand-in for the AV SDK's GL view component (a piece of the GL scene inside a GLRootView). No GL
// scene exists here: it keeps the touch listener it is given and draws nothing.
package com.tencent.av.opengl.ui;

import android.view.MotionEvent;

public class GLView {
    protected OnTouchListener touchListener;

    public interface OnTouchListener {
        boolean onTouch(GLView view, MotionEvent event);
    }

    // The GL scene's touches reach the component through its listener.
    boolean dispatchTouch(MotionEvent event) {
        return touchListener != null && touchListener.onTouch(this, event);
    }

    // The SDK's components release nothing of the JVM's on finalization.
    @Override
    protected void finalize() {
    }
}
