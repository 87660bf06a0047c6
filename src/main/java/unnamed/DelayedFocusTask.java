package unnamed;

import com.tencent.device.activities.openav.OpenAVActivity;

/**
 * Half a second after the call screen got the focus: records it and refreshes the control UI.
 */
public class DelayedFocusTask implements Runnable {
    final OpenAVActivity activity;

    public DelayedFocusTask(OpenAVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag is set before the refresh, so the control UI is redrawn with focus taken.
        activity.hasWindowFocus = true;
        OpenAVActivity.accessRefreshControlUi(activity);
    }
}
