/*
 * Stand-in for the AV room service behind the host's OIDB channel ("OidbSvc.0x802", command 2050):
 * it hands out the auth buffer that lets the signed-in account join a device call's AV room. A
 * request for another identifier than the signed-in account, or with a peer that is not a known
 * device, gets result 1 and no buffer. The buffer is this stand-in's own: the MD5 of
 * "roomId:identifier:peerUin", which it also remembers per room (rooms) for the room's SDK.
 */
package com.tencent.device.standin;

import com.tencent.mobileqq.pb.ByteStringMicro;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import tencent.im.oidb.cmd0x802.oidb_0x802;
import tencent.im.oidb.oidb_sso;

public class OpenAvCloud {
    /** The auth buffer handed out for each room. */
    public static final Map<Integer, byte[]> rooms = Collections.synchronizedMap(new HashMap<>());

    /** Serves the AV room service on the host channel (CloudServer.reset()). */
    public static void serve() {
        rooms.clear();
        CloudServer.serve("OidbSvc.0x802", OpenAvCloud::answer);
    }

    static byte[] answer(String account, byte[] request) throws Exception {
        oidb_sso.OIDBSSOPkg pkg = new oidb_sso.OIDBSSOPkg();
        pkg.mergeFrom(request);
        oidb_0x802.ReqBody req = new oidb_0x802.ReqBody();
        req.mergeFrom(pkg.bytes_bodybuffer.get().toByteArray());
        oidb_0x802.JoinRoomAuthBufReq join = req.msg_join_room_auth_buf_req;
        String identifier = new String(join.bytes_identifier.get().toByteArray(), "UTF-8");
        oidb_sso.OIDBSSOPkg rsp = new oidb_sso.OIDBSSOPkg();
        rsp.uint32_command.set(pkg.uint32_command.get());
        rsp.uint32_service_type.set(pkg.uint32_service_type.get());
        oidb_0x802.RspBody body = new oidb_0x802.RspBody();
        if (pkg.uint32_command.get() != 2050 || !account.equals(identifier)
                || !ShadowTencentIMEngine.devices.containsKey(join.int64_peerUin.get())) {
            rsp.uint32_result.set(1);
        } else {
            String key = join.int32_roomID.get() + ":" + identifier + ":" + join.int64_peerUin.get();
            byte[] buf = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            rooms.put(join.int32_roomID.get(), buf);
            oidb_0x802.JoinRoomAuthBufRsp joined = new oidb_0x802.JoinRoomAuthBufRsp();
            joined.bytes_auth_buf.set(ByteStringMicro.copyFrom(buf));
            body.msg_join_room_auth_buf_rsp.set(joined);
            rsp.uint32_result.set(0);
        }
        rsp.bytes_bodybuffer.set(ByteStringMicro.copyFrom(body.toByteArray()));
        return rsp.toByteArray();
    }
}
