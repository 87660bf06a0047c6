/*
 * Callback contract reporting a range change as three long values.
 */
package com.tencent.device.superav.ui;

public abstract interface VideoSelectView$ViewDragLisenter
{
  public abstract void onRangeChanged(long paramLong1, long paramLong2, long paramLong3);
}
