/*
 * Only logs the end of the control UI's frame animation, and only when color-level logging is on;
 * the start is ignored and neither event changes the UI.
 */
package unnamed;

import com.tencent.av.utils.QQAnimationListener;
import com.tencent.device.activities.openav.VideoControlUI;
import com.tencent.qphone.base.util.QLog;

/**
 * Follows the control UI's frame-by-frame animation.
 */
public class FrameAnimationListener implements QQAnimationListener {
    final VideoControlUI ui;

    public FrameAnimationListener(VideoControlUI ui) {
        this.ui = ui;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        if (QLog.isColorLevel()) {
            QLog.d("VideoControlUI", 2, "frame animation end");
        }
    }
}
