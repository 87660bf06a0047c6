// Stand-in for the host app's OIDB SSO envelope (OIDBSSOPkg: command, service type, body, client
// version, result). The host's schema is not available: the tag numbers are 1, 2, 3, ... in the
// order the fields are declared here (the order the callers first use them).
package tencent.im.oidb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class oidb_sso {
    private oidb_sso() {
    }

    public static final class OIDBSSOPkg extends MessageMicro<OIDBSSOPkg> {
        public final PBUInt32Field uint32_command = new PBUInt32Field();
        public final PBUInt32Field uint32_service_type = new PBUInt32Field();
        public final PBBytesField bytes_bodybuffer = new PBBytesField();
        public final PBStringField str_client_version = new PBStringField();
        public final PBUInt32Field uint32_result = new PBUInt32Field();

        protected PBField<?>[] fields() {
            return new PBField<?>[] {uint32_command, uint32_service_type, bytes_bodybuffer, str_client_version, uint32_result};
        }
    }
}
