/*
 * Stand-in for the native sharp-message channel behind av.SharpDeviceNetChannel (the video
 * signalling path to a device, which cannot be had here). A Robolectric shadow, registered with
 * shadows= in robolectric.properties. A message sent to a device (the userContext is its din; the
 * video session's own messages go to its camera) is delivered, a moment later, when the device
 * answers (ShadowTencentIMEngine.cameraAnswers): the channel reports the send through the class's
 * own callback onSendSharpCMD; otherwise it reports the send's timeout through onSendSharpTimeout.
 * Each send is kept in ShadowTencentIMEngine.requests.
 */
package com.tencent.device.standin;

import android.os.Handler;
import android.os.Looper;

import com.tencent.device.av.SharpDeviceNetChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(SharpDeviceNetChannel.class)
public class ShadowSharpDeviceNetChannel {
    @RealObject
    private SharpDeviceNetChannel channel;

    @Implementation
    protected void cacheMethodIds() {
    }

    @Implementation
    protected void nativeSendSharpCMD(final long userContext, final byte[] streamData, final boolean needPushBack) {
        ShadowTencentIMEngine.requests.add("sendSharpCMD " + userContext + " " + (streamData == null ? 0 : streamData.length));
        final boolean delivered = ShadowTencentIMEngine.cameraAnswers(ShadowTencentIMEngine.sharpAddressee(userContext, needPushBack));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delivered) {
                ReflectionHelpers.callInstanceMethod(channel, "onSendSharpCMD", ClassParameter.from(byte[].class, streamData),
                        ClassParameter.from(long.class, userContext), ClassParameter.from(boolean.class, true));
            } else {
                ReflectionHelpers.callInstanceMethod(channel, "onSendSharpTimeout", ClassParameter.from(boolean.class, needPushBack));
            }
        });
    }
}
