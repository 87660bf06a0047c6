package unnamed;

import com.tencent.av.utils.UITools;
import com.tencent.device.activities.openav.VideoControlUI;

/**
 * The call timer: shows the time since the call connected and runs again each second until
 * stopTimer.
 */
public class TimerRunnable implements Runnable {
    final VideoControlUI ui;

    public TimerRunnable(VideoControlUI ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        // This ends the repost chain: once stopTimer clears the flag, the next run returns here.
        if (!ui.isTimerRunning || ui.appInterface == null) {
            return;
        }
        if (ui.durationText != null && ui.videoController != null) {
            ui.durationText.setText(UITools.formatTime(ui.videoController.getElapsedSeconds()));
        }
        // Reposted even when the text or the controller is missing, so the display resumes once
        // they exist.
        ui.appInterface.getHandler().postDelayed(this, 1000L);
    }
}
