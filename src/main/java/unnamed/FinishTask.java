package unnamed;

import com.tencent.device.activities.openav.AVManager;
import com.tencent.device.activities.openav.VideoController;

/**
 * Runs 2 s after the call closed, once the room has been left: stops the AV context.
 */
public class FinishTask implements Runnable {
    final VideoController controller;

    public FinishTask(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // The app interface may be gone by the time this runs. The AV context is then left as it
        // is.
        if (controller.getAppInterface() != null) {
            AVManager.getInstance(controller.getAppInterface().getContext()).stopContext();
        }
    }
}
