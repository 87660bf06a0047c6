package com.tencent.device.datadef;

import java.io.Serializable;

/**
 * A message result or raw message from the engine, sent on as the Serializable extra "msgpack".
 */
public class MsgPack implements Serializable {
    /**
     * Fixed by hand. Changing it makes objects serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** Session id of the sent message; the light app gets it as the "cookie". */
    public int dwMsgSequence;
    public boolean bSendResult;
    /** Sender: the send tinyid of a result, the from tinyid of a raw message. */
    public long uSendUin;
    public long uRecvUin;
    public int dwSendUinType;
    public byte[] vMsg;

    public MsgPack() {
    }

    public void initSendMsgResult(int sessionId, long reserve, boolean ret) {
        this.dwMsgSequence = sessionId;
        this.uSendUin = reserve;
        this.bSendResult = ret;
    }

    /**
     * Keeps the first length bytes of msg (fewer if msg is shorter).
     */
    public void initRawMsg(int sendUinType, long fromTinyid, byte[] msg, int length) {
        this.dwSendUinType = sendUinType;
        this.uSendUin = fromTinyid;
        if (msg != null) {
            // Clamps length to 0..msg.length. For example, length 10 with a 6-byte msg copies 6
            // bytes, and a negative length gives an empty array. A null msg leaves vMsg as it was.
            int n = Math.max(0, Math.min(length, msg.length));
            this.vMsg = new byte[n];
            System.arraycopy(msg, 0, this.vMsg, 0, n);
        }
    }
}
