/*
 * Turns the raw answer to the auth buffer request into the (result, buffer) pair of
 * AuthBufCallback, which callers such as AcceptCallback act on.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.activities.openav.VideoController;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.qphone.base.util.QLog;

import tencent.im.oidb.cmd0x802.oidb_0x802;

/**
 * Decodes the OIDB 0x802 answer (JoinRoomAuthBufRsp) and hands the auth buffer to the callback;
 * a failed request, an unreadable body or a body without a buffer gives the callback null.
 */
public class AuthBufObserver extends VideoController.TroopProtocolObserver {
    final VideoController controller;
    final AuthBufCallback callback;

    public AuthBufObserver(VideoController controller, AuthBufCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, byte[] body, Bundle extras) {
        byte[] authBuf = null;
        if (code == 0 && body != null) {
            try {
                oidb_0x802.RspBody rspBody = new oidb_0x802.RspBody();
                rspBody.mergeFrom(body);
                // Both the inner answer and its buffer field must be present; otherwise authBuf
                // stays null.
                if (rspBody.msg_join_room_auth_buf_rsp.has() && rspBody.msg_join_room_auth_buf_rsp.bytes_auth_buf.has()) {
                    authBuf = rspBody.msg_join_room_auth_buf_rsp.bytes_auth_buf.get().toByteArray();
                }
            } catch (InvalidProtocolBufferMicroException e) {
                QLog.e("OpenVideoController", 2, "auth buf rsp unreadable: " + e);
            }
        }
        QLog.i("OpenVideoController", 2, "requestAuthBuf onResult code: " + code + ", authBuf: " + (authBuf != null));
        if (callback != null) {
            // The result is 0 only when a buffer was read; a failed request passes its own code,
            // and code 0 without a buffer becomes -1, so the callback never sees 0 with null: code
            // 0 with an empty body gives (-1, null).
            callback.onAuthBuf(authBuf != null ? 0 : (code != 0 ? code : -1), authBuf);
        }
    }
}
