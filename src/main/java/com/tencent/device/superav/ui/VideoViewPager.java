/*
 * ViewPager whose touch paging can be switched off; while disabled it neither intercepts nor
 * consumes touches, leaving them to child views or parents.
 */
package com.tencent.device.superav.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

@TargetApi(9)
public class VideoViewPager extends ViewPager
{
  /**
   * Starts false, so swiping stays off until setScrollEnable(true) is called.
   */
  private boolean scrollEnabled;

  public VideoViewPager(Context context)
  {
    super(context);
  }

  public VideoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScrollEnable(boolean enable) {
    this.scrollEnabled = enable;
  }
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!this.scrollEnabled) return false;
    // Any exception from the superclass handling is swallowed and the event is reported as
    // consumed.
    try {
      return super.onTouchEvent(event); } catch (Exception e) {
    }
    return true;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    if (!this.scrollEnabled) return false;
    return super.onInterceptTouchEvent(event);
  }
}
