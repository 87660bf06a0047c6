package unnamed;

import com.tencent.device.activities.openav.AVManager$RoomInfoListener;
import com.tencent.device.activities.openav.VideoController;
import com.tencent.qphone.base.util.QLog;

/**
 * Room events of the call: a member entering (event 1) means the device is in the call; losing
 * the room ends the call.
 */
public class RoomInfoListenerImpl implements AVManager$RoomInfoListener {
    final VideoController controller;

    public RoomInfoListenerImpl(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onRoomMembers(int members, String[] identifiers) {
        QLog.i("OpenVideoController", 2, "onRoomMembers event: " + members + ", count: " + (identifiers == null ? 0 : identifiers.length));
        // Only event 1 marks the device as connected. Other events are only logged.
        if (members == 1) {
            VideoController.accessOnPeerConnected(controller);
        }
    }

    @Override
    public void onRoomEvent() {
        // Leaving the room is only logged here. The call ends only in onRoomError.
        QLog.i("OpenVideoController", 2, "room exited");
    }

    @Override
    public void onRoomError(int ret, String errInfo) {
        QLog.e("OpenVideoController", 2, "room disconnected: " + ret + ", " + errInfo);
        // The current session is closed with reason 0.
        controller.onCloseVideo(controller.getSessionInfo().sessionId, 0);
    }

    /** The link's quality goes to the call's observers as event 124 {124, level, side}. */
    @Override
    public void onRoomQuality(int level, int side) {
        QLog.i("OpenVideoController", 2, "link quality: " + level + ", side: " + side);
        controller.getAppInterface().notifyObservers(new Object[] { Integer.valueOf(124), Integer.valueOf(level), Integer.valueOf(side) });
    }
}
