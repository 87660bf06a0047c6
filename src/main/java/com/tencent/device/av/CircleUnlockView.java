/*
 * Draws a ring with a centered icon whose colors and overlays depend on currentState, and turns a
 * touch into a timed press. A down touch in an idle state switches to STATE_LONG_PRESS and
 * schedules longPressCheck after 2 s and progressRunnable after 100 ms. Those task objects are
 * given this view and reach its private progress, saturation, press count and touch flags only
 * through the static accessors at the end. setHeight fixes the drawing size and builds scaled
 * copies of the three icons when the originals don't fit. Touches are ignored once the unlocking,
 * success, failed or locked state is reached.
 */
package com.tencent.device.av;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.device.R;

import unnamed.CircleUnlockAnimTask;
import unnamed.CircleUnlockPulseTask;
import unnamed.CircleUnlockTimeoutTask;

public class CircleUnlockView extends View
{
    private Paint progressPaint;
    private Paint gradientPaint;
    private Paint strokePaint;
    private Paint successPaint;
    private Bitmap normalBitmap;
    private Bitmap successBitmap;
    private Bitmap disabledBitmap;
    private Bitmap scaledNormalBitmap;
    private Bitmap scaledSuccessBitmap;
    private Bitmap scaledDisabledBitmap;
    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * Larger side of the unscaled normal icon; scaleBitmaps does not update it.
     */
    private int maxSize;
    /**
     * Once true, onDraw uses the scaled copies; nothing resets it.
     */
    private boolean scaled;
    private RectF arcRect = new RectF();
    /**
     * One of the STATE_ values; it is public and is also written by dispatchTouchEvent.
     */
    public int currentState = STATE_NORMAL;
    /**
     * progress divided by MAX_PROGRESS gives the fraction of the ring that the progress arc
     * covers.
     */
    private int MAX_PROGRESS = 100;
    private Runnable longPressCheck;
    private Runnable progressRunnable;
    private Runnable animRunnable;
    private int strokeWidth1;
    private int strokeWidth2;
    /**
     * Raised on each down touch and lowered through decrementPressCount.
     */
    private int pressCount;
    /**
     * Set on ACTION_UP and cleared on each down touch.
     */
    private boolean released;
    /**
     * Set once the finger moves more than 20 px from the down point, and cleared on each down
     * touch.
     */
    private boolean moved;
    /**
     * Side of the square the view draws into; set only by setHeight and 0 until then.
     */
    private int height;
    public CircleUnlockView$LongPressListener longPressListener;
    /**
     * Fraction applied to the unlocking ring's alpha and to the icon's color saturation; changed
     * through addSaturation and subtractSaturation.
     */
    private float saturation = 0.6F;
    private static final int TOUCH_SLOP = 20;
    private boolean animating;
    public static int STATE_NORMAL = 0;
    public static int STATE_LONG_PRESS = 1;
    public static int STATE_UNLOCKING = 2;
    public static int STATE_SUCCESS = 3;
    public static int STATE_LOCKED = 4;
    public static int STATE_FAILED = 5;
    private int downX;
    private int downY;
    private int progress;

    public CircleUnlockView(Context context) {
        super(context);
        this.init(context);
    }

