/*
 * Draws a horizontal time axis: recorded ranges as bars, a pointer fixed at the centre, and time
 * and date ticks spaced one zoomLevel apart. Every x position is measured from baseTime, which
 * setProgress sets to the start of the hour holding the current time (the start of the day at the
 * 360-minute level). scrollOffset is the pixel x of baseTime, so the current time falls under the
 * pointer. A drag moves scrollOffset, and on release the new time goes to the listener and then to
 * setProgress. With history support, a pinch steps zoomLevel through 10, 30, 60 and 360 minutes
 * and posts a reset or restart task; the static accessors let those tasks change private state.
 * setViewWidth needs a nonzero width before drawing, since it derives the scale fields.
 */
package com.tencent.device.av;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.device.R;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import unnamed.TimeLineResetTask;
import unnamed.TimeLineRestartTask;

public class VideoTimeLine
  extends View
{
  private static final String TAG = VideoTimeLine.class.getSimpleName();
  private static final float TEXT_SIZE = 30.0F;
  private int activePointerId;
  /**
   * Anchor time in epoch milliseconds that every drawn x position is measured from.
   */
  private long baseTime;
  private boolean canScroll = true;
  private boolean animating;
  private final Paint textPaint = new Paint(1);
  private float touchDownX; private Drawable timeAxisDrawable;
  /**
   * Milliseconds covered by the whole view width.
   */
  private double visibleSpanMillis; private VideoTimeLine$OnProgressChangeListener progressListener; private Drawable pointerDrawable;
  private VideoFrame fromFrame = new VideoFrame();
  private int viewWidth;
  private long currentTime;
  /**
   * lastScrollOffset is scrollOffset as of the last committed drag. visibleDivisions is the number
   * of tick steps across the view width.
   */
  private float lastScrollOffset; private float pinchDistance; private boolean supportHistory; private int visibleDivisions = 3;
  private long minTime;
  /**
   * Milliseconds per pixel, derived in setViewWidth. A drag of d pixels shifts time by d times
   * this value.
   */
  private long zoomLevel; private double millisPerPixel;
  private int tickUnits = 5;
  private int tickInterval;
  private List timeRanges = new ArrayList();
  /**
   * pinchDelta is the finger spacing now minus the spacing at the second pointer's down. Its sign
   * picks the zoom direction, and half of it spreads the drawing. pinchInIndex and pinchOutIndex
   * count consecutive zoom steps.
   */
  private VideoFrame toFrame = new VideoFrame(); private float pixelsPerSecond; private int pointerWidth; private int touchSlop; private boolean touchEnabled; private float scrollOffset; private int pendingStep; private float pinchStartDistance; private float pinchDelta; private int pinchInIndex; private int pinchOutIndex; private int pinchState;
  private HashMap frameCache = new HashMap();
  /**
   * Time per division at each zoom level, in milliseconds: 30, 60, 360 and 10 minutes.
   */
  private static long ZOOM_LEVEL_30_MIN = 1800000L;
  private static long ZOOM_LEVEL_60_MIN = 3600000L;
  private static long ZOOM_LEVEL_360_MIN = 21600000L;
  private static long ZOOM_LEVEL_10_MIN = 600000L;
  private static int NORMAL_STATE = 0;
  private static int STATE_PINCH_IN = 1;
  private static int STATE_PINCH_OUT = 2;
  /**
   * Two-second ranges that setFrames appends. Only setFrames and resetFrames touch this list.
   */
  private List historyRanges = new ArrayList();

  // accessors for the delayed zoom tasks
  public static float setPinchDelta(VideoTimeLine line, float pinchDelta) {
    // Returns the value it stored, so a caller can assign it and use it in one expression.
    line.pinchDelta = pinchDelta;
    return pinchDelta;
  }

  public static int getViewWidth(VideoTimeLine line) {
    return line.viewWidth;
  }

  public static long getCurrentTime(VideoTimeLine line) {
    return line.currentTime;
  }

  public static VideoTimeLine$OnProgressChangeListener getProgressListener(VideoTimeLine line) {
    return line.progressListener;
  }

  public static boolean setCanScroll(VideoTimeLine line, boolean canScroll) {
    line.canScroll = canScroll;
    return canScroll;
  }

  public static boolean setAnimating(VideoTimeLine line, boolean animating) {
    line.animating = animating;
    return animating;
  }

  public VideoTimeLine(Context context)
  {
    super(context);
    this.zoomLevel = ZOOM_LEVEL_30_MIN;
    this.pinchState = NORMAL_STATE;
    initView(context);
  }

  public VideoTimeLine(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.zoomLevel = ZOOM_LEVEL_30_MIN;
    this.pinchState = NORMAL_STATE;
    initView(context);
  }

  public VideoTimeLine(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.zoomLevel = ZOOM_LEVEL_30_MIN;
    this.pinchState = NORMAL_STATE;
    initView(context);
  }

  private void initView(Context context) {
    this.pinchInIndex = 0;
    this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    this.pointerDrawable = getResources().getDrawable(R.drawable.device_camera_av_pointer);
    this.pointerWidth = pointerDrawable.getMinimumWidth();
    this.timeAxisDrawable = getResources().getDrawable(R.drawable.device_camera_av_time_axis);
    // Until setProgress or setCamerLocalCurrentTime runs, both the anchor and the earliest time
    // allowed by a drag are the server time.
    this.minTime = TimeLineDataManager.getServerTime();
    this.baseTime = minTime;
  }

  public void setViewWidth(int width) {
    if (width != 0) {
      this.viewWidth = width;
      this.tickInterval = (this.tickUnits * this.visibleDivisions);
      // Example: width 900 at 30 minutes with 3 divisions gives 5,400,000/900 = 6000 ms per pixel
      // and 900/5400 ≈ 0.167 px per second. The long division truncates before the result is
      // stored as a double.
      this.millisPerPixel = (this.zoomLevel * this.visibleDivisions / this.viewWidth);
      this.pixelsPerSecond = (float)(1.0D * this.viewWidth / (this.zoomLevel * this.visibleDivisions / 1000L));
      this.visibleSpanMillis = (this.millisPerPixel * this.viewWidth);
      // Places baseTime at the middle of the view (900×3/3/2 = 450) until setProgress recomputes
      // it.
      this.scrollOffset = (this.viewWidth * 3 / this.visibleDivisions / 2);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawTimeRanges(canvas);
    drawPointer(canvas);
    drawTimeScale(canvas);
  }

  private void drawTimeRanges(Canvas canvas) {
    if (this.timeRanges != null)
      for (VideoItemTimeRange tr : (List<VideoItemTimeRange>) this.timeRanges)
        drawTimeRange(canvas, tr);
  }

  private void drawTimeRange(Canvas canvas, VideoItemTimeRange range)
  {
    if (range == null) {
      return;
    }
    long baseSeconds = this.baseTime;
    // These values are milliseconds from baseTime, even though the names say seconds. The formulas
    // below divide them by 1000.
    long startSeconds = range.startTime - baseSeconds;
    long endSeconds = range.endTime - baseSeconds;

    // x = seconds × pixelsPerSecond + scrollOffset, shifted left by half the live pinch delta to
    // preview the zoom.
    int startX = (int)(startSeconds * 1.0F / 1000.0F * this.pixelsPerSecond + (int)this.scrollOffset) - (int)(this.pinchDelta / 2.0F);
    int endX = (int)(endSeconds * 1.0F / 1000.0F * this.pixelsPerSecond + (int)this.scrollOffset) - (int)(this.pinchDelta / 2.0F);

    // A range is skipped when it starts past the right edge or ends at or left of the left edge.
    if ((startX > getWidth()) || (endX <= 0)) {
      return;
    }
    Rect rect = new Rect(startX, 0, endX, getHeight());
    this.timeAxisDrawable.setBounds(rect);
    this.timeAxisDrawable.draw(canvas);
  }

  private void drawTimeScale(Canvas canvas) {
    int step = getWidth() / this.visibleDivisions;
    this.textPaint.setStyle(Paint.Style.FILL);
    this.textPaint.setTextSize(30.0F);
    this.textPaint.setColor(-1);
    // Example: width 900, so step is 300; lastScrollOffset 250 gives (int)(−0.83) − 3 = −3, so
    // ticks i run from −3 to 9. Labels scrolled in from the left are still covered.
    int startStep = (int)(-this.lastScrollOffset / step) - this.visibleDivisions;
    GregorianCalendar calendar = new GregorianCalendar();

    for (int i = startStep; i <= this.visibleDivisions * 3; i++) {
      calendar.setTimeInMillis(this.baseTime + this.zoomLevel * i);
      int day = calendar.get(5);
      int hour = calendar.get(11);
      int minute = calendar.get(12);
      String time;
      if (minute < 10) {
        time = hour + ":0" + minute;
      } else {
        time = hour + ":" + minute;
      }
      int textY = 10;
      int x = (int)(i * step + this.scrollOffset);
      // During a pinch, ticks right of centre move right and ticks left of centre move left by
      // half the delta, so the axis looks stretched or squeezed.
      x += (x > getWidth() / 2 ? (int)(this.pinchDelta / 2.0F) : -(int)(this.pinchDelta / 2.0F));

      int timeTextWidth = measureTextWidth(time);
      canvas.drawLine(x, getHeight() - textY, x, getHeight(), this.textPaint);
      canvas.drawText(time, x - timeTextWidth / 2, getHeight() - textY - 3, this.textPaint);

      long millis = calendar.getTimeInMillis();
      Time t = new Time();
      GregorianCalendar scaleCal = new GregorianCalendar();
      scaleCal.setTimeInMillis(millis);
      // Calendar is lenient here: the previous day at 23:59:60 rolls over to midnight that starts
      // the tick's day. This holds on the 1st too, where day 0 rolls back to the previous month
      // first.
      scaleCal.set(5, day - 1);
      scaleCal.set(11, 23);
      scaleCal.set(12, 59);
      scaleCal.set(13, 60);
      t.set(scaleCal.getTimeInMillis());

      t.normalize(true);
      // Moves x left by the tick's distance past midnight, so the date mark and label sit where
      // that day begins.
      x = (int)(x - (calendar.getTimeInMillis() - scaleCal.getTimeInMillis()) * this.pixelsPerSecond / 1000.0F);
      // Time.month counts from 0, hence the +1.
      int month = t.month + 1;
      String date;
      if (day < 10)
        date = month + "/0" + day;
      else {
        date = month + "/" + day;
      }
      int dateTextWidth = measureTextWidth(date);
      int dateTextTop = 12;
      int dateTextHeight = getTextHeight();
      canvas.drawLine(x, 0.0F, x, dateTextTop, this.textPaint);
      canvas.drawText(date, x - dateTextWidth / 2, dateTextTop + dateTextHeight / 2, this.textPaint);
    }
  }

  private void drawPointer(Canvas canvas) {
    Rect pointerRect = new Rect(getWidth() / 2 - this.pointerWidth / 2, -10, getWidth() / 2 + this.pointerWidth / 2, getHeight());
    this.pointerDrawable.setBounds(pointerRect);
    this.pointerDrawable.draw(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (!this.touchEnabled) {
      // Returning false here lets the gesture pass to other views. The listener can still react,
      // for example with a hint.
      if (this.progressListener != null) {
        this.progressListener.onTouchDisabled();
      }
      return false;
    }

    switch (event.getAction() & 0xFF) {
    case MotionEvent.ACTION_DOWN:
      // The newest pointer becomes the one that is tracked.
      this.activePointerId = event.getPointerId(event.getPointerCount() - 1);
      int pointerIndex = event.findPointerIndex(this.activePointerId);

      this.touchDownX = event.getX(pointerIndex);
      enableScroll();
      // Stops an ancestor, such as a scrolling container, from taking over the horizontal drag.
      disallowParentIntercept();
      break;
    case MotionEvent.ACTION_MOVE:
      float distanceX;
      long newTime;
      if (QLog.isColorLevel()) {
        QLog.d("videotest", 2, "move");
      }

      if (event.getPointerCount() == 1) {
        if (this.canScroll) {
          pointerIndex = event.findPointerIndex(this.activePointerId);
          if (pointerIndex < 0) {
            // If the tracked pointer has gone, pointer 0 takes over. touchDownX is re-based so
            // that distanceX continues from the offset already applied, without a jump.
            this.activePointerId = event.getPointerId(0);
            pointerIndex = 0;
            this.touchDownX = event.getX(0) - (this.scrollOffset - this.lastScrollOffset);
          }
          float x = event.getX(pointerIndex);
          distanceX = x - this.touchDownX;
          if (Math.abs(distanceX) > this.touchSlop) {
            this.scrollOffset = (this.lastScrollOffset + distanceX);
            // A positive distanceX (drag to the right) means an earlier time. For example, 100 px
            // at 6000 ms per pixel is 600,000 ms, or 10 minutes back.
            newTime = this.currentTime - (long)(this.millisPerPixel * distanceX);

            if (this.progressListener != null) {
              this.progressListener.onScrolling(newTime);
            }
            // Once the new time is at or after minTime and a listener is set, the drag is reported
            // right away and canScroll turns false. The rest of the gesture, including the
            // ACTION_UP branch, then does nothing until the next down.
            if ((newTime >= this.minTime) && (this.progressListener != null)) {
              this.progressListener.onScrollFinished(this.currentTime, (long)(this.millisPerPixel * distanceX));

              this.canScroll = false;
            } else {
              this.canScroll = true;
            }

            if (this.canScroll)
              invalidate();
          }
        }
        break;
      }
      if (event.getPointerCount() != 2) {
        break;
      }
      if (!this.supportHistory) {
        break;
      }

      this.pinchDistance = pinchSpacing(event);
      this.pinchDelta = (this.pinchDistance - this.pinchStartDistance);

      // At the finest level (10 minutes), a spread is refused: the listener gets canZoom false and
      // the delta is zeroed. The coarsest level (360 minutes) does the same for a squeeze.
      if (this.pinchDelta > 5.0F) {
        if (this.zoomLevel == ZOOM_LEVEL_10_MIN)
        {
          if (this.progressListener == null) break;
          this.progressListener.onZoom(this.pinchDelta, false);
          this.pinchDelta = 0.0F;

          break;
        }
      }
      else if (this.pinchDelta < -5.0F)
      {
        if (this.zoomLevel == ZOOM_LEVEL_360_MIN)
        {
          if (this.progressListener == null) break;
          this.progressListener.onZoom(this.pinchDelta, false);
          this.pinchDelta = 0.0F;

          break;
        }
      }
      else {
        // Changes within ±5 px count as jitter and are dropped.
        this.pinchDelta = 0.0F;
      }

      if (this.progressListener == null) break; if (Math.abs(this.pinchDelta) <= 5.0F) break;

      this.progressListener.onZoom(this.pinchDelta, true);

      invalidate();

      break;
    case MotionEvent.ACTION_UP:
      if (QLog.isColorLevel()) {
        QLog.d("videotest", 2, "up");
      }

      // Commits only a drag that actually moved and did not start while a zoom animation was
      // running.
      if ((this.canScroll) && (this.scrollOffset != this.lastScrollOffset) && (!this.animating)) {
        distanceX = event.getX(event.findPointerIndex(this.activePointerId)) - this.touchDownX;

        this.lastScrollOffset = this.scrollOffset;
        if (this.progressListener != null)
          this.progressListener.onScrollFinished(this.currentTime, (long)(distanceX * this.millisPerPixel));
        newTime = this.currentTime - (long)(distanceX * this.millisPerPixel);
        // Re-anchors baseTime and recomputes scrollOffset, so the released time sits under the
        // centre pointer.
        setProgress(newTime);
        if (QLog.isColorLevel()) {
          QLog.d(TAG, 2, "mDistance = " + distanceX);
        }
      }

      // This is reset on every release, so the next gesture can drag again even after a rejected
      // or blocked move.
      this.canScroll = true;

      break;
    case MotionEvent.ACTION_POINTER_DOWN:
      if (this.supportHistory != true) {
        break;
      }
      // The spacing when the second finger lands is the reference for pinchDelta.
      this.pinchStartDistance = pinchSpacing(event);

      break;
    case MotionEvent.ACTION_POINTER_UP:
      if (this.supportHistory != true) {
        break;
      }
      // Uses the last delta left by ACTION_MOVE: a spread zooms in with pinchOut and a squeeze
      // zooms out with pinchIn.
      if (this.pinchDelta > 5.0F)
        pinchOut();
      else if (this.pinchDelta < -5.0F) {
        pinchIn();
      }
      break;
    default:
      break;
    }
    return true;
  }

  private void enableScroll() {
    this.canScroll = true;
  }

  public void setProgress(long progress) {
    GregorianCalendar calendar = new GregorianCalendar();
    calendar.setTimeInMillis(progress);
    // Minutes, seconds and milliseconds are zeroed. At the 360-minute level the hour is zeroed
    // too, so baseTime becomes the start of the hour or of the day.
    if (this.zoomLevel == ZOOM_LEVEL_360_MIN) {
      calendar.set(11, 0);
    }
    calendar.set(12, 0);
    calendar.set(13, 0);
    calendar.set(14, 0);
    this.currentTime = progress;
    this.baseTime = calendar.getTimeInMillis();

    // Half the span minus the time past baseTime, in pixels. Example: 10:20 at 30 minutes per
    // division gives (2,700,000 − 1,200,000)/1000 × 0.167 = 250 px. The current time then lands at
    // 250 + 1200 × 0.167 = 450, the centre.
    this.scrollOffset = ((int)(this.zoomLevel * this.visibleDivisions / 2L - (this.currentTime - this.baseTime)) / 1000 * this.pixelsPerSecond);

    this.lastScrollOffset = this.scrollOffset;
    invalidate();
  }

  private void disallowParentIntercept() {
    if (getParent() != null)
      getParent().requestDisallowInterceptTouchEvent(true);
  }

  private int getTextHeight()
  {
    Paint textPaint = new Paint();
    textPaint.setTextSize(30.0F);
    Paint.FontMetrics fm = textPaint.getFontMetrics();
    // Height from the font's top to its descent at size 30, rounded up, plus 2 px of padding.
    return (int)(2.0D + Math.ceil(fm.descent - fm.top));
  }

  private int measureTextWidth(String text) {
    return (int)this.textPaint.measureText(text);
  }

  public void setProgressChangeListener(VideoTimeLine$OnProgressChangeListener listener) {
    this.progressListener = listener;
  }

  public void setTimeRangeList(List rangeList) {
    // A non-empty list replaces the contents by copying its elements. A null or empty list keeps
    // the old ranges and only turns scrolling off.
    if ((rangeList != null) && (rangeList.size() > 0)) {
      this.timeRanges.clear();
      this.timeRanges.addAll(rangeList);
    }
    else {
      this.canScroll = false;
    }
  }

  public void setFrames(VideoFrame fromFrame, VideoFrame toFrame)
  {
    this.fromFrame = fromFrame;
    this.toFrame = toFrame;

    VideoItemTimeRange range = new VideoItemTimeRange();
    // Each call appends a history range covering the two seconds that end at toFrame's timestamp.
    range.startTime = (toFrame.timestamp - 2000L);
    range.endTime = toFrame.timestamp;
    this.historyRanges.add(range);
  }

  public void setCamerLocalCurrentTime(long time)
  {
    this.minTime = time;
  }

  public void setTouchEnabled(boolean enabled)
  {
    this.touchEnabled = enabled;
  }

  public void clearTimeRanges() {
    if (this.timeRanges != null)
      this.timeRanges.clear();
  }

  public void resetFrames()
  {
    // These are the objects given to setFrames, so the caller's frames are zeroed too.
    this.fromFrame.timestamp = 0L;
    this.toFrame.timestamp = 0L;
    this.historyRanges.clear();
  }

  public void resetToNow()
  {
    if (this.timeRanges != null) {
      this.timeRanges.clear();
    }

    // Clears ranges and disables touch until setTouchEnabled(true) is called again. The server
    // time is read afresh.
    this.baseTime = TimeLineDataManager.getServerTime();
    setTouchEnabled(false);
    invalidate();
  }

  private float pinchSpacing(MotionEvent event)
  {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);

    return FloatMath.sqrt(x * x + y * y);
  }

  private void pinchIn() {
    // A squeeze right after a spread goes straight back to 30 minutes. Otherwise successive
    // squezes step 30→60→360, and a third one returns early without animating.
    if (this.pinchState == STATE_PINCH_OUT) {
      this.zoomLevel = ZOOM_LEVEL_30_MIN;
      this.pinchState = NORMAL_STATE;
      this.pinchInIndex = 0;
    } else {
      this.pinchState = STATE_PINCH_IN;
      int i = this.pinchInIndex + 1; this.pinchInIndex = i;
      if (i >= 3)
      {
        return;
      }
      switch (this.pinchInIndex)
      {
      case 1:
        this.zoomLevel = ZOOM_LEVEL_60_MIN;
        break;
      case 2:
        this.zoomLevel = ZOOM_LEVEL_360_MIN;
      }
    }
    // Blocks dragging and any ACTION_UP commit until the posted task runs 500 ms later on the UI
    // thread.
    this.animating = true;
    this.canScroll = false;
    this.pinchOutIndex = 0;
    postDelayed(new TimeLineResetTask(this), 500L);
    if (QLog.isColorLevel())
      QLog.d(TAG, 2, "pinchIn() mPinchInIndex = " + this.pinchInIndex + " mPichState = " + this.pinchState);
  }

  private void pinchOut()
  {
    // A spread right after a squeeze goes straight back to 30 minutes. Otherwise the first spread
    // sets 10 minutes, and a second one returns early.
    if (this.pinchState == STATE_PINCH_IN) {
      this.zoomLevel = ZOOM_LEVEL_30_MIN;
      this.pinchState = NORMAL_STATE;
      this.pinchOutIndex = 0;
    } else {
      this.pinchState = STATE_PINCH_OUT;
      int i = this.pinchOutIndex + 1; this.pinchOutIndex = i;
      if (i >= 2)
      {
        return;
      }
      switch (this.pinchOutIndex)
      {
      case 1:
        this.zoomLevel = ZOOM_LEVEL_10_MIN;
        break;
      }
    }
    this.animating = true;
    this.canScroll = false;
    // Clears the opposite counter so that a later squeeze starts counting from zero.
    this.pinchInIndex = 0;

    postDelayed(new TimeLineRestartTask(this), 500L);
    if (QLog.isColorLevel())
      QLog.d(TAG, 2, "pinchOut() mPinchOutIndex = " + this.pinchOutIndex + " mPichState = " + this.pinchState);
  }

  public void setSupportHistory(boolean enable)
  {
    this.supportHistory = enable;
  }
}
