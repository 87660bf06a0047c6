package unnamed;

import com.tencent.device.activities.openav.VideoController;
import com.tencent.qphone.base.util.QLog;

/**
 * Auth buffer of an outgoing call: joins the AV room with it and starts inviting the device
 * (cmd 1, repeated every 60 s until it answers).
 */
public class RequestCallback implements AuthBufCallback {
    final VideoController controller;

    public RequestCallback(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onAuthBuf(int result, byte[] authBuf) {
        // A nonzero result or a missing buffer stops here: no room is joined and no invite is
        // sent.
        if (result != 0 || authBuf == null) {
            QLog.e("OpenVideoController", 2, "request auth buf failed: " + result);
            return;
        }
        // The room is joined before the invite timer starts.
        controller.joinOpenAv(authBuf);
        VideoController.accessOnInviteTimeout(controller);
    }
}
