/*
 * Callbacks a timeline view reports to a listener: drag results, movement, timeline changes and
 * scaling.
 */
package com.tencent.device.superav.ui;

public abstract interface VideoTimeLineView$OnProgressChangeListener
{
  public abstract void onProgressDragged(long progress, long offset);

  public abstract void onProgressMoving(long time);

  public abstract void onTimeLineChanged();

  public abstract void onScale(float offset, boolean scalable);
}
