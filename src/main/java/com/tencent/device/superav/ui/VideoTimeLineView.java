/*
 * Draws a horizontally scrollable time ruler for camera video: colored bars for recorded time
 * ranges, time ticks with day markers, and a fixed pointer at mid-width marking the current
 * progress time. Callers run initialize, then setViewWidth to derive the pixel/time scale from
 * timeUnitMillis, then setProgress, which picks the drawing origin startDrawTimeMillis and the
 * pixel offset moveX so the progress time lands under the pointer. One-finger drags shift moveX
 * live and commit a new progress on release. When history is supported, two-finger pinches step
 * timeUnitMillis through fixed sizes and report through OnProgressChangeListener.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.device.R;
import com.tencent.device.av.VideoFrame;
import com.tencent.device.superav.model.VideoUrlInfo;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.PinchInRunnable;
import unnamed.PinchOutRunnable;

public class VideoTimeLineView extends View {

	/**
	 * Receives drag and zoom events; time offsets passed here are pixel distances times
	 * msPerPixel, positive for a rightward drag.
	 */
	public static interface OnProgressChangeListener {
		void onScroll(long progress, long offset);

		void onDragging(long middleTimeMillis);

		/**
		 * zooming is true while a pinch is live and false when the pinch is blocked at the finest
		 * or coarsest unit.
		 */
		void onZoom(float deltaDist, boolean zooming);
	}

	private float pixelsPerSecond;
	/**
	 * Ticks per view width; one screen spans gridDivisions times timeUnitMillis, so three hours at
	 * the default one-hour unit.
	 */
	private int gridDivisions;
	private int baseGridSize;
	/**
	 * X position in pixels at which startDrawTimeMillis is drawn; lastMoveX keeps the value from
	 * the last setProgress or committed drag, and live drags are applied relative to it.
	 */
	private float moveX;
	private float lastMoveX;
	private int pointsPerScreen;
	private double msPerPixel;
	private double visibleTimeSpan;
	private Drawable pointerDrawable;
	private Drawable rangeDrawable;
	private int pointerWidth;
	/**
	 * Time origin for drawing, normally progress truncated to the whole hour, or to midnight with
	 * six-hour units.
	 */
	private long startDrawTimeMillis;
	private float touchDownX;
	private int activePointerId;
	private float touchSlop;
	private boolean canMove;
	private List<VideoUrlInfo> timeRanges;
	private VideoFrame currentFrame;
	private VideoFrame previousFrame;
	private List<VideoUrlInfo> pendingRanges;
	private long progress;
	private boolean supportHistory;
	private HashMap<String, Boolean> urlFlagMap;
	/**
	 * A drag whose center time reaches or passes this value is reported through onScroll and stops
	 * moving the ruler.
	 */
	private long cameraCurrentTime;
	/**
	 * With pinchInIndex and pinchOutIndex, counts successive pinch steps in one direction; a pinch
	 * in the opposite direction returns to the half-hour unit.
	 */
	private int pinchState;
	private int pinchInIndex;
	private int pinchOutIndex;
	private float pinchStartDistance;
	/**
	 * Current minus starting finger distance; drawing splits it half to each side of the center to
	 * spread or squeeze the ruler while fingers are down.
	 */
	private float pinchDelta;
	private float pinchDistance;
	/**
	 * Time between adjacent ticks; starts at one hour.
	 */
	private long timeUnitMillis;
	private static long HALF_HOUR_MILLIS = 1800000L;
	private static long HOUR_MILLIS = 3600000L;
	private static long SIX_HOURS_MILLIS = 21600000L;
	private static long TEN_MINUTES_MILLIS = 600000L;
	private static int STATE_NORMAL = 0;
	private static int STATE_ZOOM_IN = 1;
	private static int STATE_ZOOM_OUT = 2;
	private int viewWidth;
	private boolean touchEnabled;
	private boolean scaleInProgress;
	private VideoTimeLineView.OnProgressChangeListener progressListener;
	private final Paint paint;

	/**
	 * These static accessors let code holding an instance, such as the pinch runnables built with
	 * this view, read and write private state; each setter returns the value it stored.
	 */
	public static float setPinchDelta(VideoTimeLineView t, float pinchDelta) {
		t.pinchDelta = pinchDelta;
		return pinchDelta;
	}

	public static int getViewWidth(VideoTimeLineView t) {
		return t.viewWidth;
	}

	public static long getProgress(VideoTimeLineView t) {
		return t.progress;
	}

	public static VideoTimeLineView.OnProgressChangeListener getProgressChangeListener(VideoTimeLineView t) {
		return t.progressListener;
	}

	public static boolean setCanMove(VideoTimeLineView t, boolean canMove) {
		t.canMove = canMove;
		return canMove;
	}

	public static boolean setScaleInProgress(VideoTimeLineView t, boolean progress) {
		t.scaleInProgress = progress;
		return progress;
	}

	public VideoTimeLineView(Context context) {
		super(context);
		// Flag 1 is Paint.ANTI_ALIAS_FLAG.
		this.paint = new Paint(1);
		this.gridDivisions = 3;
		this.baseGridSize = 5;
		this.timeRanges = new ArrayList();
		this.currentFrame = new VideoFrame();
		this.previousFrame = new VideoFrame();
		this.canMove = true;
		this.urlFlagMap = new HashMap();
		this.pendingRanges = new ArrayList();
		this.timeUnitMillis = HOUR_MILLIS;
		this.pinchState = STATE_NORMAL;
	}

	public VideoTimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint = new Paint(1);
		this.gridDivisions = 3;
		this.baseGridSize = 5;
		this.timeRanges = new ArrayList();
		this.currentFrame = new VideoFrame();
		this.previousFrame = new VideoFrame();
		this.canMove = true;
		this.urlFlagMap = new HashMap();
		this.pendingRanges = new ArrayList();
		this.timeUnitMillis = HOUR_MILLIS;
		this.pinchState = STATE_NORMAL;
	}

	public VideoTimeLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.paint = new Paint(1);
		this.gridDivisions = 3;
		this.baseGridSize = 5;
		this.timeRanges = new ArrayList();
		this.currentFrame = new VideoFrame();
		this.previousFrame = new VideoFrame();
		this.canMove = true;
		this.urlFlagMap = new HashMap();
		this.pendingRanges = new ArrayList();
		this.timeUnitMillis = HOUR_MILLIS;
		this.pinchState = STATE_NORMAL;
	}

	/**
	 * Must run before drawing: it loads the pointer and the range color, and drawing a visible
	 * range uses rangeDrawable, which is set only here.
	 */
	public void initialize(Context context, long cameraTime) {
		this.pinchInIndex = 0;
		this.touchSlop = 0.5F;
		this.pointerDrawable = this.getResources().getDrawable(R.drawable.cloud_center_pointer);
		this.pointerWidth = this.pointerDrawable.getMinimumWidth();
		this.rangeDrawable = new ColorDrawable(Color.parseColor("#033c72"));
		this.cameraCurrentTime = cameraTime;
		this.startDrawTimeMillis = this.cameraCurrentTime;
	}

	/**
	 * Zero widths are ignored so the scale is never divided by zero; because the scale uses the
	 * current timeUnitMillis, a unit change shows in msPerPixel and pixelsPerSecond only after
	 * this runs again.
	 */
	public void setViewWidth(int width) {
		if (width != 0) {
			this.viewWidth = width;
			this.pointsPerScreen = this.baseGridSize * this.gridDivisions;
			// Long division truncates: with width 1080 and a one-hour unit, 10800000 / 1080 gives
			// 10000 ms per pixel and pixelsPerSecond becomes 1080 / 10800 = 0.1.
			this.msPerPixel = (double) (this.timeUnitMillis * (long) this.gridDivisions / (long) this.viewWidth);
			this.pixelsPerSecond = (float) (1.0D * (double) this.viewWidth / (double) (this.timeUnitMillis
					* (long) this.gridDivisions / 1000L));
			this.visibleTimeSpan = this.msPerPixel * (double) this.viewWidth;
			// Half the width, e.g. 540 for 1080, which places startDrawTimeMillis at the center
			// until setProgress runs.
			this.moveX = (float) (this.viewWidth * 3 / this.gridDivisions / 2);
		}

	}

	public void setSupportHistory(boolean supportHistory) {
		this.supportHistory = supportHistory;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.drawTimeRanges(canvas);
		this.drawTimeScale(canvas);
		this.drawPointer(canvas);
	}

	private void drawPointer(Canvas canvas) {
		// Centered on mid-width at the drawable's minimum width, starting 10 pixels above the top.
		Rect bounds = new Rect(this.getWidth() / 2 - this.pointerWidth / 2, -10, this.getWidth() / 2 + this.pointerWidth / 2,
				this.getHeight());
		if (this.pointerDrawable != null) {
			this.pointerDrawable.setBounds(bounds);
			this.pointerDrawable.draw(canvas);
		}

	}

	private void drawTimeRanges(Canvas canvas) {
		if (this.timeRanges != null && this.timeRanges.size() > 0) {
			Iterator iterator = this.timeRanges.iterator();

			while (iterator.hasNext()) {
				VideoUrlInfo info = (VideoUrlInfo) iterator.next();
				this.drawTimeRange(canvas, info);
			}
		}

	}

	private void drawTimeRange(Canvas canvas, VideoUrlInfo info) {
		if (info != null) {
			// Converts the range into x positions relative to the origin: at 0.1 pixels per second
			// and moveX 540, a range starting 30 minutes after startDrawTimeMillis begins at 1800
			// * 0.1 + 540 = 720.
			long startOffset = info.startTime - this.startDrawTimeMillis;
			long endOffset = info.endTime - this.startDrawTimeMillis;
			int left = (int) ((float) startOffset * 1.0F / 1000.0F * this.pixelsPerSecond + (int) this.moveX);
			int right = (int) ((float) endOffset * 1.0F / 1000.0F * this.pixelsPerSecond + (int) this.moveX);
			// Both edges shift left by half the pinch delta, keeping range bars in step with the
			// spread ticks.
			left -= (int) (this.pinchDelta / 2.0F);
			right -= (int) (this.pinchDelta / 2.0F);
			// Skips bars lying wholly off the view.
			if (left <= this.getWidth() && right > 0) {
				Rect bounds = new Rect(left, 0, right, this.getHeight());
				this.rangeDrawable.setBounds(bounds);
				this.rangeDrawable.draw(canvas);
			}
		}

	}

	private void drawTimeScale(Canvas canvas) {
		int x = 0;
		int y = 0;
		// Integer division, so each tick sits width / 3 pixels apart, e.g. 360 for a 1080-wide
		// view.
		float gridWidth = (float) (this.getWidth() / this.gridDivisions);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setTextSize(30.0F);
		this.paint.setColor(Color.parseColor("#2bffffff"));
		byte screenCount = 3;
		// Starts gridDivisions ticks left of the first tick drag has brought on screen and runs to
		// index 9, so labels still cover the view after dragging.
		int index = (int) (-this.lastMoveX / gridWidth) - this.gridDivisions;
		GregorianCalendar calendar = new GregorianCalendar();

		for (; index <= this.gridDivisions * screenCount; ++index) {
			calendar.setTimeInMillis(this.startDrawTimeMillis + (long) index * this.timeUnitMillis);
			// Calendar fields 5, 11 and 12 are DAY_OF_MONTH, HOUR_OF_DAY and MINUTE.
			int day = calendar.get(5);
			int hour = calendar.get(11);
			int minute = calendar.get(12);
			String label;

			if (minute < 10) {
				label = hour + ":0" + minute;
			} else {
				label = hour + ":" + minute;
			}

			x = (int) ((float) index * gridWidth + this.moveX);
			// Ticks right of the center move right and others left by half the pinch delta,
			// spreading the ruler as fingers separate.
			x = x > this.getWidth() / 2 ? x + (int) (this.pinchDelta / 2.0F) : x - (int) (this.pinchDelta / 2.0F);
			y = this.getHeight() - 10;
			int textWidth = this.getTextWidth(label);
			canvas.drawLine((float) x, (float) y, (float) x, (float) this.getHeight(), this.paint);
			canvas.drawText(label, (float) (x - textWidth / 2), (float) (y - 3), this.paint);
			long tickTime = calendar.getTimeInMillis();
			Time time = new Time();
			GregorianCalendar dayStart = new GregorianCalendar();
			dayStart.setTimeInMillis(tickTime);
			// Setting the previous day at 23:59:60 makes the lenient calendar roll over to
			// 00:00:00 on the tick's own day, marking its midnight.
			dayStart.set(5, day - 1);
			dayStart.set(11, 23);
			dayStart.set(12, 59);
			dayStart.set(13, 60);
			time.set(dayStart.getTimeInMillis());
			time.normalize(true);
			long tickMillis = calendar.getTimeInMillis();
			long dayStartMillis = dayStart.getTimeInMillis();
			// X of that midnight: for a tick at 03:00 with 0.1 pixels per second, it lies 10800 *
			// 0.1 = 1080 pixels left of the tick.
			int dayX = (int) ((float) x - this.pixelsPerSecond * (float) (tickMillis - dayStartMillis) / 1000.0F);
			// Time.month counts from zero.
			int month = time.month + 1;
			if (day < 10) {
				label = month + "/0" + day;
			} else {
				label = month + "/" + day;
			}

			textWidth = this.getTextWidth(label);
			int textHeight = this.getTextHeight();
			this.paint.setColor(Color.parseColor("#550061b6"));
			// Day markers are a 12-pixel line at the top with the month/day label centered just
			// below.
			canvas.drawLine((float) dayX, 0.0F, (float) dayX, (float) 12, this.paint);
			this.paint.setColor(Color.parseColor("#2bffffff"));
			canvas.drawText(label, (float) (dayX - textWidth / 2), (float) (12 + textHeight / 2), this.paint);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (this.touchEnabled) {
			int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Tracks the last pointer's id, re-enables moving for the new gesture and keeps
				// the parent from intercepting the drag.
				this.activePointerId = event.getPointerId(event.getPointerCount() - 1);
				this.touchDownX = event.getX(event.findPointerIndex(this.activePointerId));
				this.enableMove();
				this.disallowParentIntercept();
				break;
			case MotionEvent.ACTION_UP:
				QLog.e("VideoTimeLineView", 2, "up");
				float distance;
				// Commits only a real drag that was not stopped at the camera-time limit and not
				// during a zoom step.
				if (this.canMove && this.moveX != this.lastMoveX && !this.scaleInProgress) {
					distance = event.getX(event.findPointerIndex(this.activePointerId)) - this.touchDownX;
					this.lastMoveX = this.moveX;
					if (this.progressListener != null) {
						this.progressListener.onScroll(this.progress, (long) ((double) distance * this.msPerPixel));
					}

					// Dragging right by 100 pixels at 10000 ms per pixel moves progress 1000000 ms
					// earlier; setProgress then recomputes the origin and resets lastMoveX.
					this.setProgress(this.progress - (long) ((double) distance * this.msPerPixel), false);
					QLog.e("VideoTimeLineView", 2, "mProgress = " + this.progress + "; mDistance = " + distance + "; this.mProgress - (long) (mDistance * this.mOnePointTime) = " + (this.progress - (long) ((double) distance * this.msPerPixel)));
				}
				// Reset so the next gesture starts movable even if the limit was hit.
				this.canMove = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (QLog.isColorLevel()) {
					QLog.e("videotest", 2, "move mCanMove: " + this.canMove);
				}

				if (event.getPointerCount() == 1) {
					if (!this.canMove) {
						break;
					}

					float moveDistance = event.getX(event.findPointerIndex(this.activePointerId)) - this.touchDownX;
					if (QLog.isColorLevel()) {
						QLog.e("videotest", 2, "moveDistance = " + moveDistance + " ; mScaledTouchSlop = " + this.touchSlop);
					}

					// Ignores moves within 0.5 pixels of the touch-down point.
					if (Math.abs(moveDistance) <= this.touchSlop) {
						break;
					}

					this.moveX = this.lastMoveX + moveDistance;
					// Time under the pointer if this drag were committed; a rightward drag gives
					// an earlier time.
					long middleTimeMillis = this.progress - (long) ((double) moveDistance * this.msPerPixel);
					if (this.progressListener != null) {
						this.progressListener.onDragging(middleTimeMillis);
					}

					if (QLog.isColorLevel()) {
						QLog.e("videotest", 2, "middleTimeMill = " + middleTimeMillis + " ; mCameraLocalCurrentTime = " + this.cameraCurrentTime + " canmove = " + (middleTimeMillis >= this.cameraCurrentTime));
					}

					if (middleTimeMillis >= this.cameraCurrentTime && this.progressListener != null) {
						this.progressListener.onScroll(this.progress, (long) ((double) moveDistance * this.msPerPixel));
						// Blocks further moves in this gesture until the next touch-down, and
						// skips the redraw below.
						this.canMove = false;
					} else {
						this.canMove = true;
					}

					if (this.canMove) {
						this.invalidate();
					}
					break;
				}

				if (event.getPointerCount() == 2 && this.supportHistory) {
					distance = this.getPinchDistance(event);
					this.pinchDistance = distance;
					// A positive delta means fingers moved apart.
					this.pinchDelta = this.pinchDistance - this.pinchStartDistance;

					if (this.pinchDelta > 5.0F) {
						// Ten minutes is the finest unit, so spreading further is reported and
						// zeroed, which also keeps the pointer-up step from zooming.
						if (this.timeUnitMillis == TEN_MINUTES_MILLIS && this.progressListener != null) {
							this.progressListener.onZoom(this.pinchDelta, false);
							this.pinchDelta = 0;
							break;
						}
					} else if (this.pinchDelta < -5.0F) {
						// Six hours is the coarsest unit, handled the same way for pinching
						// together.
						if (this.timeUnitMillis == SIX_HOURS_MILLIS && this.progressListener != null) {
							this.progressListener.onZoom(this.pinchDelta, false);
							this.pinchDelta = 0;
							break;
						}
					} else {
						// Changes within 5 pixels count as no pinch.
						this.pinchDelta = 0;
					}

					if (this.progressListener != null) {
						if (Math.abs(this.pinchDelta) > 5.0F) {
							this.progressListener.onZoom(this.pinchDelta, true);
							this.invalidate();
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			default:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (this.supportHistory) {
					// Baseline distance that later pinch deltas are measured against.
					this.pinchStartDistance = this.getPinchDistance(event);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				int upIndex = event.getActionIndex();
				if (event.getPointerId(upIndex) == this.activePointerId) {
					// Hands tracking to the other of the first two pointers when the tracked one
					// lifts.
					this.activePointerId = event.getPointerId(upIndex == 0 ? 1 : 0);
				}
				if (this.supportHistory) {
					// Commits the pinch as one zoom step in its direction.
					if (this.pinchDelta > 5.0F) {
						this.pinchOut2();
						break;
					}

					if (this.pinchDelta < -5.0F) {
						this.pinchIn2();
					}
				}
				break;
			}

			handled = true;
		}

		return handled;

	}

	// 启动canMove：可移动标志
	private void enableMove() {
		this.canMove = true;
	}

	/**
	 * Keeps progress exact but draws from a truncated origin unless exactStart is set.
	 */
	public void setProgress(long progress, boolean exactStart) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(progress);
		if (this.timeUnitMillis == SIX_HOURS_MILLIS) {
			// Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
			calendar.set(11, 0);
		}

		calendar.set(12, 0);
		calendar.set(13, 0);
		calendar.set(14, 0);
		this.progress = progress;
		if (exactStart) {
			this.startDrawTimeMillis = this.progress;
		} else {
			this.startDrawTimeMillis = calendar.getTimeInMillis();
		}

		// Places progress at mid-width: with a one-hour unit, progress 10:20 and origin 10:00,
		// (5400000 - 1200000) / 1000 = 4200 seconds times 0.1 gives moveX 420, and progress then
		// sits 120 pixels further right at 540. The division is on an int, so it drops fractions
		// of a second.
		this.moveX = (float) ((int) (this.timeUnitMillis * (long) this.gridDivisions / 2L - (this.progress - this.startDrawTimeMillis)) / 1000);
		this.moveX *= this.pixelsPerSecond;
		this.lastMoveX = this.moveX;
		QLog.e("VideoTimeLineView", 2, "mProgress = " + this.progress + " mStartDrawTimeMill = " + this.startDrawTimeMillis + " mMoveX = " + this.moveX);
		this.invalidate();
	}

	private void disallowParentIntercept() {
		if (this.getParent() != null) {
			this.getParent().requestDisallowInterceptTouchEvent(true);
		}

	}

	private int getTextHeight() {
		// Measures with a separate Paint at the same 30-pixel size as the drawing paint.
		Paint textPaint = new Paint();
		textPaint.setTextSize(30.0F);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		double height = Math.ceil(fontMetrics.descent - fontMetrics.top) + 2.0D;
		return (int) height;
	}

	private int getTextWidth(String text) {
		return (int) this.paint.measureText(text);
	}

	public void setProgressChangeListener(VideoTimeLineView.OnProgressChangeListener listener) {
		this.progressListener = listener;
	}

	/**
	 * A null or empty list keeps the previous ranges and disables moving.
	 */
	public void setTimeRangeList(List<VideoUrlInfo> list) {
		if (list != null && list.size() > 0) {
			this.timeRanges.clear();
			this.timeRanges.addAll(list);
		} else {
			this.canMove = false;
		}

	}

	public void setCamerLocalCurrentTime(long time) {
		this.cameraCurrentTime = time;
	}

	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}

	/**
	 * Zeroes both frame timestamps and clears pending ranges.
	 */
	public void resetFrames() {
		this.currentFrame.timestamp = 0L;
		this.previousFrame.timestamp = 0L;
		this.pendingRanges.clear();
	}

	private float getPinchDistance(MotionEvent event) {
		// Uses pointer indices 0 and 1, so it needs at least two pointers.
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		float distance = (float) Math.sqrt((double) (dx * dx + dy * dy));
		return distance;
	}

	/**
	 * Steps to a coarser unit: from a zoomed-out state it returns to half an hour, otherwise each
	 * call goes one hour, then six hours.
	 */
	private void pinchIn2() {
		if (this.pinchState == STATE_ZOOM_OUT) {
			this.timeUnitMillis = HALF_HOUR_MILLIS;
			this.pinchState = STATE_NORMAL;
			this.pinchInIndex = 0;
		} else {
			this.pinchState = STATE_ZOOM_IN;
			++this.pinchInIndex;
			// Past the last step it returns before changing the unit or any flag.
			if (this.pinchInIndex >= 3) {
				return;
			}

			switch (this.pinchInIndex) {
			case 1:
				this.timeUnitMillis = HOUR_MILLIS;
				break;
			case 2:
				this.timeUnitMillis = SIX_HOURS_MILLIS;
			}
		}

		// Blocks drags and drag commits and resets the opposite step count before a delayed
		// follow-up runs 500 ms later.
		this.scaleInProgress = true;
		this.canMove = false;
		this.pinchOutIndex = 0;
		this.postDelayed(new PinchInRunnable(this), 500L);
		if (QLog.isColorLevel()) {
			QLog.d("VideoTimeLineView", 2, "pinchIn() mPinchInIndex = " + this.pinchInIndex + " mPichState = " + this.pinchState);
		}

	}

	/**
	 * Steps to a finer unit: from a zoomed-in state it returns to half an hour, otherwise the
	 * first call goes to ten minutes and later calls return before changing anything.
	 */
	private void pinchOut2() {
		if (this.pinchState == STATE_ZOOM_IN) {
			this.timeUnitMillis = HALF_HOUR_MILLIS;
			this.pinchState = STATE_NORMAL;
			this.pinchOutIndex = 0;
		} else {
			this.pinchState = STATE_ZOOM_OUT;
			++this.pinchOutIndex;
			if (this.pinchOutIndex >= 2) {
				return;
			}

			switch (this.pinchOutIndex) {
			case 1:
				this.timeUnitMillis = TEN_MINUTES_MILLIS;
			}
		}

		this.scaleInProgress = true;
		this.canMove = false;
		this.pinchInIndex = 0;
		this.postDelayed(new PinchOutRunnable(this), 500L);
		if (QLog.isColorLevel()) {
			QLog.d("VideoTimeLineView", 2, "pinchOut() mPinchOutIndex = " + this.pinchOutIndex + " mPichState = " + this.pinchState);
		}

	}
}
