/*
 * Callbacks through which VideoTimeLine reports dragging, drag results, touches while disabled,
 * and pinch-zoom attempts.
 */
package com.tencent.device.av;

public abstract interface VideoTimeLine$OnProgressChangeListener
{
  public abstract void onScrollStart();

  public abstract void onScrolling(long time);

  public abstract void onScrollFinished(long currentTime, long offset);

  public abstract void onTouchDisabled();

  public abstract void onZoom(float delta, boolean canZoom);
}
