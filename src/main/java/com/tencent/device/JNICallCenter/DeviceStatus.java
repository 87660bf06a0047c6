package com.tencent.device.JNICallCenter;

/**
 * A video status change reported by the engine (built natively and handed to
 * TencentIMEngine.onDeviceVideoStatus).
 */
public class DeviceStatus {
    /**
     * Native code builds this object, so these field names and types must stay as they are.
     */
    public long uin;
    public String nickname;
    public int operation;
    public int opvalue;
    public int timeline;
    public int videodefination;
    public int videostatus;
}
