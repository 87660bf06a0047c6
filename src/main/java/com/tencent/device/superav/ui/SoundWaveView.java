/*
 * Turns a block of signed byte samples into one loudness level from 1 to 8 and draws the most
 * recent nine levels as centred vertical bars. setData takes the absolute value of each sample,
 * normalizes the samples against their average and range, takes the median of each of eight equal
 * groups, maps the largest median to a level and hands it to pushHeight. pushHeight writes into a
 * circular buffer that onDraw reads back newest first. The paint exists only after the first
 * onSizeChanged, so drawing relies on layout having happened.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundWaveView extends View {
    private Paint paint;

    private boolean leftToRight = true;
    private int barCount = 9;
    private int barWidth = 4;// 正方形边长
    private int color = Color.parseColor("#007EEA");

    /**
     * Slot that the next pushHeight writes to; the newest level sits one slot behind it, wrapping
     * to the end of the array.
     */
    private int writeIndex;
    private int centerY;

    private ArrayList<Integer> rawSamples = new ArrayList();
    private ArrayList<Integer> normalizedValues = new ArrayList();
    private ArrayList<Integer> medianValues = new ArrayList();
    private int groupCount = 8;
    private int barGap = 8;

    /**
     * Circular buffer of levels; onDraw clamps each entry to 1..8, so the zeros left by clear()
     * draw as the minimum bar.
     */
    public int[] barHeights = new int[barCount];

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the defaults: 9 * (4 + 8) - 8 = 100 pixels wide and 4 * 8 = 32 pixels high, which
        // fits a level-8 bar exactly. Neither measure spec is consulted.
        int width = barCount * (barWidth + barGap) - barGap;
        int height = barWidth * 8;
        super.setMeasuredDimension(width + this.getPaddingLeft() + this.getPaddingRight(),
                height + this.getPaddingTop()+this.getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerY = (int) (h / 2);

        // Created once and kept; setColor called before this point only stores the colour, which
        // is applied here.
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }

        invalidate();
    }

    public void setColor(int color) {
        this.color = color;

        if (paint != null) {
            paint.setColor(this.color);
        }
    }

    public void setSquareWidth(int squareWidth) {
        barWidth = squareWidth;
    }

    /**
     * Overwrites the oldest entry once the buffer is full, so only the last barCount levels are
     * ever shown.
     */
    public void pushHeight(int h) {
        barHeights[writeIndex] = h;
        writeIndex++;
        if (writeIndex >= barCount) {
            writeIndex = 0;
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Starts from the newest level and walks backwards, so with leftToRight the newest bar is
        // drawn at the left edge.
        int i = writeIndex - 1;
        int j = 0;
        while (j < barCount) {
            if (i < 0) {
                i = barCount - 1;
            }

            float barHeight = barHeights[i];
            if (barHeight < 1) {
                barHeight = 1;
            }

            if (barHeight > 8) {
                barHeight = 8;
            }

            // Half the bar height. For example, level 8 with barWidth 4 gives 16, so the bar spans
            // centerY - 16 to centerY + 16.
            float height = (barHeight / 2) * barWidth;

            float left = 0;
            if (leftToRight) {
                left = j * (barWidth + barGap);
            } else {
                left = (barCount - 1 -j) * 2 * barWidth +barWidth;
            }

            float top = centerY - height;
            float right = left + barWidth;
            float bottom = centerY + height;
            canvas.drawRect(left, top, right, bottom, paint);

            j++;
            i--;
        }
    }

    public void clear() {
        if (barHeights != null) {
            for (int i=0; i<barHeights.length; i++) {
                barHeights[i] = 0;
            }
            writeIndex = 0;
        }

        rawSamples.clear();
        normalizedValues.clear();
        medianValues.clear();

        invalidate();
    }

    public void setData(byte[] data) {
        rawSamples.clear();

        for (int i=0; i<data.length; i++) {
            // A byte's absolute value lies in 0..128; -128 becomes 128 because the cast to int
            // happens first.
            rawSamples.add(Math.abs((int) (data[i])));
        }

        processData();
    }

    private void processData() {
        normalizedValues.clear();
        medianValues.clear();

        // normalize
        int max = max();
        int min = min();
        int average = average();
        int count = rawSamples.size();
        for (int i=0; i<count; i++) {
            int value = rawSamples.get(i);
            float p = 0;
            if (max - min != 0) {
                // Example: value 60, average 20, max 100, min 0 gives p = 0.4, which rounds to 40.
                // Values below the average give negative p, which is made positive on the next
                // lines.
                p = (value - average) / (float) (max - min);
            }
            int normalizedValue = (int) (p * 100 + 0.5f);
            normalizedValues.add(Math.abs(normalizedValue));
        }

        // median
        int subCount = count / groupCount;
        for (int i=0; i<groupCount; i++) {
            // A subList is a view, so sorting it in median() reorders that range of
            // normalizedValues in place.
            List<Integer> subList = normalizedValues.subList(i * subCount, (i + 1) * subCount);

            int median = median(subList);
            if(QLog.isColorLevel()){
                QLog.e("SoundWaveView",2,"dataNormalize median: "+median);
            }
            medianValues.add(median);
        }

        // The loudest group decides the level. Medians are never negative, so starting from 0 is
        // enough.
        int targetValue = 0;
        int size = medianValues.size();
        for (int i = 0; i < size; i++) {
            if(targetValue < medianValues.get(i))
                targetValue =  medianValues.get(i);
        }

        pushHeight(toLevel(targetValue != 0 ? targetValue : targetValue));
    }

    /**
     * Maps a normalized magnitude onto 1..8. For example, 7 falls in [5, 10) and gives level 4,
     * and anything from 25 upward gives level 8.
     */
    private int toLevel(float value) {
        int level = 0;
        if (value < 1) {
            level = 1;
        } else if (value < 3) {
            level = 2;
        } else if (value < 5) {
            level = 3;
        } else if (value < 10) {
            level = 4;
        } else if (value < 15) {
            level = 5;
        } else if (value < 20) {
            level = 6;
        } else if (value < 25) {
            level = 7;
        } else {
            level = 8;
        }

        return level;
    }

    private int average() {
        int value = sum();
        int count = rawSamples.size();

        if (count != 0) {
            // Integer division truncates, for example a sum of 10 over 4 samples gives 2.
            return (int) (value / count);
        }

        return (int) 0;
    }

    private int sum() {
        int value = 0;
        int count = rawSamples.size();
        if (count != 0) {
            for (int i=0; i<count; i++) {
                value += rawSamples.get(i);
            }
        }

        return value;
    }

    private int min() {
        int value = 0;
        int count = rawSamples.size();
        if (count != 0) {
            for (int i=0; i<count; i++) {
                int v = rawSamples.get(i);
                if (v < value) {
                    value = v;
                }
            }
        }

        return value;
    }

    private int max() {
        int value = 0;
        int count = rawSamples.size();
        if (count != 0) {
            for (int i=0; i<count; i++) {
                int v = rawSamples.get(i);
                if (v > value) {
                    value = v;
                }
            }
        }

        return value;
    }

    private int median(List<Integer> list) {
        Collections.sort(list);

        int count = list.size();
        int median = 0;
        if (count % 2 == 0) {
            // For an even count, the median averages the two middle entries. With sorted [1, 3, 5,
            // 9] it takes indices 2 and 1: (5 + 3) / 2 = 4.
            median = (list.get(count >> 1) + list.get((count >> 1) - 1)) / 2;
        } else {
            median = list.get(count >> 1);
        }

        return median;
    }
}
