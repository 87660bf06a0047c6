/*
 * Hosts a VideoTimeLineView inside a RelativeLayout and turns its scroll and drag callbacks into a
 * chosen recording segment and playback position. Callers supply widths with setViewWidth and the
 * segment list with setUrlInfoList, and playback then pushes positions in through
 * onPlayProgressRate. A scroll stores the new position in progress and posts a delayed message 5
 * to TimeLiveHandler, which calls back through the static accessors. Dragging cancels that
 * message, so the choice is acted on only after the timeline settles. currentTime, set at
 * construction and by setDateChange, is the latest moment a drag may select.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.av.DateUtil;
import com.tencent.device.av.VideoFrame;
import com.tencent.device.superav.model.VideoUrlInfo;
import com.tencent.device.superav.util.CommonUtil;
import com.tencent.qphone.base.util.QLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.TimeLiveHandler;

public class TimeLiveViewWrapper extends RelativeLayout implements VideoTimeLineView.OnProgressChangeListener {
    private TextView timeTextView;
    private VideoTimeLineView timeLineView;
    /**
     * Selected or playing position as a millisecond timestamp. Scrolls, playback updates and
     * moveToPreviousUrl write it, and the handler reads it through getProgress.
     */
    private long progress;
    private VideoFrame leftFrame = new VideoFrame();
    private VideoFrame rightFrame = new VideoFrame();
    /**
     * Upper limit for dragging: onDragging treats any selectTime at or after this value as having
     * no video.
     */
    private long currentTime;
    /**
     * first is the width for full screen and for setUrlInfoList, second the width for the other
     * orientation. It must be set before either of those runs, because both dereference it.
     */
    private Pair<Integer, Integer> viewWidth;
    private TimeLiveHandler handler = new TimeLiveHandler(this, null);
    private ArrayList<VideoUrlInfo> urlInfoList = new ArrayList<VideoUrlInfo>();
    private VideoUrlInfo currentUrlInfo;
    private boolean pastMode;
    private TimeLiveViewWrapper$VideoSelectedLisener selectedListener;

    // Accessors for the delayed selection handler.
    public static void backToPast(TimeLiveViewWrapper wrapper) {
        wrapper.backToPast();
    }

    public static int findIndexByTime(TimeLiveViewWrapper wrapper, long time) {
        return wrapper.findIndexByTime(time);
    }

    public static void moveToPreviousUrl(TimeLiveViewWrapper wrapper) {
        wrapper.moveToPreviousUrl();
    }

    public static long getProgress(TimeLiveViewWrapper wrapper) {
        return wrapper.progress;
    }

    public TimeLiveViewWrapper(Context context) {
        this(context, null);
    }

    public TimeLiveViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLiveViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starting at the current time means a drag into the future is rejected even before
        // setDateChange is called.
        currentTime = System.currentTimeMillis();
        initTimeLine(context);
    }

    private void initTimeLine(Context context) {
        timeLineView = new VideoTimeLineView(context);
        timeLineView.setId(2);
        timeLineView.setBackgroundResource(R.drawable.device_camera_av_time_axis_new_bg);
        LayoutParams timeLineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Anchors to whatever sibling carries id 1; the timeline itself takes id 2.
        timeLineLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
        timeLineLayoutParams.height = CommonUtil.dip2px(context, 54.5f);
        addView(timeLineView, timeLineLayoutParams);
    }


    /**
     * Passing 0 as a rule's subject clears that rule, so each branch drops the other orientation's
     * anchor before adding its own. Full screen aligns the timeline's top with view 1, otherwise
     * its bottom; the height stays 54.5dp either way.
     */
    public void layoutTimeLine(boolean isFullScreen) {
        LayoutParams timeLineParams = (LayoutParams) timeLineView.getLayoutParams();
        if (isFullScreen) {
            timeLineParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            timeLineParams.addRule(RelativeLayout.ALIGN_TOP, 1);
            timeLineParams.height = CommonUtil.dip2px(getContext(), 54.5f);
            timeLineView.setLayoutParams(timeLineParams);
        } else {
            timeLineParams.addRule(RelativeLayout.ALIGN_TOP, 0);
            timeLineParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
            timeLineParams.height = CommonUtil.dip2px(getContext(), 54.5f);
            timeLineView.setLayoutParams(timeLineParams);
        }

    }


    public void setViewV(TextView textV) {
        this.timeTextView = textV;
    }


    /**
     * Re-anchors first, then applies the matching width from viewWidth and redraws. It throws
     * NullPointerException if setViewWidth has not been called.
     */
    public void setViewOrientation(boolean isFullScreen) {

        layoutTimeLine(isFullScreen);
        if (isFullScreen) {

            timeLineView.setViewWidth(viewWidth.first);

        } else {
            timeLineView.setViewWidth(viewWidth.second);
        }
        timeLineView.invalidate();
    }


    /**
     * Moves the limit used by onDragging and passes the camera's current time to the timeline. The
     * text view, when present, shows it as HH:mm:ss in the default locale and time zone.
     */
    public void setDateChange(long date) {
        this.currentTime = date;
        if (timeTextView != null) {
            timeTextView.setText(formatTime(date));
        }
        timeLineView.setCamerLocalCurrentTime(currentTime);
    }

    private String formatTime(long date) {
        Date msgLogDate = new Date(date);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(msgLogDate);
    }

    public void setViewWidth(Pair<Integer, Integer> viewSize) {
        this.viewWidth = viewSize;
    }

    public void setUrlInfoList(ArrayList<VideoUrlInfo> urlInfoList) {
        // Copies the entries into the wrapper's own list, so later changes to the caller's list do
        // not reach the timeline.
        this.urlInfoList.clear();
        this.urlInfoList.addAll(urlInfoList);
        // An empty list only clears the copy and keeps the previous currentUrlInfo. A non-empty
        // list makes its first entry current and rebuilds the timeline at that entry's start.
        if (this.urlInfoList.size() > 0) {
            currentUrlInfo = this.urlInfoList.get(0);
            timeLineView.setSupportHistory(false);
            timeLineView.initialize(getContext(), currentTime);
            // Reads viewWidth.first, so setViewWidth must come before this call.
            timeLineView.setViewWidth(viewWidth.first);
            timeLineView.setTouchEnabled(true);
            timeLineView.setProgressChangeListener(this);
            timeLineView.setCamerLocalCurrentTime(currentTime);
            timeLineView.setProgress(currentUrlInfo.startTime, true);
            timeLineView.setTimeRangeList(this.urlInfoList);
            if (timeTextView != null) {
                timeTextView.setText(formatTime(currentUrlInfo.startTime));
            }
        }
    }

    @Override
    public void onScroll(long position, long thumbWidth) {
        pastMode = false;

        // Drops pending messages 2 and 3, and below restarts the 1200 ms timer for message 5. In a
        // quick series of scrolls, only the last one leads to a selection.
        handler.removeMessages(2);
        handler.removeMessages(3);


        // The thumb width is subtracted from the reported position, e.g. position 1000 with
        // thumbWidth 200 gives progress 800.
        progress = position - thumbWidth;
        QLog.e("VideoTimeLineView", 2, "onProgressChanged:" + progress);

        // Clears both frame timestamps and the timeline's frames, so frames tied to the old
        // position are dropped.
        leftFrame.timestamp = 0L;
        rightFrame.timestamp = 0L;
        timeLineView.setTimeRangeList(urlInfoList);
        timeLineView.resetFrames();
        // restart the delayed handling of the newly selected position
        handler.removeMessages(5);
        handler.sendEmptyMessageDelayed(5, 1200L);
    }

    @Override
    public void onDragging(long selectTime) {
        // A time at or past currentTime shows a fixed notice and leaves pastMode unchanged; an
        // earlier time enters pastMode and shows that time. Either way the pending message 5 is
        // removed, so no selection fires mid-drag.
        if (selectTime >= currentTime) {
            timeTextView.setText("已经没视频了");

        } else {
            pastMode = true;
            timeTextView.setText(DateUtil.formatTime(selectTime));

        }
        selectedListener.onPlaybackStateChanged(true);
        handler.removeMessages(5);

    }


    public void onReset() {

    }


    /**
     * rate is not used. The timestamp becomes progress and moves the timeline with false, unlike
     * setUrlInfoList, which passes true.
     */
    public void onPlayProgressRate(float rate, long timeStamp) {


        this.progress = timeStamp;

        QLog.e("VideoTimeLineView", 2, "notifyPlayProgressRate onProgressChanged:" + progress);
        timeLineView.setProgress(progress, false);
        if (timeTextView != null) {
            timeTextView.setText(formatTime(progress));
        }
    }


    @Override
    public void onZoom(float rate, boolean isHD) {

    }


    /**
     * Reached through the static backToPast accessor. It puts the timeline and the text on
     * progress, then hands currentUrlInfo and progress to the listener.
     */
    private void backToPast() {
        QLog.e("VideoTimeLineView", 2, "backToPast onProgressChanged:" + progress);
        timeLineView.setProgress(progress, false);
        timeTextView.setText(DateUtil.formatTime(progress));
        notifyVideoSelected();


    }

    public void setVideoSelectedLisener(TimeLiveViewWrapper$VideoSelectedLisener listener) {
        this.selectedListener = listener;
    }

    private void notifyVideoSelected() {
        if (selectedListener != null) {
            selectedListener.onVideoSelected(currentUrlInfo, progress);
        }
    }

    /**
     * Starting at index 1, it finds the first entry whose endTime is at or before progress and
     * moves to the entry just before it, at that entry's start. E.g. ends 300, 200, 100 with
     * progress 250: index 1 matches (250 - 200 >= 0), so entry 0 becomes current. With no match,
     * nothing changes.
     */
    private void moveToPreviousUrl() {
        int urlCount = urlInfoList.size();
        for (int i = 1; i < urlCount; i++) {
            VideoUrlInfo urlInf = urlInfoList.get(i);
            if (progress - urlInf.endTime < 0) {
                continue;
            }
            currentUrlInfo = urlInfoList.get(i - 1);
            progress = currentUrlInfo.startTime;
            break;
        }
    }

    /**
     * Returns the first entry whose start..end range holds the time, both ends included, and makes
     * it current as a side effect. It returns -1 and keeps currentUrlInfo when none does.
     */
    private int findIndexByTime(long time) {
        for (int i = 0; i < urlInfoList.size(); i++) {
            VideoUrlInfo urlInfo = urlInfoList.get(i);
            if (time >= urlInfo.startTime && time <= urlInfo.endTime) {
                currentUrlInfo = urlInfo;
                return i;
            }
        }
        return -1;
    }
}
