/*
 * Draws a fixed background drawable with a white, centered label taken from a string resource or
 * from setText. On each draw it refreshes the measured size, then shrinks the label from 14 scaled
 * pixels one step at a time until it fits the width, and then centers it both ways.
 */
package com.tencent.device.av.NVRVideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tencent.device.R;

public class NoVideoMaskView extends View {
    private boolean multiVideo;
    
    private String text = "";
    private final float baseTextSize = 14;
    private float textSize;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    private float scaledDensity;
    private int width;
    private int height;

    public NoVideoMaskView(Context context) {
        super(context);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(3);
        textPaint.setTextAlign(Paint.Align.LEFT);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        text = context.getResources().getString(R.string.nvr_no_video);
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        
        super.setBackgroundResource(R.drawable.nvr_video_no_video);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // These fields must be set before drawMaskText, because the sizing loop and the centering
        // both read them.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        drawMaskText(canvas);
    }

    private void drawMaskText(Canvas canvas) {
        accuratelyCalculateTextSize();
        // 绘制字
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // The top value is negative, so this centers the glyph box: a height of 100, top -20 and
        // bottom 5 give (100-5+20)/2 = 57.
        int baseLine = (this.height - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        int startX = (width - measureTextWidth()) / 2;
        canvas.drawText(text, startX, baseLine, textPaint);
    }

    // 文字超出宽度时逐步缩小字号
    private void accuratelyCalculateTextSize() {
        int startX;
        textSize = baseTextSize;
        while (true) {
            textPaint.setTextSize(this.textSize * scaledDensity);
            startX = (width - measureTextWidth()) / 2;
            // The field ends one below the size last applied to the paint, and drawing uses the
            // paint's size.
            textSize -= 1.0f;
            if (startX >= 0) {
                break;
            }
        }
    }
    
    private int measureTextWidth() {
        return (int) textPaint.measureText(text);
    }

    public void setMultiVideo(boolean multi) {
        multiVideo = multi;
    }

    /**
     * No redraw is requested here, so the new text shows on the next onDraw.
     */
    public void setText(String text) {
        this.text = text;
    }
}
