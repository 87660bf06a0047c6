/*
 * Dispatches the video activity's handler messages. The codes drive talk control, playback events,
 * guide hiding, and time line updates for live and history playback. The handler also sends to
 * itself: each code 2 schedules another code 2 two seconds later to keep times synced to server
 * time, and code 10 with arg1 1 sends an immediate code 2 with arg1 4. Code 5 decides after a seek
 * whether to stay in history or go live, and code 10 applies the resulting play state. Messages
 * are dropped once the weakly held activity is gone or finishing.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.device.R;
import com.tencent.device.av.DateUtil;
import com.tencent.device.av.DeviceVideoController;
import com.tencent.device.av.TimeLineDataManager;
import com.tencent.device.av.VideoActivity;
import com.tencent.device.av.VideoItemTimeRange;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.qphone.base.util.QLog;

import java.lang.ref.WeakReference;

/**
 * Handler class for processing messages
 */
public final class VideoActivityHandler extends Handler {

    /** Parent activity for reference */
    final VideoActivity activity;

    /**
     * Weak so that delayed messages, such as the repeating code 2, do not keep a closed activity
     * alive.
     */
    private WeakReference activityRef;

    public VideoActivityHandler(VideoActivity activity, VideoActivity ref) {
        this.activity = activity;
        this.activityRef = new WeakReference(ref);
    }

