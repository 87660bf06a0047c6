package unnamed;

import com.tencent.device.activities.openav.AVManager$EnterRoomCallback;
import com.tencent.device.activities.openav.VideoController;
import com.tencent.qphone.base.util.QLog;

/**
 * Result of entering the call's AV room (1101: the context was not started): the session's room
 * state records the entry; a failed entry ends the call.
 */
public class EnterRoomCallback implements AVManager$EnterRoomCallback {
    final VideoController controller;

    public EnterRoomCallback(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onComplete(int result, String errInfo) {
        if (result == 0) {
            QLog.i("OpenVideoController", 2, "enterRoom succeeded, session state: " + controller.getSessionInfo().state);
            // Status 1 marks the room as entered. The session state is only logged.
            controller.getSessionInfo().roomState.status = 1;
        } else {
            QLog.e("OpenVideoController", 2, "enterRoom failed: " + result + ", " + errInfo);
            // Any nonzero result, 1101 included, closes the video with reason 0, the same reason a
            // device hang-up uses.
            controller.onCloseVideo(controller.getSessionInfo().sessionId, 0);
        }
    }
}
