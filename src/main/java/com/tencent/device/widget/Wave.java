/*
 * Draws a row of vertical bars centered on the view's midline that each rise to a random height
 * and fall back. Per-bar state lives in BarState objects in the bars list; each onDraw draws every
 * bar at its current height and then advances it one step, reseeding a bar through resetBar when
 * it falls to the baseline. startAnimation schedules WaveTimerTask on a Timer, and stopAnimation
 * cancels it and clears the bars so they are rebuilt on the next draw.
 */
package com.tencent.device.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

import unnamed.BarState;
import unnamed.WaveTimerTask;

public class Wave extends View {
    private Paint paint = new Paint();
    private RectF barRect = new RectF();
    /**
     * One BarState per slot; after the width shrinks it can hold more entries than barCount, and
     * only the first barCount are drawn.
     */
    private ArrayList bars = new ArrayList();
    private BarState currentBar;
    private int barWidth;
    private int gap;
    private int barCount;
    private float density;
    private int canvasHeight;
    private Random random = new Random();
    private Timer timer;

    public Wave(Context context) {
        super(context);
        initDensity(context);
    }

    public Wave(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDensity(context);
    }

    public Wave(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDensity(context);
    }

    private void initDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.density = dm.density;
        this.barWidth = dpToPx(2);
        this.gap = dpToPx(4);
    }

    private int dpToPx(int dp) {
        return (int) (dp * this.density + 0.5F);
    }

    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Stored before any bar is built, because resetBar scales maxHeight by it.
        this.canvasHeight = height;
        // At density 2 bars are 4 px wide with 8 px gaps, so a 600 px canvas holds 600 / 12 = 50
        // bars.
        this.barCount = width / (this.barWidth + this.gap);
        // Bars are built on the first draw after creation or a stop, and added when the width grows.
        if (this.bars.size() < this.barCount) {
            for (int i = this.bars.size(); i < this.barCount; i++) {
                this.bars.add(new BarState(this, null));
                resetBar(i);
                ((BarState) this.bars.get(i)).rising = true;
                Log.d("wave", "value=" + ((BarState) this.bars.get(i)).weight);
            }
        }
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.parseColor("#12b7f5"));
        int index;
        for (index = 1; index <= this.barCount; ++index) {
            this.currentBar = (BarState) this.bars.get(index - 1);
            // Bars are numbered from 1 and end at slot width times that number: with 12 px slots
            // bar 1 covers x 8..12 and bar 2 covers 20..24, each centered on height / 2.
            this.barRect.set((float) (this.barWidth + this.gap) * index - this.barWidth,
                    (float) (height / 2) - (float) (this.currentBar.height / 2.0D),
                    (float) (this.barWidth + this.gap) * index,
                    (float) (height / 2) + (float) (this.currentBar.height / 2.0D));
            canvas.drawRect(this.barRect, this.paint);
            // Rising: step up while below maxHeight, clamp to maxHeight on the step that would
            // reach or pass it, and turn to falling on the next draw once height equals maxHeight.
            if (this.currentBar.rising) {
                if (this.currentBar.height + this.currentBar.speed < this.currentBar.maxHeight) {
                    this.currentBar.height += this.currentBar.speed;
                } else if (this.currentBar.height == this.currentBar.maxHeight) {
                    this.currentBar.rising = false;
                } else {
                    this.currentBar.height = this.currentBar.maxHeight;
                }
            } else if (this.currentBar.height - this.currentBar.speed <= 0.0D) {
                resetBar(index - 1);
                this.currentBar.rising = true;
            } else {
                this.currentBar.height -= this.currentBar.speed;
            }
        }
        super.onDraw(canvas);
    }

    private void resetBar(int index) {
        BarState bar = (BarState) this.bars.get(index);
        // Weight is 1 at the center and falls linearly to 0 at the edges: with 50 bars, index 25
        // gives 1, index 10 gives 1 - 15/25 = 0.4 and index 0 gives 0.
        bar.weight = (1.0D - Math.abs((double) this.barCount / 2.0D - index) / ((double) this.barCount / 2.0D));
        // maxHeight ranges from 3 up to weight * canvasHeight + 3, so bars near the center can
        // span nearly the full height.
        bar.maxHeight = (Math.random() * bar.weight * this.canvasHeight + 3.0D);
        bar.height = 3.0D;
        // speed is maxHeight divided by 1 to 4, so a bar reaches its peak within a few draws.
        bar.speed = (bar.maxHeight / (this.random.nextInt(4) + 1));
    }

    public void startAnimation() {
        if (this.timer == null) {
            this.timer = new Timer();
        }
        // Each call schedules another WaveTimerTask on the existing timer if there is one; the
        // first run comes after 200 ms, then every 150 ms.
        this.timer.scheduleAtFixedRate(new WaveTimerTask(this), 200L, 150L);
    }

    public void stopAnimation() {
        if (this.timer != null) {
            // A cancelled Timer cannot accept tasks, so it is set to null and startAnimation
            // creates a new one.
            this.timer.cancel();
            this.timer = null;
            // The bars are built again on the next draw.
            this.bars.clear();
        }
    }
}
