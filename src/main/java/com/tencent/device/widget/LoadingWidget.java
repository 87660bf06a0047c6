/*
 * Shows a loading overlay with an animated image and a percentage caption. Construction inflates
 * the layout and hands InitTask to ThreadManager.executeOnSubThread; gifDrawable stays null until
 * something stores one through setGifDrawable. setLoading switches the overlay on or off by
 * posting ShowRunnable or HideRunnable and by starting or cancelling a Timer that runs
 * FrameTimerTask, while setLayoutParams centers it vertically in its parent. The task and runnable
 * classes share the sizes, views, timer and frame counter through the static accessors.
 */
package com.tencent.device.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.image.GifDrawable;
import com.tencent.mobileqq.app.ThreadManager;

import java.util.Random;
import java.util.Timer;

import unnamed.FrameTimerTask;
import unnamed.HideRunnable;
import unnamed.InitTask;
import unnamed.ShowRunnable;

public class LoadingWidget extends LinearLayout {
    /**
     * parentSize, childSize and offset feed the top margin in setLayoutParams; childSize is only
     * set from outside through setChildSize.
     */
    private int parentSize;
    private int childSize;
    private int offset;
    private Context context;
    private GifDrawable gifDrawable;
    private ImageView loadingGif;
    private TextView loadingText;
    /**
     * Replaced by a new Timer on every show, because a cancelled Timer cannot take new tasks.
     */
    private Timer timer = new Timer();
    /**
     * Reset to 1 on each show and only grows through incrementFrameIndex.
     */
    private int frameIndex = 1;
    /**
     * Set when a show has been requested, so the overlay counts as shown before the posted
     * runnable makes it visible.
     */
    private boolean loadingRequested;

    // Accessors used by the task and runnable classes
    public static int getParentSize(LoadingWidget widget) {
        return widget.parentSize;
    }

    public static int setChildSize(LoadingWidget widget, int childSize) {
        widget.childSize = childSize;
        return childSize;
    }

    public static Context getWidgetContext(LoadingWidget widget) {
        return widget.context;
    }

    public static ImageView getLoadingGif(LoadingWidget widget) {
        return widget.loadingGif;
    }

    public static TextView getLoadingText(LoadingWidget widget) {
        return widget.loadingText;
    }

    public static GifDrawable getGifDrawable(LoadingWidget widget) {
        return widget.gifDrawable;
    }

    public static GifDrawable setGifDrawable(LoadingWidget widget, GifDrawable gifDrawable) {
        widget.gifDrawable = gifDrawable;
        return gifDrawable;
    }

    public static Timer getTimer(LoadingWidget widget) {
        return widget.timer;
    }

    public static int getChildSize(LoadingWidget widget) {
        return widget.childSize;
    }

    public static int getOffset(LoadingWidget widget) {
        return widget.offset;
    }

    /**
     * Pre-increment, so the first call after a reset returns 2.
     */
    public static int incrementFrameIndex(LoadingWidget widget) {
        return ++widget.frameIndex;
    }

    public LoadingWidget(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LoadingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LoadingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.device_video_loading_layout, this);
        loadingGif = (ImageView) findViewById(R.id.loading_gif);
        loadingText = (TextView) findViewById(R.id.loading_text);
        // Since InitTask is handed off rather than run here, gifDrawable may still be null when
        // setLoading is first called.
        ThreadManager.executeOnSubThread(new InitTask(this));
    }

    public void onSizeChange(int width, int height) {

    }

    /**
     * The values are stored even while hidden; the cast requires FrameLayout.LayoutParams,
     * otherwise it throws ClassCastException.
     */
    public void setLayoutParams(int parentSize, int offset) {
        this.parentSize = parentSize;
        this.offset = offset;
        if (isShown()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            // Centers the child and shifts it by offset: parentSize 800, childSize 200 and offset
            // 20 give (800 - 200) / 2 + 20 = 320.
            layoutParams.topMargin = (this.parentSize - childSize) / 2 + this.offset;
        }
    }

    public void setLoading(boolean show) {
        // Acts only when the request differs from the current state, where shown means visible or
        // already requested; a second setLoading(true) before ShowRunnable runs does nothing.
        if (show != (isShown() || loadingRequested)) {
            loadingRequested = show;
            if (show) {
                // Laid out but invisible until the posted ShowRunnable runs.
                setVisibility(View.INVISIBLE);
                // Skipped while InitTask has not yet stored a drawable.
                if (gifDrawable != null) {
                    loadingGif.setImageDrawable(gifDrawable);
                }
                post(new ShowRunnable(this));
                frameIndex = 1;
                // nextInt(5) gives 0 to 4, so the factor is 1.2, 1.3, 1.4, 1.5 or 1.6.
                double speedFactor = 1.0D + 0.1D * (2 + new Random().nextInt(5));
                timer = new Timer();
                // First run immediately, then every 300 ms.
                timer.schedule(new FrameTimerTask(this, speedFactor), 0L, 300L);
            } else {
                // The cancelled timer is never reused; the next show creates a fresh one.
                timer.cancel();
                post(new HideRunnable(this));

            }
        }
    }

    public void setProgress(long progress) {
        // A progress of 42 shows the loading text followed by 42%.
        loadingText.setText("正在加载..." + progress + "%");
    }

}
