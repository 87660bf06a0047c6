package unnamed;

import com.tencent.device.activities.openav.VideoController;

/**
 * Runs 5 s after the call was accepted or connected: an accepted call that has entered the room,
 * and whose device has not been seen there by then, counts as connected (the device invited, so it
 * is in its room). A call still outside the room is not.
 */
public class PeerCheckTask implements Runnable {
    final VideoController controller;

    public PeerCheckTask(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Both tests are read when the task runs, 5 s later. A call that left that state or ended
        // in between is left alone.
        if (controller.getSessionInfo().state == 3 && controller.isInProgress()) {
            VideoController.accessOnPeerConnected(controller);
        }
    }
}
