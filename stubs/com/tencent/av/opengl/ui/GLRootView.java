// Stand-in for the AV SDK's GL root view (a GL surface hosting one content GLView). There is no GL
// surface here: it is a plain View that draws nothing, keeps its content pane, passes touches on to
// the pane's listener and never runs a GL draw, so no screenshot pass happens.
package com.tencent.av.opengl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

public class GLRootView extends View {
    protected GLCanvas glCanvas = new GLCanvas();
    private GLView contentPane;

    public GLRootView(Context context) {
        this(context, null);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentPane(GLView pane) {
        contentPane = pane;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    // Called on the GL thread after a frame is drawn; no frame is ever drawn here.
    protected void onDrawScreenshot(GL10 gl) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        glCanvas.width = w;
        glCanvas.height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentPane != null && contentPane.dispatchTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private String overlayText;

    // Text the host draws over the video on the next GL frame; kept here, no frame is drawn.
    public void drawText(String text) {
        overlayText = text;
    }
}
