/*
 * One binder entry, a uin with its role; toString renders it as "uin,role".
 */
package com.tencent.device.datamodel;

public class DeviceBinderListStorage$BinderInfo {
    public int role;
    public long uin;

    @Override
    public String toString() {
        return String.valueOf(uin) + "," + role;
    }
}
