/*
 * Polls DeviceVideoController's average quality string once per second through the video
 * activity's message handler. The first null or empty result stops polling for good, because run
 * then returns without posting itself again.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.device.av.DeviceVideoController;
import com.tencent.device.av.VideoActivity;
import com.tencent.qphone.base.util.QLog;

/**
 * Poller for shape info display
 */
public class ShapeInfoPoller implements Runnable {

    /** Parent activity for reference */
    final VideoActivity activity;

    public ShapeInfoPoller(VideoActivity c) {
        this.activity = c;
    }

    @Override
    public void run() {
        String str = DeviceVideoController.getInstance().getAvgQuality();
        if ((str == null) || (TextUtils.isEmpty(str))) {
            if (QLog.isColorLevel()) {
                QLog.e("smartdevice::av.video_activity", 2, "can not get shape info");
            }
            return;
        }
        if (activity.logInfoView != null) {
        }
        // Reposts this same instance, so a single call to run starts the one-second loop, and
        // removing this runnable from the handler ends it.
        VideoActivity.getMessageHandler(activity).postDelayed(this, 1000L);
    }
}
