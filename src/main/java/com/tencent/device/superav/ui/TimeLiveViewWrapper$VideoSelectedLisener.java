/*
 * Callback contract reporting a selected VideoUrlInfo with a long value, and boolean playback
 * state changes.
 */
package com.tencent.device.superav.ui;

import com.tencent.device.superav.model.VideoUrlInfo;

public abstract interface TimeLiveViewWrapper$VideoSelectedLisener
{
  public abstract void onPlaybackStateChanged(boolean paramBoolean);
  
  public abstract void onVideoSelected(VideoUrlInfo paramVideoUrlInfo, long paramLong);
}
