package unnamed;

import com.tencent.device.activities.openav.VideoControlUI;

/**
 * Counts one tick of the control UI.
 */
public class TickRunnable implements Runnable {
    final VideoControlUI ui;

    public TickRunnable(VideoControlUI ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        // Incremented without a lock, so this and the code reading tickCount should share one
        // thread.
        ui.tickCount++;
    }
}
