/*
 * Mutable holder of per-connection GATT state: the connection handle, the service and its
 * characteristics, plus address, flags, a byte value and a retry counter. It has no behaviour;
 * callers read and write the fields directly.
 */
package com.tencent.device.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

public class GattInfo {
    public int connectState;
    public BluetoothGatt gatt;
    public BluetoothGattService service;
    public BluetoothGattCharacteristic characteristic;
    public BluetoothGattCharacteristic writeCharacteristic;
    public BluetoothGattCharacteristic notifyCharacteristic;

    public String address;
    public int flags;
    public byte[] value;
    public int retryCount;
}
