// Stand-in for the TMG AV SDK's multi-member room: its event listener and the parameters of
// entering a room (built with EnterParam.Builder and kept as given).
package com.tencent.TMG.sdk;

public class AVRoomMulti {
    public interface EventListener {
        void onEnterRoomComplete(int result, String errInfo);

        void onExitRoomComplete();

        void onRoomDisconnect(int reason, String errInfo);

        // eventId 1: members entered, 2: members left.
        void onEndpointsUpdateInfo(int eventId, String[] identifiers);

        // The link's quality while in the room: level 1 poor, 2 fair, 3 good; side 0 this phone,
        // 1 the peer, 2 both.
        void onNetworkQuality(int level, int side);
    }

    public static class EnterParam {
        public int roomId;
        public long authBits;
        public byte[] authBuffer;
        public String avControlRole;
        public boolean autoCreateRoom;
        public int videoRecvMode;
        public int screenRecvMode;
        public boolean isEnableMic;
        public boolean isEnableSpeaker;
        public boolean isEnableHwEnc;
        public boolean isEnableHwDec;

        public static class Builder {
            private final EnterParam param = new EnterParam();

            public Builder(int roomId) {
                param.roomId = roomId;
            }

            public Builder auth(long authBits, byte[] authBuffer) {
                param.authBits = authBits;
                param.authBuffer = authBuffer;
                return this;
            }

            public Builder avControlRole(String role) {
                param.avControlRole = role;
                return this;
            }

            public Builder autoCreateRoom(boolean autoCreate) {
                param.autoCreateRoom = autoCreate;
                return this;
            }

            public Builder videoRecvMode(int mode) {
                param.videoRecvMode = mode;
                return this;
            }

            public Builder screenRecvMode(int mode) {
                param.screenRecvMode = mode;
                return this;
            }

            public Builder isEnableMic(boolean enable) {
                param.isEnableMic = enable;
                return this;
            }

            public Builder isEnableSpeaker(boolean enable) {
                param.isEnableSpeaker = enable;
                return this;
            }

            public Builder isEnableHwEnc(boolean enable) {
                param.isEnableHwEnc = enable;
                return this;
            }

            public Builder isEnableHwDec(boolean enable) {
                param.isEnableHwDec = enable;
                return this;
            }

            public EnterParam build() {
                return param;
            }
        }
    }
}
