package unnamed;

import com.tencent.device.activities.openav.VideoController;
import com.tencent.qphone.base.util.QLog;

/**
 * Auth buffer of an accepted incoming call: joins the device's AV room with it; without one the
 * call ends.
 */
public class AcceptCallback implements AuthBufCallback {
    final VideoController controller;

    public AcceptCallback(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onAuthBuf(int result, byte[] authBuf) {
        // A failure code and a missing buffer both end the call.
        if (result != 0 || authBuf == null) {
            QLog.e("OpenVideoController", 2, "accept auth buf failed: " + result);
            controller.onCloseVideo(controller.getSessionInfo().sessionId, 0);
            return;
        }
        // Only a non-null buffer from a successful answer gets here.
        controller.joinOpenAv(authBuf);
    }
}
