// Stand-in for the host app's QFind protobuf messages (reporting nearby lost-item finders with the
// phone's position). The host's schema is not available: each message's tag numbers are 1, 2, 3, ...
// in the order its fields are declared here (the order the callers first use them).
package tencent.im.oidb.qfind;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class QFind {
    private QFind() {
    }

    public static final class DeviceInfo extends MessageMicro<DeviceInfo> {
        public final PBUInt64Field service_uuid = new PBUInt64Field();
        public final PBUInt32Field pid = new PBUInt32Field();
        public final PBBytesField sn = new PBBytesField();
        public final PBUInt64Field din = new PBUInt64Field();

        protected PBField<?>[] fields() {
            return new PBField<?>[] {service_uuid, pid, sn, din};
        }
    }

    public static final class DeviceLoc extends MessageMicro<DeviceLoc> {
        public final PBUInt32Field gps_type = new PBUInt32Field();
        public final PBInt32Field lat = new PBInt32Field();
        public final PBInt32Field lon = new PBInt32Field();

        protected PBField<?>[] fields() {
            return new PBField<?>[] {gps_type, lat, lon};
        }
    }

    public static final class ReqReportDevs extends MessageMicro<ReqReportDevs> {
        public final PBRepeatMessageField<DeviceInfo> dev_infos = new PBRepeatMessageField<>(DeviceInfo::new);
        public final DeviceLoc dev_loc = new DeviceLoc();

        protected PBField<?>[] fields() {
            return new PBField<?>[] {dev_infos, dev_loc};
        }
    }
}
