/*
 * Callbacks for sharp acks, pushes and send timeouts, each returning a byte to its caller.
 */
package com.tencent.device.av;

public interface SharpDeviceNetChannel$SharpDeviceNetChannelListener {
    byte onSharpAck(byte[] data, long userContext, boolean succeeded);

    byte onSharpPush(byte[] data, boolean isMutilVideo);

    byte onSharpTimeout(boolean isMutilVideo);
}
