// Stand-in for the host AV app's session record: the state of one call as the call code sets it.
// state: 0 new, 1 requesting, 2 invited, 3 accepted, 4 connected, 5 closing, 6 closed.
package com.tencent.av.app;

public class SessionInfo {
    public static class AuthInfo {
        public int authType;
        public long authTime;
    }

    public static class RoomState {
        public int status;
    }

    public String sessionId;
    public String sessionKey;
    public String peerUin;
    public String bindId;
    public int bindType;
    public int multiAVType;
    public int sessionType;
    public int relationType;
    public int state;
    public int closeReason;
    // No close type is expected unless the call code sets one.
    public int expectedCloseType = -1;
    public int endType;
    public long startTime;
    public long peerStatus;
    public long colorRingId;
    public boolean isIncoming;
    public boolean isReceiver;
    public boolean friendIsSender;
    public boolean reachedRingPlaying;
    public boolean hasLocalVideo;
    public boolean hasRemoteVideo;
    public boolean isTwoPartyVideo;
    public boolean toolbarPinned;
    public boolean read;
    public int netState;
    public int netType;
    public boolean netStateSaved;
    public boolean peerMuted;
    public boolean peerVideoOff;
    public final AuthInfo authInfo = new AuthInfo();
    public final RoomState roomState = new RoomState();

    public boolean isConnected() {
        return state == 4;
    }

    public boolean isRequesting() {
        return state >= 1 && state <= 3;
    }

    public boolean isClosed() {
        return state >= 5;
    }

    public boolean isRead() {
        return read;
    }

    public boolean hasVideoStream() {
        return hasLocalVideo || hasRemoteVideo;
    }

    public boolean isToolbarPinned() {
        return toolbarPinned;
    }
}
