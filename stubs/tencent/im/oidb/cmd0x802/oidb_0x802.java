// Stand-in for the host app's OIDB 0x802 messages (the auth buffer for joining a device call's AV
// room). The host's schema is not available: each message's tag numbers are 1, 2, 3, ... in the
// order its fields are declared here (the order the callers first use them).
package tencent.im.oidb.cmd0x802;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBInt64Field;

public final class oidb_0x802 {
    private oidb_0x802() {
    }

    public static final class JoinRoomAuthBufReq extends MessageMicro<JoinRoomAuthBufReq> {
        public final PBInt32Field int32_roomID = new PBInt32Field();
        public final PBInt64Field int64_peerUin = new PBInt64Field();
        public final PBBytesField bytes_identifier = new PBBytesField();

        protected PBField<?>[] fields() {
            return new PBField<?>[] {int32_roomID, int64_peerUin, bytes_identifier};
        }
    }

    public static final class ReqBody extends MessageMicro<ReqBody> {
        public final JoinRoomAuthBufReq msg_join_room_auth_buf_req = new JoinRoomAuthBufReq();

        protected PBField<?>[] fields() {
            return new PBField<?>[] {msg_join_room_auth_buf_req};
        }
    }

    public static final class JoinRoomAuthBufRsp extends MessageMicro<JoinRoomAuthBufRsp> {
        public final PBBytesField bytes_auth_buf = new PBBytesField();

        protected PBField<?>[] fields() {
            return new PBField<?>[] {bytes_auth_buf};
        }
    }

    public static final class RspBody extends MessageMicro<RspBody> {
        public final JoinRoomAuthBufRsp msg_join_room_auth_buf_rsp = new JoinRoomAuthBufRsp();

        protected PBField<?>[] fields() {
            return new PBField<?>[] {msg_join_room_auth_buf_rsp};
        }
    }
}
