package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.tencent.device.activities.openav.VideoControlUI;

/**
 * End of a toolbar switch (also called directly, with null, when there is no animation): hidden
 * bars are taken off the screen; shown bars start their 6 s auto-hide again.
 */
public class ToolbarAnimationListener implements Animation.AnimationListener {
    final VideoControlUI ui;

    public ToolbarAnimationListener(VideoControlUI ui) {
        this.ui = ui;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (ui.isToolbarShown) {
            // Auto-hide needs both the controller and the app interface; without them, the bars
            // stay up.
            if (ui.videoController != null && ui.appInterface != null) {
                ui.updateAutoHide();
            }
            return;
        }
        // When the panel exists it takes the bottom toolbar's place, so only one of the two is
        // hidden.
        if (ui.qavPanel != null) {
            ui.qavPanel.setVisibility(View.GONE);
        } else if (ui.bottomToolbar != null) {
            ui.bottomToolbar.setVisibility(View.GONE);
        }
        if (ui.topToolbar != null) {
            ui.topToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
