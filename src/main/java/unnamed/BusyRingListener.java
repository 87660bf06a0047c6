package unnamed;

import android.media.MediaPlayer;

import com.tencent.device.activities.openav.VideoController;

/**
 * The busy (or end) tone of an unanswered request has played: the session is closed, the call
 * record written and the call screen closes.
 */
public class BusyRingListener implements MediaPlayer.OnCompletionListener {
    final VideoController controller;

    public BusyRingListener(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The id is read once, and both closes use it with the session's stored close reason.
        String sessionId = controller.getSessionInfo().sessionId;
        // State 6 is set before closeSession and closeVideo run.
        controller.getSessionInfo().state = 6;
        controller.closeSession(sessionId, controller.getSessionInfo().closeReason);
        controller.closeVideo(sessionId, controller.getSessionInfo().closeReason);
    }
}
