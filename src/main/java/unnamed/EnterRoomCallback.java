package unnamed;

import com.tencent.device.activities.openav.AVManager$EnterRoomCallback;
import com.tencent.device.activities.openav.VideoController;
import com.tencent.qphone.base.util.QLog;

/**
 * Result of entering the call's AV room (1101: the context was not started).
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
        } else {
            QLog.e("OpenVideoController", 2, "enterRoom failed: " + result + ", " + errInfo);
        }
    }
}
