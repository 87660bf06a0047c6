// Stand-in for the AV SDK's video GLView: the YUV texture a member's video is rendered into, with
// its display settings. No frames exist here: it keeps the settings it is given and draws nothing;
// the play state changes only when the code reports one.
package com.tencent.av.ui;

import android.content.Context;

import com.tencent.av.opengl.texture.YUVTexture;
import com.tencent.av.opengl.ui.GLView;

public class GLVideoView extends GLView {
    protected final Context context;
    protected boolean playing;
    private final YUVTexture glRender = new YUVTexture();
    int playState;
    boolean clearOnRelease;
    boolean showFrame = true;
    boolean needRender = true;
    boolean released;
    int bgResource;
    int videoRotation;

    public GLVideoView(Context context) {
        this.context = context;
    }

    public YUVTexture getGlRender() {
        return glRender;
    }

    public void onPlayStateChanged(boolean isPlay) {
        playing = isPlay;
    }

    public void setPlayState(int state) {
        playState = state;
    }

    public void setClearOnRelease(boolean clear) {
        clearOnRelease = clear;
    }

    public void setShowFrame(boolean show) {
        showFrame = show;
    }

    public void setNeedRender(boolean need) {
        needRender = need;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    // The SDK's own loading indicator over the video; kept as state only.
    boolean loadingVisible;

    public void setLoadingVisible(boolean visible) {
        loadingVisible = visible;
    }

    public void setBgResource(int resId) {
        bgResource = resId;
    }

    public void setGLTouchListener(GLView.OnTouchListener listener) {
        touchListener = listener;
    }

    public void setVideoRotation(int degrees) {
        videoRotation = degrees;
    }

    // Display settings of the live camera view, kept as state only (nothing is drawn).
    android.widget.ImageView.ScaleType scaleType = android.widget.ImageView.ScaleType.CENTER_CROP;
    boolean mirror;
    boolean renderPaused;
    int renderMode;
    boolean active;
    boolean rendering = true;
    boolean touchEnabled = true;
    boolean showBackground;

    public void setScaleType(android.widget.ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void pauseRender() {
        renderPaused = true;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setRendering(boolean rendering) {
        this.rendering = rendering;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setShowBackground(boolean show) {
        showBackground = show;
    }
}
