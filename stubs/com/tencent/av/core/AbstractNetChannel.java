// Stand-in for the AV SDK's sharp-message network channel. The handle methods would pass a two-party message into the native engine, which does not
// exist here, so they hand back 0 (nothing handled).
package com.tencent.av.core;

public abstract class AbstractNetChannel {

    protected byte handleSharpAck(String selfUin, byte[] ack, String extra) {
        return 0;
    }

    protected byte handleSharpMsg(String toUin, byte[] msg, String extra) {
        return 0;
    }
}
