// Stand-in for the AV SDK's GL root view (a GL surface hosting one content GLView). There is no GL
// surface here: it is a plain View that draws nothing, keeps its content pane and passes touches on to
// the pane's listener. Its render pass runs when it is asked to render (requestRender, which the
// texture of its video pane asks when a frame of the video arrives): on the main looper (its GL thread
// here), while not paused and of a size, the pass draws nothing and calls onDrawScreenshot with a GL10
// (BlankSurfaceGL) whose glReadPixels reads the blank surface of the view's size.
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
        showInThisView(contentPane, pane);
        contentPane = pane;
    }

    public void onResume() {
        renderPaused = false;
    }

    public void onPause() {
        renderPaused = true;
    }

    // Called on the GL thread after each render pass (see requestRender).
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

    // ---- the render pass (a video frame arrived, a screenshot) ----
    private volatile boolean renderPaused;
    private final java.util.concurrent.atomic.AtomicBoolean renderPending = new java.util.concurrent.atomic.AtomicBoolean();

    /** Queues one render pass (several requests before it runs make one pass), from any thread. */
    public void requestRender() {
        if (renderPending.compareAndSet(false, true)) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    renderPending.set(false);
                    renderPass();
                }
            });
        }
    }

    /** Draws nothing; then the screenshot hook reads the blank surface. No surface while paused or of no size. */
    void renderPass() {
        if (renderPaused || glCanvas.width <= 0 || glCanvas.height <= 0) {
            return;
        }
        onDrawScreenshot(BlankSurfaceGL.create(glCanvas.width, glCanvas.height));
    }

    /** A video pane's texture asks this view to render when its video's frames arrive. */
    private void showInThisView(GLView old, GLView pane) {
        if (old instanceof com.tencent.av.ui.GLVideoView && ((com.tencent.av.ui.GLVideoView) old).getGlRender().root == this) {
            ((com.tencent.av.ui.GLVideoView) old).getGlRender().root = null;
        }
        if (pane instanceof com.tencent.av.ui.GLVideoView) {
            ((com.tencent.av.ui.GLVideoView) pane).getGlRender().root = this;
        }
    }
}
