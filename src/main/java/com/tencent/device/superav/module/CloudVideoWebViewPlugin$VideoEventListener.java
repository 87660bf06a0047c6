/*
 * Callbacks the web view video plugin raises for page video events: progress, other state changes,
 * and end of playback.
 */
package com.tencent.device.superav.module;

import com.tencent.device.superav.model.VideoUrlInfo;

public interface CloudVideoWebViewPlugin$VideoEventListener {
   public void onProgressBegin();

    public void onProgressChanged(long progress);

    public void onVideoStateChanged();

    public void onVideoEnded(VideoUrlInfo videoUrlInfo);
}
