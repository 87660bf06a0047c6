/*
 * Draws a clip-selection bar: a duration readout, a track background with time ticks, and a
 * highlighted range between two draggable handle images. onFinishInflate finds the handles and
 * loads the track bitmap. setTimeRange then derives all geometry from screen width and density,
 * builds the paints and places the handles; it must run before the first draw, because onDraw
 * reads those fields. Touches go to CloudViewDragHelper with a VideoDragCallback, which uses the
 * static accessors to read and move the handle positions and to call updateImagePositions.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.device.R;
import com.tencent.qphone.base.util.QLog;

import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.VideoDragCallback;

public class VideoSelectView extends RelativeLayout {
    private int lineHeight;
    private int imageWidth;
    private CloudViewDragHelper dragHelper;
    private int leftBound;
    private int rightBound;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private Bitmap backgroundBitmap;
    private Paint linePaint;
    private Paint selectPaint;
    private Paint textPaint;
    private Paint tickPaint;
    private int leftLimit;
    private int rightLimit;
    private DisplayMetrics displayMetrics;
    /**
     * x of the left handle's left edge. The selection starts at this value plus imageWidth.
     */
    private int leftPosition;
    /**
     * x of the right handle's left edge, which is also where the selection ends.
     */
    private int rightPosition;
    private long duration;
    private int screenWidth;
    private int viewHeight;
    private int clipStartX;
    private int clipEndX;
    private int trackTop;
    private int originX;
    private int rightX;
    private int lineY;
    private int trackBottom;
    private int rectBottom;
    /**
     * Milliseconds of clip per track pixel, truncated by integer division.
     */
    private long timePerPixel;
    private int segmentCount;
    private float segmentWidth;
    private float offsetX;
    /**
     * Length shown by drawTimeText. It starts at the full duration and changes only through
     * setSelectedDuration.
     */
    private long selectedDuration;
    private long startTime;
    private long endTime;
    private RelativeLayout.LayoutParams leftLayoutParams;
    private RelativeLayout.LayoutParams rightLayoutParams;
    private VideoSelectView$ViewDragLisenter dragListener;
    private int timeLineWidth;

    // Accessors for the handles' drag callback.
    public static ImageView getLeftImageView(VideoSelectView view) {
        return view.leftImageView;
    }

    public static ImageView getRightImageView(VideoSelectView view) {
        return view.rightImageView;
    }

    public static int getLeftPosition(VideoSelectView view) {
        return view.leftPosition;
    }

    public static int setLeftPosition(VideoSelectView view, int leftPosition) {
        view.leftPosition = leftPosition;
        return leftPosition;
    }

    public static int getRightPosition(VideoSelectView view) {
        return view.rightPosition;
    }

    public static int setRightPosition(VideoSelectView view, int rightPosition) {
        view.rightPosition = rightPosition;
        return rightPosition;
    }

    public static int getLeftLimit(VideoSelectView view) {
        return view.leftLimit;
    }

    public static int getLeftBound(VideoSelectView view) {
        return view.leftBound;
    }

    public static int getRightBound(VideoSelectView view) {
        return view.rightBound;
    }

    public static int getImageWidth(VideoSelectView view) {
        return view.imageWidth;
    }

    public static long getTimePerPixel(VideoSelectView view) {
        return view.timePerPixel;
    }

    public static long getDuration(VideoSelectView view) {
        return view.duration;
    }

    public static long setSelectedDuration(VideoSelectView view, long selectedDuration) {
        view.selectedDuration = selectedDuration;
        return selectedDuration;
    }

    public static VideoSelectView$ViewDragLisenter getDragListener(VideoSelectView view) {
        return view.dragListener;
    }

    public static void updateImagePositions(VideoSelectView view) {
        view.updateImagePositions();
    }

    public VideoSelectView(Context context) {
        this(context, null);
    }

    public VideoSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this call the text, track and ticks would
        // never be drawn.
        setWillNotDraw(false);
        dragHelper = CloudViewDragHelper.create(this, 0.125f, new VideoDragCallback(this, null));

    }

    /**
     * computeLayout must run before initPaints, because the text size reads displayMetrics.
     * updateImagePositions needs the handle views found in onFinishInflate.
     */
    public void setTimeRange(Context context, long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        computeLayout(context);
        initPaints(context);
        updateImagePositions();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews(getContext());
    }

    private void findViews(Context context) {
        leftImageView = (ImageView) findViewById(R.id.cloud_left_image);
        rightImageView = (ImageView) findViewById(R.id.cloud_right_image);
        // If decoding runs out of memory, a collection is requested and backgroundBitmap stays
        // null.
        try {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.device_camera_av_time_axis_new_bg);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
    }

    private void initPaints(Context context) {
        linePaint = new Paint();
        linePaint.setAntiAlias(false);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);

        selectPaint = new Paint();
        selectPaint.setAntiAlias(false);
        selectPaint.setStrokeWidth(10);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(Color.parseColor("#00D0FA"));


        textPaint = new Paint();
        textPaint.setAntiAlias(false);
        textPaint.setStrokeWidth(2);
        textPaint.setStyle(Paint.Style.FILL);
        // Scaled by density; drawTimeText measures height with the same expression so the two stay
        // in step.
        textPaint.setTextSize(24.8f * displayMetrics.density);
        textPaint.setColor(Color.parseColor("#00D0FA"));

        tickPaint = new Paint();
        tickPaint.setAntiAlias(false);

        // Raw pixels, not scaled; drawTimeline measures with the same 30f.
        tickPaint.setTextSize(30);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setColor(Color.BLUE);

    }


    /**
     * Example at density 2 on a 1080 px screen: imageWidth 60, timeLineWidth 880, leftLimit 40,
     * leftBound 100, rightBound 980, viewHeight 200, lineHeight 109, trackTop 91. The initial
     * selection then runs from 40 + 60 = 100 to 980, exactly the 880 px track.
     */
    private void computeLayout(Context context) {

        duration = endTime - startTime;
        selectedDuration = duration;

        displayMetrics = getDisplayMetrics2(context);

        screenWidth = displayMetrics.widthPixels;

        viewHeight = (int) (100 * displayMetrics.density);
        imageWidth = (int) (30 * displayMetrics.density);
        timeLineWidth = screenWidth - (int) (100 * displayMetrics.density);
        lineHeight = (int) (54.5 * displayMetrics.density);
        // Places the whole left handle left of the 50dp margin, so its right edge meets leftBound.
        leftLimit = (int) (50 * displayMetrics.density) - imageWidth;
        rightLimit = screenWidth - (int) (50 * displayMetrics.density) - imageWidth;

        leftBound = (int) (50 * displayMetrics.density);
        rightBound = screenWidth - (int) (50 * displayMetrics.density);

        leftPosition = leftLimit;
        // The right handle starts exactly at the track's right end.
        rightPosition = rightBound;
        if (QLog.isColorLevel()) {
            QLog.e("VideoSelectView", 2, "viewWidth：" + screenWidth
                    + "; timeLineWidth:" + timeLineWidth);

            QLog.e("VideoSelectView", 2,
                    "leftImageCurPosition：" + leftPosition
                            + "; rightImageCurPostion:" + rightPosition
                            + "; imageRealWidth:" + imageWidth);
        }

        clipStartX = 0;
        clipEndX = screenWidth;

        trackTop = viewHeight - lineHeight;
        lineY = trackTop;
        originX = 0;
        rightX = screenWidth;

        trackBottom = viewHeight;
        rectBottom = trackBottom;


        // E.g. a 10-minute clip: 600000 / 880 = 681 ms per pixel, with the remainder dropped.
        timePerPixel = duration / timeLineWidth;

        // Clips up to five minutes get two segments (three ticks); longer ones get five.
        if (duration <= 5 * 60 * 1000) {
            segmentCount = 2;
        } else {
            segmentCount = 5;
        }
        // Integer division happens before the float conversion: 880 / 5 gives 176. offsetX, (1080
        // - 880) / 2 = 100, centres the track.
        segmentWidth = timeLineWidth / segmentCount;
        offsetX = (screenWidth - timeLineWidth) / 2;

    }


    /**
     * The right handle is anchored to the parent's right side, so its left-origin x is turned into
     * a right margin. E.g. 1080 - 980 - 60 = 40.
     */
    private void updateImagePositions() {
        leftLayoutParams = (LayoutParams) leftImageView.getLayoutParams();
        rightLayoutParams = (LayoutParams) rightImageView.getLayoutParams();
        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftLayoutParams.leftMargin = leftPosition;
        leftLayoutParams.topMargin = viewHeight - lineHeight;
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLayoutParams.rightMargin = screenWidth - rightPosition - imageWidth;
        rightLayoutParams.topMargin = viewHeight - lineHeight;
        leftImageView.setLayoutParams(leftLayoutParams);
        rightImageView.setLayoutParams(rightLayoutParams);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTimeText(canvas);
        drawTimeline(canvas);

    }

    private void drawTimeText(Canvas canvas) {
        // selectedDuration is in milliseconds, so it is turned into whole seconds before
        // formatting.
        String timeText = formatDuration(selectedDuration / 1000);
        int textWidth = measureTextWidth(textPaint, timeText);
        // Centres the text horizontally. Vertically it sits around the middle of the band above
        // trackTop, shifted 10 px down.
        int rectX = (screenWidth - textWidth) / 2;
        int rectHeight = measureTextHeight(24.8f * displayMetrics.density);
        int rectY = (trackTop - rectHeight) / 2;
        canvas.drawText(timeText, rectX,
                rectY + rectHeight / 2 + 10, textPaint);
    }


    private void drawTimeline(Canvas canvas) {

        // The selection outline spans from the left handle's right edge to the right handle's left
        // edge, 5 px lower than the track.
        Rect selectRect = new Rect();
        selectRect.left = leftPosition + imageWidth;
        selectRect.right = rightPosition;
        selectRect.top = trackTop + 5;
        selectRect.bottom = trackBottom + 5;
        canvas.drawRect(selectRect, selectPaint);


        Rect rect = new Rect(0, trackTop, screenWidth, trackBottom);
        // Drawn after the outline, the bitmap paints over the part of it that lies inside the
        // track rectangle.
        canvas.drawBitmap(backgroundBitmap, null, rect, linePaint);

        // segmentCount + 1 ticks, so both ends of the track get one. Example: x = 100, 276, ...,
        // 980.
        for (int i = 0; i < segmentCount + 1; i++) {
            float x = i * segmentWidth + offsetX;
            float y = trackTop;
            canvas.drawLine(x, y, x, trackTop + 10, tickPaint);
            // Uses the truncated timePerPixel. In the 10-minute example the last tick is 5 * 176 *
            // 681 = 599280 ms after start, not exactly at endTime.
            long time = (long) (i * segmentWidth * timePerPixel) + startTime;
            String timeText = formatHourMinute(time);
            int textWidth = measureTextWidth(tickPaint, timeText);
            int textHeight = measureTextHeight(30f);
            canvas.drawText(timeText, x - textWidth / 2, y + textHeight, tickPaint);
        }
    }


    private int measureTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    /**
     * Measures with a fresh Paint of the given size and the default typeface: descent minus top,
     * rounded up, plus 2 px.
     */
    private int measureTextHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) (Math.ceil(fontMetrics.descent - fontMetrics.top) + 2.0);
    }

    // The hour part is computed but not shown; the result is "minutes:seconds".
    private String formatDuration(long duration) {

        String hourText;
        if (duration / 3600 > 9) {
            hourText = "" + duration / 3600;
        } else {
            hourText = "0" + duration / 3600;
        }
        String timeText = "";
        // E.g. 3725 s: minutes (3725 % 3600) / 60 = 2, seconds 5, giving "2:05". Minutes get no
        // leading zero.
        if ((duration % 3600) / 60 > 9) {
            timeText += (duration % 3600) / 60;
        } else {
            timeText += (duration % 3600) / 60;
        }
        if (((duration % 3600) % 60) > 9) {
            timeText += ":" + ((duration % 3600) % 60);
        } else {
            timeText += ":0" + ((duration % 3600) % 60);
        }
        return timeText;

    }

    /**
     * Uses the default time zone. The hour has no leading zero, so the results look like 9:05 or
     * 14:30.
     */
    private String formatHourMinute(long time) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(time);
        gc.get(Calendar.DAY_OF_MONTH);
        int hour = gc.get(Calendar.HOUR_OF_DAY);
        int minute = gc.get(Calendar.MINUTE);
        return minute < 10 ? hour + ":0" + minute : hour + ":" + minute;
    }

    private DisplayMetrics getDisplayMetrics2(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The drag helper decides whether to take the gesture away from the child views.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always consumes the event, so the rest of the gesture keeps reaching the drag helper.
        return true;
    }


    public void setDragListener(VideoSelectView$ViewDragLisenter dragListener) {
        this.dragListener = dragListener;
    }

}
