// Stand-in for the host app's open-SDK authorize protobuf messages (request and reply). The host's
// schema is not available: each message's tag numbers are 1, 2, 3, ... in the order its fields are
// declared here (the order the callers first use them).
package com.tencent.protofile.sdkauthorize;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class SdkAuthorize {
    private SdkAuthorize() {
    }

    public static final class AuthorizeRequest extends MessageMicro<AuthorizeRequest> {
        public final PBUInt64Field client_id = new PBUInt64Field();
        public final PBInt32Field need_pay = new PBInt32Field();
        public final PBRepeatField<Integer> openapi = new PBRepeatField<Integer>();
        public final PBStringField os = new PBStringField();
        public final PBStringField qqv = new PBStringField();
        public final PBStringField pf = new PBStringField();
        public final PBStringField sdkp = new PBStringField();
        public final PBStringField sdkv = new PBStringField();
        public final PBStringField response_type = new PBStringField();
        public final PBStringField skey = new PBStringField();

        protected PBField<?>[] fields() {
            return new PBField<?>[] {client_id, need_pay, openapi, os, qqv, pf, sdkp, sdkv, response_type, skey};
        }
    }

    public static final class AuthorizeResponse extends MessageMicro<AuthorizeResponse> {
        public final PBStringField openid = new PBStringField();
        public final PBStringField access_token = new PBStringField();
        public final PBStringField encrytoken = new PBStringField();

        protected PBField<?>[] fields() {
            return new PBField<?>[] {openid, access_token, encrytoken};
        }
    }
}
