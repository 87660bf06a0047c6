package unnamed;

import android.content.DialogInterface;

import com.tencent.av.app.SessionInfo;
import com.tencent.device.activities.openav.OpenAVActivity;
import com.tencent.device.activities.openav.VideoController;

/**
 * The user confirmed leaving the call: an unanswered incoming call is rejected (cmd 2), any other
 * is hung up (cmd 4); the call record is written and the screen closes.
 */
public class ExitConfirmListener3 implements DialogInterface.OnClickListener {
    final OpenAVActivity activity;

    public ExitConfirmListener3(OpenAVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Without the video app interface there is no call to signal, so the screen just closes.
        if (activity.videoAppInterface == null) {
            activity.finish();
            return;
        }
        VideoController controller = activity.videoAppInterface.getAvManager();
        SessionInfo session = controller.getSessionInfo();
        // An incoming call whose state is still below 3 is rejected. Every other call is hung up.
        if (session.isIncoming && session.state < 3) {
            controller.rejectInvite();
        } else {
            controller.hangup();
        }
        // Reason 0 for both. As in the end-tone path, the session closes before the video.
        controller.closeSession(session.sessionId, 0);
        controller.closeVideo(session.sessionId, 0);
    }
}
