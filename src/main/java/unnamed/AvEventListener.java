/*
 * Forwards the callbacks of an AV room to listeners held on an AVManager: entering the room goes
 * to its enter-room callback, while exit, disconnect, member updates and network quality go to its
 * room-info listener. Each listener field is read when the event arrives, so replacing or clearing
 * it on the manager affects the next event.
 */
package unnamed;

import com.tencent.TMG.sdk.AVRoomMulti;
import com.tencent.device.activities.openav.AVManager;

/**
 * The AV room's events, handed to the manager's enter-room callback and room-info listener.
 */
public class AvEventListener implements AVRoomMulti.EventListener {
    final AVManager manager;

    public AvEventListener(AVManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEnterRoomComplete(int result, String errInfo) {
        // When the callback is null the event is dropped and is not kept for later.
        if (manager.enterRoomCallback != null) {
            manager.enterRoomCallback.onComplete(result, errInfo);
        }
    }

    @Override
    public void onExitRoomComplete() {
        if (manager.roomInfoListener != null) {
            manager.roomInfoListener.onRoomEvent();
        }
    }

    @Override
    public void onRoomDisconnect(int reason, String errInfo) {
        if (manager.roomInfoListener != null) {
            manager.roomInfoListener.onRoomError(reason, errInfo);
        }
    }

    @Override
    public void onEndpointsUpdateInfo(int eventId, String[] identifiers) {
        if (manager.roomInfoListener != null) {
            manager.roomInfoListener.onRoomMembers(eventId, identifiers);
        }
    }

    @Override
    public void onNetworkQuality(int level, int side) {
        if (manager.roomInfoListener != null) {
            manager.roomInfoListener.onRoomQuality(level, side);
        }
    }
}
