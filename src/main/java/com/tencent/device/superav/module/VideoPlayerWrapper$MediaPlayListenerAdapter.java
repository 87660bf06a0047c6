/*
 * Callback base for video player events: subclasses must implement onVideoPrepared, while the
 * completion, error, info and image-capture callbacks default to doing nothing.
 */
package com.tencent.device.superav.module;

import android.graphics.Bitmap;

public abstract class VideoPlayerWrapper$MediaPlayListenerAdapter
{
    public abstract void onVideoPrepared(VideoPlayerWrapper videoPlayerWrapper, Object obj);
    
    public void onCompletion(VideoPlayerWrapper mediaPlayerWrapper)
    {
    }
    
    /**
     * Returns false unless overridden, as onInfo does; a subclass chooses the value reported back
     * to the caller.
     */
    public boolean onError(VideoPlayerWrapper mediaPlayerWrapper, int what, int extra, int internalCode, String errInfo, Object obj)
    {
        return false;
    }
    
    public boolean onInfo(VideoPlayerWrapper mediaPlayerWrapper, int what, Object extra)
    {
        return false;
    }
    
    public void onCaptureImage(VideoPlayerWrapper mediaPlayerWrapper, boolean success, int errcode, int ts, Bitmap bitmap)
    {
    }
}
