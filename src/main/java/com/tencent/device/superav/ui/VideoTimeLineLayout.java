/*
 * Ties a layout's time text to the TimeLiveViewWrapper inside it and forwards orientation, date,
 * segment list, width, listener and playback-progress calls to that wrapper. onFinishInflate finds
 * both views and hands the text view to the wrapper, so every other method needs inflation to have
 * finished first.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.superav.model.VideoUrlInfo;
import com.tencent.device.superav.ui.base.BaseLinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VideoTimeLineLayout extends BaseLinearLayout{
    private TimeLiveViewWrapper timeViewWrapper;
    private TextView timeTextView;
    private View textTimeLayout;


    public VideoTimeLineLayout(Context context) {
        super(context);
    }

    public VideoTimeLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeViewWrapper = (TimeLiveViewWrapper) findViewById(R.id.time_view_wrapper);

        //从加载好的布局中查找控件
        textTimeLayout = findViewById(R.id.text_time_layout);
        timeTextView = (TextView) findViewById(R.id.text_time);
        timeTextView.setTextColor(Color.parseColor("#ffa700"));
        // The wrapper and this layout then write to the same TextView.
        timeViewWrapper.setViewV(timeTextView);
    }

    @Override
    public void onOrientationChanged(boolean isFullScreen) {
        // Does the same as setViewOrientation, and makes the time text layout visible each time.
        timeViewWrapper.setViewOrientation(isFullScreen);
        textTimeLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onDateChanged(long date) {
        // The wrapper has already set this TextView in the default locale; the next line rewrites
        // it with Locale.ENGLISH, and the last write wins.
        timeViewWrapper.setDateChange(date);
        timeTextView.setText(formatTime(date));
    }

    private String formatTime(long date) {
        Date msgLogDate = new Date(date);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        return sdf.format(msgLogDate);
    }


    public void setViewOrientation(boolean isFullScreen) {
        timeViewWrapper.setViewOrientation(isFullScreen);
        textTimeLayout.setVisibility(VISIBLE);
    }

    public void setUrlInfoList(ArrayList<VideoUrlInfo> videoTimeInfoList) {
        timeViewWrapper.setUrlInfoList(videoTimeInfoList);
    }

    /**
     * Must be called before setUrlInfoList or either orientation call, because the wrapper reads
     * these widths there.
     */
    public void setViewWidth(Pair<Integer, Integer> viewSize) {
        timeViewWrapper.setViewWidth(viewSize);
    }

    public void setVideoSelectedListener(TimeLiveViewWrapper$VideoSelectedLisener videoSelectLisenter) {
        timeViewWrapper.setVideoSelectedLisener(videoSelectLisenter);
    }


    public void onPlayProgressRate(float rate, long timeStamp) {
        timeViewWrapper.onPlayProgressRate(rate, timeStamp);
    }
}
