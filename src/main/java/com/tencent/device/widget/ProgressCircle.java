/*
 * Draws a circular progress meter: a thin outline circle, the percentage as a centered number with
 * a smaller percent sign, and a ring of maxProgress small bars, of which the first progress use
 * the progress color. Colors and text sizes are fixed in initResources and converted from dp with
 * the screen density. computeLayout turns the view size into the ring radius, the bar rectangle
 * and the circle radius, and runs from both onMeasure and onSizeChanged. setProgress clamps the
 * value and redraws only when it changes.
 */
package com.tencent.device.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class ProgressCircle extends View {
    private float density;
    private int circleColor;
    private int progressColor;
    private int unfilledColor;
    private int textColor;
    private int percentColor;
    private float textSize;
    /**
     * Bar length as a fraction of half the view size; barAspect then divides that length to get
     * the bar width.
     */
    private float barRatio = 0.15F;
    private float barAspect = 5.0F;
    private float percentMargin;
    private float percentTextSize;
    private float circleRadius;
    protected float barRadius;
    protected float barHeight;
    protected float centerX;
    protected float centerY;
    private RectF barRect = new RectF();
    protected int progress;
    /**
     * Also the number of bars in the ring, one per unit of progress.
     */
    protected int maxProgress = 100;
    private Paint paint = new Paint();

    public ProgressCircle(Context context) {
        super(context);
        initResources(context);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initResources(context);
    }

    public ProgressCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        initResources(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {

    }

    private void initResources(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.density = dm.density;
        this.progressColor = Color.parseColor("#12b7f5");
        this.unfilledColor = Color.parseColor("#f2f2f2");
        this.circleColor = Color.parseColor("#f2f2f2");
        this.textColor = Color.parseColor("#000000");
        this.percentColor = Color.parseColor("#e2e2e2");
        this.textSize = this.dpToPx(30);
        this.percentTextSize = this.dpToPx(20);
        this.percentMargin = this.dpToPx(2);
    }

    private int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 2 dp at density 1.75 is 3.5 +
        // 0.5, giving 4.
        return (int) (dp * this.density + 0.5F);
    }

    private void computeLayout(int w, int h) {
        this.centerX = w / 2.0F;
        this.centerY = h / 2.0F;
        // Integer division happens before the cast, so an odd size loses half a pixel: 401 gives
        // 200.
        float radius = (float) (Math.min(w, h) / 2);
        // For a 400 by 400 view: radius 200, bar length 30, bar width 6, ring radius 185 so the
        // bars stay inside the edge, and the rectangle spans -3..3 by -15..15 around the origin so
        // onDraw can rotate it.
        float barHeight = radius * this.barRatio;
        float barWidth = barHeight / this.barAspect;
        this.barRadius = radius - barHeight / 2.0F;
        this.barRect.set(-barWidth / 2.0F, -barHeight / 2.0F, barWidth / 2.0F, barHeight / 2.0F);
        this.barHeight = barHeight;
        // Only an intermediate value; the next line replaces circleRadius with centerX minus this
        // gap minus the bar width, e.g. 200 - 28 - 6 = 166 at density 2.
        this.circleRadius = (float) dpToPx(14);
        this.circleRadius = this.centerX - this.circleRadius - this.barRect.width();
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the smaller of the two requested sizes for both dimensions, keeping the view
        // square.
        if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec)) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }

        // getWidth and getHeight still hold the previous layout size here, so onSizeChanged
        // recomputes once the new size is applied.
        this.computeLayout(this.getWidth(), this.getHeight());
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.computeLayout(w, h);
    }

    protected void onDraw(Canvas canvas) {
        int i = 0;
        // Everything after this is drawn relative to the view's center.
        canvas.translate(this.centerX, this.centerY);
        canvas.save();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(1.0F);
        this.paint.setColor(this.circleColor);
        canvas.drawCircle(0.0F, 0.0F, this.circleRadius, this.paint);
        // Equals progress * 100 / maxProgress, truncated: progress 50 of 200 gives 25.
        i = (int) ((double) this.progress * 0.01D / (double) this.maxProgress * 10000.0D);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setFakeBoldText(true);
        this.paint.setColor(this.textColor);
        this.paint.setTextSize(this.textSize);
        float width = this.paint.measureText("" + i);
        Paint.FontMetricsInt metricsInt = this.paint.getFontMetricsInt();
        // top is negative and bottom positive, so this baseline centers the digits vertically on
        // the origin: top -60 and bottom 16 give 22.
        int baseline = (-metricsInt.bottom - metricsInt.top) / 2;
        canvas.drawText("" + i, 0.0F, (float) baseline, this.paint);
        this.paint.setColor(this.percentColor);
        this.paint.setTextSize(this.percentTextSize);
        // The number is center-aligned, so half its width plus the margin plus half the sign's
        // size places the percent sign just right of the digits.
        canvas.drawText("%", width / 2.0F + this.percentMargin + this.percentTextSize / 2.0F, (float) baseline, this.paint);
        canvas.restore();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        // With maxProgress 100 the bars are 3.6 degrees apart.
        float nAngle = 360.0F / (float) this.maxProgress;
        for (i = 0; i < this.maxProgress; i++) {
            canvas.save();
            canvas.rotate((float) i * nAngle);
            // Moves out to the ring after rotating, so each bar lies along a radius.
            canvas.translate(0.0F, -this.barRadius);
            // With progress 30 of 100, the first 30 bars, starting at the top and going clockwise,
            // use progressColor.
            if (i < this.progress) {
                this.paint.setColor(this.progressColor);
            } else {
                this.paint.setColor(this.unfilledColor);
            }
            canvas.drawRect(this.barRect, this.paint);
            canvas.restore();
        }

        super.onDraw(canvas);
    }

    public float getMaxProgress() {
        return (float) this.maxProgress;
    }

    /**
     * Does not clamp the current progress or invalidate; the new count shows on the next draw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        // Clamps into 0..maxProgress: with max 100, 150 becomes 100 and -5 becomes 0.
        progress = Math.max(0, Math.min(this.maxProgress, progress));
        // Redraws only on change, so setting the same value again does nothing.
        if (progress != this.progress) {
            this.progress = progress;
            this.invalidate();
        }

    }
}