    public CircleUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public CircleUnlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * Sets up four stroke paints, rounds the two stroke dimensions to whole pixels by adding 0.5
     * before truncating, decodes the three icons, and creates the three task runnables bound to
     * this view.
     */
    private void init(Context context) {
        this.progressPaint = new Paint();
        this.gradientPaint = new Paint();
        this.strokePaint = new Paint();
        this.successPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStyle(android.graphics.Paint.Style.STROKE);
        this.gradientPaint.setAntiAlias(true);
        this.gradientPaint.setStyle(android.graphics.Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(android.graphics.Paint.Style.STROKE);
        this.successPaint.setAntiAlias(true);
        this.successPaint.setStyle(android.graphics.Paint.Style.STROKE);
        this.strokeWidth1 = (int)(context.getResources().getDimension(R.dimen.circle_lock_stroke_width1) + 0.5D);
        this.strokeWidth2 = (int)(context.getResources().getDimension(R.dimen.circle_lock_stroke_width2) + 0.5D);

        try {
            this.normalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.unlock_eable);
            this.successBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.unlock_succ);
            this.disabledBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.unlock_disable);
        } catch (OutOfMemoryError e) {
            ;
        }

        this.bitmapHeight = this.normalBitmap.getHeight();
        this.bitmapWidth = this.normalBitmap.getWidth();
        this.maxSize = this.bitmapHeight > this.bitmapWidth?this.bitmapHeight:this.bitmapWidth;
        this.longPressCheck = new CircleUnlockTimeoutTask(this);
        this.progressRunnable = new CircleUnlockAnimTask(this);
        this.animRunnable = new CircleUnlockPulseTask(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        byte padding = 8;
        // Both start at height, so the drawing square has side height. If the unscaled icon is
        // larger, the side grows to maxSize + 10; for example, height 100 and maxSize 120 give 130
        // and an arc box from 8 to 122.
        int width = this.height;
        int size = this.height;
        if(width != size) {
            size = width = Math.min(width, size);
        }

        if(this.maxSize > width) {
            size = width = this.maxSize + padding + 2;
        }

        // Clears the canvas to transparent.
        canvas.drawColor(0);
        this.arcRect.left = (float)padding;
        this.arcRect.top = (float)padding;
        this.arcRect.right = (float)(width - padding);
        this.arcRect.bottom = (float)(size - padding);
        // The locked, failed, success and long-press states get a solid ring in the before-send
        // color; the normal and unlocking states get a sweep gradient alternating the two default
        // colors.
        if(this.currentState != STATE_LOCKED && this.currentState != STATE_FAILED && this.currentState != STATE_SUCCESS) {
            if(this.currentState == STATE_LONG_PRESS) {
                this.progressPaint.setStrokeWidth((float)this.strokeWidth1);
                this.progressPaint.setColor(this.getContext().getResources().getColor(R.color.circle_lock_before_send));
                canvas.drawArc(this.arcRect, -90.0F, 360.0F, false, this.progressPaint);
            } else {
                int[] colors = new int[]{this.getResources().getColor(R.color.circle_lock_default2), this.getResources().getColor(R.color.circle_lock_default1), this.getResources().getColor(R.color.circle_lock_default2), this.getResources().getColor(R.color.circle_lock_default1), this.getResources().getColor(R.color.circle_lock_default2), this.getResources().getColor(R.color.circle_lock_default1)};
                SweepGradient gradient = new SweepGradient(0.0F, 0.0F, colors, (float[])null);
                this.gradientPaint.setShader(gradient);
                this.gradientPaint.setStrokeWidth((float)this.strokeWidth1);
                canvas.drawArc(this.arcRect, -90.0F, 360.0F, false, this.gradientPaint);
            }
        } else {
            this.strokePaint.setStrokeWidth((float)this.strokeWidth1);
            this.strokePaint.setColor(this.getContext().getResources().getColor(R.color.circle_lock_before_send));
            canvas.drawArc(this.arcRect, -90.0F, 360.0F, false, this.strokePaint);
        }

        if(this.currentState == STATE_UNLOCKING) {
            this.progressPaint.setColor(this.getResources().getColor(R.color.circle_lock_default2));
            // setColor resets the alpha first, so each draw gives color alpha times saturation
            // instead of compounding the factor.
            this.progressPaint.setAlpha((int)((float)this.progressPaint.getAlpha() * this.saturation));
            this.progressPaint.setStrokeWidth((float)this.strokeWidth1);
            // Every draw in STATE_UNLOCKING posts animRunnable again 100 ms later, so the pulse
            // goes on for as long as redraws happen in this state; a pending one is replaced.
            this.removeCallbacks(this.animRunnable);
            this.postDelayed(this.animRunnable, 100L);
            canvas.drawArc(this.arcRect, -90.0F, 360.0F, false, this.progressPaint);
        }

        if(this.currentState == STATE_UNLOCKING || this.currentState == STATE_LONG_PRESS) {
            this.progressPaint.setStrokeWidth((float)this.strokeWidth2);
            this.progressPaint.setColor(this.getContext().getResources().getColor(R.color.circle_lock_default2));
            // The progress arc is half alpha and drawn with the second stroke width.
            this.progressPaint.setAlpha((int)((float)this.progressPaint.getAlpha() * 0.5F));
            RectF progressRect = new RectF((float)padding, (float)padding, (float)(width - padding), (float)(size - padding));
            // The sweep is 360 × progress / 100, clockwise from twelve o'clock; for example,
            // progress 25 draws a quarter ring.
            canvas.drawArc(progressRect, -90.0F, 360.0F * ((float)this.progress / (float)this.MAX_PROGRESS), false, this.progressPaint);
        }

        if(this.currentState == STATE_SUCCESS) {
            // The icon is centered in the square, then shifted by +4 − strokeWidth1/2 horizontally
            // and −4 + strokeWidth1/2 vertically. With side 130, a 120 px icon and stroke 6: x =
            // 65 − 60 + 4 − 3 = 6 and y = 65 − 60 − 4 + 3 = 4. bitmapWidth and bitmapHeight hold
            // the scaled size once scaleBitmaps has run.
            canvas.drawBitmap(this.scaled?this.scaledSuccessBitmap:this.successBitmap, (float)(width / 2 - this.bitmapWidth / 2 + 4 - this.strokeWidth1 / 2), (float)(size / 2 - this.bitmapHeight / 2 - 4 + this.strokeWidth1 / 2), this.successPaint);
        } else if(this.currentState == STATE_FAILED) {
            canvas.drawBitmap(this.scaled?this.scaledDisabledBitmap:this.disabledBitmap, (float)(width / 2 - this.bitmapWidth / 2 + 4 - this.strokeWidth1 / 2), (float)(size / 2 - this.bitmapHeight / 2 - 4 + this.strokeWidth1 / 2), this.strokePaint);
        } else if(this.currentState == STATE_NORMAL) {
            canvas.drawBitmap(this.scaled?this.scaledNormalBitmap:this.normalBitmap, (float)(width / 2 - this.bitmapWidth / 2 + 4 - this.strokeWidth1 / 2), (float)(size / 2 - this.bitmapHeight / 2 - 4 + this.strokeWidth1 / 2), this.gradientPaint);
        } else if(this.currentState == STATE_UNLOCKING) {
            android.graphics.ColorMatrix colorMatrix = new android.graphics.ColorMatrix();
            colorMatrix.setSaturation(this.saturation);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            // The desaturating filter stays on progressPaint afterwards, so later draws that use
            // progressPaint also pass through it.
            this.progressPaint.setColorFilter(filter);
            canvas.drawBitmap(this.scaled?this.scaledNormalBitmap:this.normalBitmap, (float)(width / 2 - this.bitmapWidth / 2 + 4 - this.strokeWidth1 / 2), (float)(size / 2 - this.bitmapHeight / 2 - 4 + this.strokeWidth1 / 2), this.progressPaint);
        } else {
            // The long-press state and any other state show the normal icon through progressPaint.
            canvas.drawBitmap(this.scaled?this.scaledNormalBitmap:this.normalBitmap, (float)(width / 2 - this.bitmapWidth / 2 + 4 - this.strokeWidth1 / 2), (float)(size / 2 - this.bitmapHeight / 2 - 4 + this.strokeWidth1 / 2), this.progressPaint);
        }

    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    /**
     * postInvalidate may be called from any thread, whereas the invalidate in setProgress belongs
     * on the UI thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    public void setLongPressListener(CircleUnlockView$LongPressListener listener) {
        this.longPressListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the normal and long-press states react, and the event is consumed with true in
        // every state.
        if(this.currentState != STATE_UNLOCKING && this.currentState != STATE_SUCCESS && this.currentState != STATE_FAILED && this.currentState != STATE_LOCKED) {
            int x = (int)event.getX();
            int y = (int)event.getY();
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = x;
                    this.downY = y;
                    ++this.pressCount;
                    this.released = false;
                    this.moved = false;
                    this.currentState = STATE_LONG_PRESS;
                    // Each down touch posts both runnables again without removing any that are
                    // still pending.
                    this.postDelayed(this.longPressCheck, 2000L);
                    this.postDelayed(this.progressRunnable, 100L);
                    break;
                // Action 1 is ACTION_UP and action 2 is ACTION_MOVE.
                case 1:
                    this.released = true;
                    break;
                case 2:
                    // moved is set once either axis differs from the down point by more than 20
                    // px, and it stays set until the next down touch.
                    if(!this.moved && (Math.abs(this.downX - x) > 20 || Math.abs(this.downY - y) > 20)) {
                        this.moved = true;
                    }
            }
        }

        return true;
    }

    /**
     * Only sets the value and redraws; runnables already posted are left in place.
     */
    public void setCurrentState(int state) {
        this.currentState = state;
        this.invalidate();
    }

    public int getCurrentState() {
        return this.currentState;
    }

    public void setHeight(int height) {
        this.height = height;
        // Scales when the icon is larger than the side or smaller than half of it, and only if the
        // normal icon decoded.
        if((this.maxSize > this.height || this.maxSize < this.height / 2) && this.normalBitmap != null) {
            this.scaleBitmaps();
        }

    }

    private void scaleBitmaps() {
        this.scaled = true;
        Matrix matrix = new Matrix();
        // Maps the icon's larger side to half the view side. Height 200 with maxSize 60 gives
        // 100/60 ≈ 1.67, a 100 px icon; height 100 with maxSize 120 gives 50/120, a 50 px icon.
        float scale = (float)this.height / 2.0F / (float)this.maxSize;
        matrix.postScale(scale, scale);
        this.scaledNormalBitmap = Bitmap.createBitmap(this.normalBitmap, 0, 0, this.normalBitmap.getWidth(), this.normalBitmap.getHeight(), matrix, false);
        this.scaledSuccessBitmap = Bitmap.createBitmap(this.successBitmap, 0, 0, this.successBitmap.getWidth(), this.successBitmap.getHeight(), matrix, false);
        this.scaledDisabledBitmap = Bitmap.createBitmap(this.disabledBitmap, 0, 0, this.disabledBitmap.getWidth(), this.disabledBitmap.getHeight(), matrix, false);
        // bitmapWidth and bitmapHeight switch to the scaled size for centering in onDraw, while
        // maxSize keeps the original size.
        this.bitmapWidth = this.scaledNormalBitmap.getWidth();
        this.bitmapHeight = this.scaledNormalBitmap.getHeight();
    }

    /**
     * These static accessors let the task runnables read and change private state; the compound
     * ones return the new value.
     */
    public static float addSaturation(CircleUnlockView view, float amount) {
        return view.saturation += amount;
    }

    public static float subtractSaturation(CircleUnlockView view, float amount) {
        return view.saturation -= amount;
    }

    public static int assignProgress(CircleUnlockView view, int value) {
        return view.progress = value;
    }

    public static int addProgress(CircleUnlockView view, int amount) {
        return view.progress += amount;
    }

    public static int subtractProgress(CircleUnlockView view, int amount) {
        return view.progress -= amount;
    }

    public static boolean setAnimating(CircleUnlockView view, boolean value) {
        return view.animating = value;
    }

    /**
     * Uses post-decrement, so it returns the count from before the decrease.
     */
    public static int decrementPressCount(CircleUnlockView view) {
        return view.pressCount--;
    }

    public static float getSaturation(CircleUnlockView view) {
        return view.saturation;
    }

    public static Runnable getProgressRunnable(CircleUnlockView view) {
        return view.progressRunnable;
    }

    public static int getProgress(CircleUnlockView view) {
        return view.progress;
    }

    public static boolean isReleased(CircleUnlockView view) {
        return view.released;
    }

    public static boolean isMoved(CircleUnlockView view) {
        return view.moved;
    }

    public static boolean isAnimating(CircleUnlockView view) {
        return view.animating;
    }

    public static Runnable getAnimRunnable(CircleUnlockView view) {
        return view.animRunnable;
    }

    public static int getPressCount(CircleUnlockView view) {
        return view.pressCount;
    }
}
