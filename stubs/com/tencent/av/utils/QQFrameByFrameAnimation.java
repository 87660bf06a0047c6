// Stand-in for the host AV frame-by-frame animation: keeps its frames and timing; it draws nothing
// (no view is attached to it).
package com.tencent.av.utils;

public class QQFrameByFrameAnimation {
    int frameDuration;
    int repeatCount;
    int[] frames;
    QQAnimationListener listener;

    public void setFrameDuration(int duration) {
        frameDuration = duration;
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public void setFrames(int[] frames) {
        this.frames = frames;
    }

    public void setAnimationListener(QQAnimationListener listener) {
        this.listener = listener;
    }
}
