// Stand-in for the host app's WebSSOAgent protobuf messages (the web SSO agent request and reply).
// The host's schema is not available: each message's tag numbers are 1, 2, 3, ... in the order its
// fields are declared here (the order the callers first use them).
package com.tencent.pb.webssoagent;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class WebSSOAgent {
    private WebSSOAgent() {
    }

    public static final class UniSsoServerReqComm extends MessageMicro<UniSsoServerReqComm> {
        public final PBUInt64Field platform = new PBUInt64Field();
        public final PBStringField osver = new PBStringField();
        public final PBStringField mqqver = new PBStringField();

        protected PBField<?>[] fields() {
            return new PBField<?>[] {platform, osver, mqqver};
        }
    }

    public static final class UniSsoServerReq extends MessageMicro<UniSsoServerReq> {
        public final UniSsoServerReqComm comm = new UniSsoServerReqComm();
        public final PBStringField reqdata = new PBStringField();

        protected PBField<?>[] fields() {
            return new PBField<?>[] {comm, reqdata};
        }
    }

    public static final class UniSsoServerRspComm extends MessageMicro<UniSsoServerRspComm> {
        public final PBUInt32Field proctime = new PBUInt32Field();

        protected PBField<?>[] fields() {
            return new PBField<?>[] {proctime};
        }
    }

    public static final class UniSsoServerRsp extends MessageMicro<UniSsoServerRsp> {
        public final UniSsoServerRspComm comm = new UniSsoServerRspComm();
        public final PBInt32Field ret = new PBInt32Field();
        public final PBStringField errmsg = new PBStringField();
        public final PBStringField rspdata = new PBStringField();

        protected PBField<?>[] fields() {
            return new PBField<?>[] {comm, ret, errmsg, rspdata};
        }
    }
}
