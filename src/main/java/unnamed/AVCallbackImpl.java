package unnamed;

import com.tencent.TMG.sdk.AVCallback;
import com.tencent.device.activities.openav.VideoController;
import com.tencent.qphone.base.util.QLog;

/**
 * Result of starting the AV context: once it has started, the call enters its room; else
 * the call ends.
 */
public class AVCallbackImpl implements AVCallback {
    final VideoController controller;

    public AVCallbackImpl(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onComplete(int result, String errInfo) {
        QLog.i("OpenVideoController", 2, "startContext onComplete: " + result + ", " + errInfo);
        // Any result other than 0 ends the call by session id.
        if (result == 0) {
            VideoController.accessEnterRoom(controller);
        } else {
            controller.onCloseVideo(controller.getSessionInfo().sessionId, 0);
        }
    }
}
