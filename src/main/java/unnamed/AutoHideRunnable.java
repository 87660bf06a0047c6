package unnamed;

import com.tencent.device.activities.openav.VideoControlUI;

/**
 * Hides the call's toolbars when they have been shown for 6 s without use.
 */
public class AutoHideRunnable implements Runnable {
    final VideoControlUI ui;

    /**
     * A toolbar that is already hidden is left alone, so a late run changes nothing.
     */
    public AutoHideRunnable(VideoControlUI ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        if (ui.isToolbarShown) {
            ui.switchToolBar(0);
        }
    }
}
