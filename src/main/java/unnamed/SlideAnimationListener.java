/*
 * Animation listener for the control UI whose only effect is a debug log at animation end, written
 * when color-level logging is on. Start and repeat do nothing.
 */
package unnamed;

import android.view.animation.Animation;

import com.tencent.device.activities.openav.VideoControlUI;
import com.tencent.qphone.base.util.QLog;

/**
 * Follows the control UI's slide-out and overlay animations.
 */
public class SlideAnimationListener implements Animation.AnimationListener {
    final VideoControlUI ui;

    public SlideAnimationListener(VideoControlUI ui) {
        this.ui = ui;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (QLog.isColorLevel()) {
            QLog.d("VideoControlUI", 2, "slide animation end");
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