    @Override
    public void handleMessage(Message msg) {
        VideoActivity ref = (VideoActivity) this.activityRef.get();
        if (ref == null || ref.isFinishing()) {
            return;
        }

        switch (msg.what) {
            case 6: {
                this.activity.startTalk();
                break;
            }
            case 7: {
                this.activity.stopTalk();
                break;
            }
            case 8: {
                this.activity.toggleMute();
                break;
            }
            case 9: {
                // msg.obj must be an Intent. A missing event extra gives 0, which matches no
                // branch and is not reported.
                int event = ((Intent) msg.obj).getIntExtra("event", 0);
                if (event == 1) {
                    VideoActivity.hideLoading(this.activity);
                    this.activity.isVideoPlaying = true;
                    this.activity.bgLogoView.setVisibility(View.GONE);
                    VideoActivity.getPlayRecordTipContainer(this.activity).setVisibility(View.VISIBLE);
                } else if (event == 2) {
                    // Events 2 and 5 are handled alike: talk stops, playback is marked stopped and
                    // the time line stops.
                    this.activity.stopTalk();
                    this.activity.isVideoPlaying = false;
                    VideoActivity.stopTimeline(activity);
                } else if (event == 3) {
                    // nothing to do for this event
                } else if (event == 4) {
                    VideoActivity.hideLoading(this.activity);
                } else if (event == 5) {
                    this.activity.stopTalk();
                    this.activity.isVideoPlaying = false;
                    VideoActivity.stopTimeline(activity);
                }
                // Only events 1, 2 and 5 are reported, with the event number passed as a value.
                // Events 3 and 4 are not reported.
                if (event == 1 || event == 2 || event == 5) {
                    SmartDeviceReport.report(null, this.activity.deviceInfo.din, "Usr_IPC_RTMP", 3, event, this.activity.deviceInfo.productId);
                }
                break;
            }
            case 0: {
                VideoActivity.hideGuides(activity);
                break;
            }
            case 1: {
                // Skipped while scaling. Otherwise it shows the playback time in white and enables
                // face mode and time line touch.
                if (!VideoActivity.isScalingState(activity)) {
                    VideoActivity.getPlayRecordTipView(activity).setText(DateUtil.formatTime(VideoActivity.getPlaybackTime(this.activity)));
                    VideoActivity.getPlayRecordTipView(activity).setTextColor(this.activity.getResources().getColor(R.color.color_bai));
                    VideoActivity.setFaceMode(this.activity, true);
                    VideoActivity.getTimeLine(activity).setTouchEnabled(true);
                }
                break;
            }
            case 2: {
                // Server time becomes the history end, playback and live time, and the time line's
                // camera clock follows it.
                VideoActivity.setHistoryEndTime(this.activity, TimeLineDataManager.getServerTime());
                VideoActivity.setPlaybackTime(this.activity, VideoActivity.getHistoryEndTime(this.activity));
                VideoActivity.setLiveTime(this.activity, VideoActivity.getHistoryEndTime(this.activity));
                VideoActivity.getTimeLine(activity).setCamerLocalCurrentTime(VideoActivity.getHistoryEndTime(this.activity));
                // arg1 4, which code 10 sends, also moves the current frame's timestamp. The
                // history frame's timestamp is always moved.
                if (msg.arg1 == 4) {
                    VideoActivity.getCurrentFrame(this.activity).timestamp = VideoActivity.getHistoryEndTime(this.activity);
                }
                VideoActivity.getHistoryFrame(this.activity).timestamp = VideoActivity.getHistoryEndTime(this.activity);
                VideoActivity.getTimeLine(activity).setProgress(VideoActivity.getPlaybackTime(this.activity));
                if (VideoActivity.isFaceRegisterState(this.activity) && !VideoActivity.isScalingState(this.activity)) {
                    VideoActivity.getPlayRecordTipView(activity).setText(DateUtil.formatTime(VideoActivity.getPlaybackTime(this.activity)));
                    VideoActivity.getPlayRecordTipView(activity).setTextColor(this.activity.getResources().getColor(R.color.color_bai));
                }
                // Each handled code 2 schedules the next one 2000 ms later, which keeps the time
                // line tracking server time.
                VideoActivity.getMessageHandler(activity).sendEmptyMessageDelayed(2, 2000L);
                VideoActivity.getTimeLine(activity).setFrames(VideoActivity.getCurrentFrame(this.activity), VideoActivity.getHistoryFrame(this.activity));
                break;
            }
            case 3: {
                // Live time and the time line follow the playback time only when checkProgress
                // accepts it.
                if (VideoActivity.checkProgress(this.activity, VideoActivity.getPlaybackTime(this.activity))) {
                    VideoActivity.setLiveTime(this.activity, VideoActivity.getPlaybackTime(this.activity));
                    VideoActivity.getTimeLine(activity).setProgress(VideoActivity.getPlaybackTime(this.activity));
                    if (!VideoActivity.isScalingState(this.activity)) {
                        VideoActivity.getPlayRecordTipView(activity).setText(DateUtil.formatTime(VideoActivity.getPlaybackTime(this.activity)));
                        VideoActivity.getPlayRecordTipView(activity).setTextColor(this.activity.getResources().getColor(R.color.color_bai));
                    }
                }
                break;
            }
            case 5: {
                VideoActivity.setSeeking(this.activity, false);
                if (QLog.isColorLevel()) {
                    QLog.d("VideoHistory", 2, "onProgressChanged exec:");
                }
                // History is kept only when ranges exist and the first one ends after the playback
                // time. Example with ranges [{500,600},{100,200}]: playback 700 goes live;
                // playback 50 jumps to the last range's start, 100; playback 300 depends on
                // findTimeRangeIndex.
                if ((VideoActivity.getTimeRanges(this.activity) != null) && (VideoActivity.getTimeRanges(this.activity).size() > 0) && (((VideoItemTimeRange) VideoActivity.getTimeRanges(this.activity).get(0)).endTime > VideoActivity.getPlaybackTime(this.activity))) {
                    boolean bool;
                    if (((VideoItemTimeRange) VideoActivity.getTimeRanges(this.activity).get(VideoActivity.getTimeRanges(this.activity).size() - 1)).startTime > VideoActivity.getPlaybackTime(this.activity)) {
                        if (QLog.isColorLevel()) {
                            QLog.d("smartdevice::av.video_activity", 2, "222222");
                        }
                        VideoActivity.showToastText(this.activity, this.activity.getString(R.string.device_no_video));
                        VideoActivity.setCurrentTimeRange(this.activity, (VideoItemTimeRange) VideoActivity.getTimeRanges(this.activity).get(VideoActivity.getTimeRanges(this.activity).size() - 1));
                        VideoActivity.setPlaybackTime(this.activity, VideoActivity.getCurrentTimeRange(this.activity).startTime);
                        // Requests 20 list entries starting at the chosen range's start.
                        TimeLineDataManager.requestHistoryVideoList(VideoActivity.getDefinitionLevel(this.activity), VideoActivity.getCurrentTimeRange(this.activity).startTime, 20, this.activity.deviceInfo);
                    } else {
                        // A non-negative index leaves playback as is. A negative one shows the
                        // no-video toast and calls playHistory.
                        bool  = VideoActivity.findTimeRangeIndex(this.activity, VideoActivity.getPlaybackTime(this.activity)) >= 0 ? true : false;
                        if (bool) {

                        } else {
                            if (QLog.isColorLevel()) {
                                QLog.d("smartdevice::av.video_activity", 2, "333333");
                            }
                            VideoActivity.showToastText(this.activity, this.activity.getString(R.string.device_no_video));
                            VideoActivity.playHistory(this.activity);
                        }
                    }
                    // Both history outcomes end by switching to past mode and reporting button
                    // event 8.
                    VideoActivity.switchToPast(this.activity);
                    SmartDeviceReport.report(null, this.activity.deviceInfo.din, "Usr_IPC_Button", 8, 0, this.activity.deviceInfo.productId);
                } else {
                    if (QLog.isColorLevel()) {
                        QLog.d("smartdevice::av.video_activity", 2, "111111");
                    }
                    if ((VideoActivity.getTimeRanges(this.activity) == null) || (VideoActivity.getTimeRanges(this.activity).size() <= 0)) {
                        // Before going live, the list is requested from server time only if no
                        // ranges are loaded.
                        TimeLineDataManager.requestHistoryVideoList(VideoActivity.getDefinitionLevel(this.activity), TimeLineDataManager.getServerTime(), 20, this.activity.deviceInfo);
                    }
                    VideoActivity.goLive(this.activity);
                }
                break;
            }
            case 10: {
                VideoActivity.setSeeking(this.activity, false);
                // arg1 1 sets jitter 300 and play state 1, hides the back-to-live view, enables
                // HD, and syncs frames through code 2 with arg1 4. arg1 3 sets jitter 4000 and
                // play state 3, shows the back-to-live view and bottom bar, hides the definition
                // layout and disables HD.
                if (msg.arg1 == 1) {
                    DeviceVideoController.getInstance().setVideoJitterLength(VideoActivity.getVideoSdkType(this.activity), 300);
                    VideoActivity.setPlayState(this.activity, 1);
                    VideoActivity.getBackToLiveView(this.activity).setVisibility(View.GONE);
                    this.activity.hdButton.setEnabled(true);
                    VideoActivity.getMessageHandler(activity).sendMessage(VideoActivity.getMessageHandler(activity).obtainMessage(2, 4, 0));
                } else if (msg.arg1 == 3) {
                    DeviceVideoController.getInstance().setVideoJitterLength(VideoActivity.getVideoSdkType(this.activity), 4000);
                    VideoActivity.getBackToLiveView(this.activity).setVisibility(View.VISIBLE);
                    VideoActivity.getDefinitionLayout(activity).setVisibility(View.INVISIBLE);
                    this.activity.bottomBar.setVisibility(View.VISIBLE);
                    this.activity.hdButton.setEnabled(false);
                    VideoActivity.setPlayState(this.activity, 3);
                }
                // Any other arg1 only clears seeking and re-enables touch here.
                VideoActivity.getTimeLine(activity).setTouchEnabled(true);
                break;
            }
        }
        super.handleMessage(msg);
    }
}
