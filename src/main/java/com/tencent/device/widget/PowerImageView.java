/*
 * Shows an animated image decoded as an android.graphics.Movie inside an ImageView, and falls back
 * to normal ImageView drawing when no movie decodes. The resource comes from the "src" XML
 * attribute at construction or from setImageResource. loadMovie decodes it and records the image
 * size for onMeasure; when autoPlay is false it also loads a pause overlay and registers the view
 * as its own click listener. onDraw either draws frames and invalidates without stopping, or shows
 * frame 0 under the overlay until a click sets playRequested, then plays one loop through
 * drawFrame.
 */
package com.tencent.device.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.tencent.device.R;

import java.io.IOException;
import java.io.InputStream;

public class PowerImageView extends ImageView implements View.OnClickListener {
    protected String logTag = "PowerImageView";

    private Movie movie;
    /**
     * Uptime in milliseconds at which the current loop began; 0 means no loop has started, and
     * drawFrame sets it back to 0 after each full loop.
     */
    private long startTime = 0;

    private boolean autoPlay;
    /**
     * Set by onClick and cleared by onDraw once drawFrame reports a finished loop; read only when
     * autoPlay is false.
     */
    private boolean playRequested;
    /**
     * Size of a bitmap decoded from the same stream, used as the measured size and to centre the
     * pause overlay.
     */
    private int imageWidth;
    private int imageHeight;
    private Bitmap pauseBitmap;

    private AttributeSet attributes;

    public PowerImageView(Context context) {
        this(context, null);

    }

    public PowerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = attrs;
        // Must be set before loadMovie, which reads autoPlay to decide whether to load the overlay
        // and click listener.
        autoPlay = true;
        this.loadMovie(getSrcResource(attributes));

    }

    private void loadMovie(int srcId) {
        InputStream is = null;
        // A resource id of 0 means no source, so the current movie and sizes stay as they were.
        if (srcId != 0) {

            try {
                is = getResources().openRawResource(srcId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            movie= Movie.decodeStream(is);

            if (is != null) {
                try {
                    // Rewinds the stream that Movie just consumed so BitmapFactory reads the same
                    // data from the start; a failure here is only logged.
                    is.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (movie != null) {
                try {
                    // Decoded only to learn the dimensions and recycled at once; the movie itself
                    // does the drawing.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    if (bitmap != null) {
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                        bitmap.recycle();
                        if (!autoPlay) {
                            pauseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ing);
                            this.setOnClickListener(this);
                        }

                    }

                } catch (OutOfMemoryError e) {

                }

            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        // A zero id is ignored completely, including the super call.
        if (resId != 0) {
            super.setImageResource(resId);
            loadMovie(resId);
            // Layout is requested because onMeasure reports the newly decoded image size.
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (movie == null) {
            super.onDraw(canvas);
        } else {
            if (autoPlay) {
                drawFrame(canvas);
                // Invalidating on every draw keeps the frames advancing for as long as the view is
                // shown.
                this.invalidate();
            } else {
                if (playRequested) {
                    if (drawFrame(canvas)) {
                        playRequested = false;
                    }
                    this.invalidate();
                } else {
                    movie.setTime(0);
                    movie.draw(canvas, 0 , 0);
                    // Centres the overlay inside the image area, e.g. image 200x100 and overlay
                    // 40x40 give x=80, y=30.
                    int x = (imageWidth - pauseBitmap.getWidth()) / 2;
                    int y = (imageHeight - pauseBitmap.getHeight()) / 2;
                    canvas.drawBitmap(pauseBitmap, x, y, null);
                }
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Ignores the measure specs and uses the decoded size, but only when a movie exists and
        // both sizes are positive.
        if (movie != null && imageWidth > 0 && imageHeight > 0) {
            Log.w(logTag, "GIF 重新设定大小:mImageWidth, "+imageWidth+",mImageHeight: "+ imageHeight);
            setMeasuredDimension(imageWidth, imageHeight);
        }
    }

    // Draws the current movie frame; returns true once a full loop has elapsed
    private boolean drawFrame(Canvas canvas) {
        if (movie == null)
            return false;
        boolean over = false;
        long now = SystemClock.uptimeMillis();

        if (startTime == 0) {
            startTime = now;
        }

        int duration = movie.duration();
        // A zero duration is treated as one second so the modulo below never divides by zero.
        if (duration == 0) {
            duration = 1000;
        }
        // Example: startTime 1000, now 2020, duration 1000 give relTime 20; elapsed 1020 reaches
        // the duration, so the loop is reported as over and startTime is cleared.
        int relTime = (int) ((now - startTime) % duration);
        movie.setTime(relTime);
        movie.draw(canvas, 0, 0);
        if ((now - startTime) >= duration) {
            startTime = 0;
            over = true;
        }
        return over;
    }

    /**
     * Returns the resource value of the first attribute named "src", or 0 when attrs is null or no
     * such attribute exists.
     */
    private int getSrcResource(AttributeSet attrs) {
        int resId = 0;
        if (attrs == null) {
            return resId;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("src")) {
                resId = attrs.getAttributeResourceValue(i, 0);
                Log.w(logTag, "getResource Id: "+resId);
                break;
            }

        }
        return resId;
    }


    @Override
    public void onClick(View view) {
        // Only clicks whose id matches this view start playback; the redraw lets onDraw begin a
        // single loop.
        if (view.getId() ==  this.getId()) {
            this.playRequested = true;
            invalidate();
        }
    }
}
