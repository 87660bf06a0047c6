/*
 * Java side of a native sharp-command channel. sendSharpCMD passes data to native code. Three
 * package-private methods forward acks, pushed data and timeouts to the single listener given at
 * construction, ignoring its return value.
 */
package com.tencent.device.av;

import com.tencent.qphone.base.util.QLog;

public class SharpDeviceNetChannel {
    private SharpDeviceNetChannel$SharpDeviceNetChannelListener mListener;

    private native void cacheMethodIds();

    private native void nativeSendSharpCMD(long userContext, byte[] streamData, boolean needPushBack);

    public void sendSharpCMD(byte[] streamData, long userContext, boolean needPushBack) {
        nativeSendSharpCMD(userContext, streamData, needPushBack);
    }

    public SharpDeviceNetChannel(SharpDeviceNetChannel$SharpDeviceNetChannelListener listener) {
        // The listener is stored before the native cacheMethodIds call runs.
        this.mListener = listener;
        cacheMethodIds();
    }

    void onSendSharpCMD(byte[] data, long userContext, boolean succeeded) {
        // A null listener makes each of the three callbacks do nothing.
        if (this.mListener != null) {
            if (QLog.isColorLevel()) {
                QLog.d("SharpReceiver", 2, "receive sharp ack msg" + succeeded);
            }
            this.mListener.onSharpAck(data, userContext, succeeded);
        }
    }

    void receiveSharpVideo(byte[] frameData, boolean isMutilVideo) {
        if (this.mListener != null) {
            this.mListener.onSharpPush(frameData, isMutilVideo);
        }
    }

    void onSendSharpTimeout(boolean isMutilVideo) {
        if (this.mListener != null) {
            this.mListener.onSharpTimeout(isMutilVideo);
        }
    }
}
