package unnamed;

import com.tencent.device.activities.openav.VideoController;

/**
 * Sends the device the invite again (cmd 1); it reposts itself every 60 s.
 */
public class InviteTimeoutTask implements Runnable {
    final VideoController controller;

    public InviteTimeoutTask(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // The resend and the next posting happen in the controller; this task keeps no state.
        VideoController.accessOnInviteTimeout(controller);
    }
}
