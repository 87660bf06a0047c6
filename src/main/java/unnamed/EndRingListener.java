package unnamed;

import android.media.MediaPlayer;

import com.tencent.device.activities.openav.VideoController;

/**
 * The end tone has played: the call record is written and the call screen closes.
 */
public class EndRingListener implements MediaPlayer.OnCompletionListener {
    final VideoController controller;

    public EndRingListener(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        String sessionId = controller.getSessionInfo().sessionId;
        // The session is closed first, then the video. Both get the close reason already stored in
        // the session.
        controller.closeSession(sessionId, controller.getSessionInfo().closeReason);
        controller.closeVideo(sessionId, controller.getSessionInfo().closeReason);
    }
}
