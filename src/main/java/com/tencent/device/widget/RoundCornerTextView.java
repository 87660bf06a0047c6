/*
 * Draws a TextView as a filled, stroked pill with centred text, or as a countdown circle once
 * setAnimatorTime has been called. In countdown mode the caller feeds progress through
 * setAnimatorFraction: the border arc shrinks as the fraction grows, and the centre shows the
 * seconds left out of animatorTime. The Path, RectF and Rect fields are reused on every draw
 * instead of being allocated each time. Detaching the view clears the countdown flag, and
 * onMeasure sizes the view to its text bounds plus padding unless a size is exact.
 */
package com.tencent.device.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.tencent.device.R;

public class RoundCornerTextView extends TextView {

    /**
     * Stroke width in pixels; every shape is inset by half of it so the stroke stays inside the
     * view bounds.
     */
    private int borderWidth = 4;
    private int fillColor;
    private int borderColor;

    private TextPaint textPaint;
    private Paint fillPaint;
    private Paint borderPaint;

    private Rect textBounds = new Rect();

    private int defaultFillColor = Color.argb(255, 170, 170, 170);
    /**
     * Field initialisers run after the super constructor, so getResources is already usable here.
     */
    private int borderColorDefault = getResources().getColor(R.color.dark_blue);
    private int textColorDefault = getResources().getColor(R.color.dark_blue);

    private Path path = new Path();
    private RectF rightArcRect = new RectF();
    private RectF leftArcRect = new RectF();
    private RectF circleRect = new RectF();

    private String logTag = "RoundCornerTextView";


    private float fraction;
    private long animatorTime;
    /**
     * Chooses the draw mode: setAnimatorTime sets it and onDetachedFromWindow clears it.
     */
    private volatile boolean animating;


    public RoundCornerTextView(Context context) {
        this(context, null);
    }

    public RoundCornerTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(defaultFillColor);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColorDefault);

        // getPaint returns the TextView's own paint, so this colour also drives the text drawn
        // below.
        textPaint = getPaint();
        textPaint.setColor(textColorDefault);
    }

    private void measureText() {
        // When the text is empty, textBounds keeps its previous value, so the width and height
        // getters return the last measured bounds.
        String text = getText().toString();
        if (!TextUtils.isEmpty(text))
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
    }

    private int getTextWidth() {
        measureText();
        return textBounds.width();
    }

    private int getTextHeight() {
        measureText();
        return textBounds.height();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Layout is requested because onMeasure derives the size from the text bounds.
        requestLayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        fillPaint.setColor(this.fillColor);
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setAnimatorFraction(float fraction){
        this.fraction = fraction;
        invalidate();
    }

    public void setAnimatorTime(long animatorTime){
        // No redraw happens here; the next setAnimatorFraction call triggers it.
        this.animatorTime = animatorTime;
        this.animating = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (animating) {

            int width = getWidth();
            int height = getHeight();
            if (width != height) {
                Log.e(logTag, "width need equal to height when use border animator !");
            }
            // The smaller side is used as the diameter, so the countdown is drawn at the top-left
            // corner when the view is not square.
            width = width < height ? width : height;
            canvas.drawCircle(width / 2,  width / 2 , width / 2 - borderWidth / 2, fillPaint);

            // circleRect 是圆弧包含的矩形
            circleRect.set(borderWidth / 2, borderWidth / 2 , width - borderWidth / 2, width - borderWidth / 2);

            // Sweeps clockwise from the top, e.g. fraction 0.25 leaves a 270-degree arc; with
            // fraction 1 the arc is empty.
            float angle = 360 - fraction * 360;
            path.reset();
            // Starts at the top centre only when height equals width; arcTo then joins this point
            // to the arc start.
            path.moveTo(height / 2, borderWidth / 2);
            path.arcTo(circleRect, 270, angle);
            canvas.drawPath(path, borderPaint);

            // Example: fraction 0.45 and animatorTime 10000 give 0.55*10000/1000 = 5.5, which the
            // int cast truncates to "5".
            String seconds = "" +  (int) ((1 - fraction) * animatorTime / 1000);

            textPaint.getTextBounds(seconds, 0, seconds.length(), textBounds);
            // Centres the digits by their own bounds; the y value is the baseline, placed half a
            // text height below the centre.
            canvas.drawText(seconds, width / 2 - textBounds.width() / 2, width / 2 + textBounds.height() / 2, textPaint);

        } else {
            // 填充的圆角矩形区域
            path.reset();
            int width = getWidth();
            int height = getHeight();
            // Pill outline, e.g. width 200, height 60, border 4: top edge from (30,2) to (170,2),
            // right arc in (142,2,198,58), bottom edge to (30,58), left arc in (2,2,58,58).
            path.moveTo(height / 2, borderWidth / 2);
            path.lineTo(width - height / 2,  borderWidth / 2);
            rightArcRect.set(width - height + borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2);
            // Starts at 270 (top) and sweeps 180 degrees clockwise to trace the right half circle.
            path.arcTo(rightArcRect, 270, 180);
            path.lineTo(height / 2, height - borderWidth / 2);
            leftArcRect.set(borderWidth / 2, borderWidth / 2 , height - borderWidth / 2, height - borderWidth / 2);
            // Starts at 90 (bottom) and sweeps back up the left side to close the pill.
            path.arcTo(leftArcRect, 90, 180);
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, borderPaint);
            canvas.drawText(getText().toString(), width / 2 - getTextWidth() / 2, getHeight() / 2 + getTextHeight() / 2, textPaint);

        }

    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Exact specs are taken as given; AT_MOST and UNSPECIFIED both fall back to text bounds
        // plus padding, with no cap from the parent's limit.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : getTextWidth() + getPaddingLeft() + getPaddingRight(),
                heightMode == MeasureSpec.EXACTLY ? heightSize : getTextHeight() + getPaddingTop() + getPaddingBottom());

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After reattaching, the view draws the pill again until setAnimatorTime is called once
        // more.
        this.animating = false;
        super.onDetachedFromWindow();
        Log.w(logTag, "onDetachedFromWindow");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.w(logTag, "onAttachedToWindow");
    }
}
