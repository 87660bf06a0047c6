/*
 * Stand-in for a GATT link, over Robolectric's ShadowBluetoothGatt (registered with shadows= in
 * robolectric.properties). Robolectric completes a characteristic write inside the call; a radio
 * completes it later, and the plug-in sends its next chunk from that completion. Here the written
 * bytes reach the device in range (BleDevicesInRange) and the completion follows, both after the
 * current work on the main looper.
 */
package com.tencent.device.standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

@Implements(BluetoothGatt.class)
public class ShadowBleGatt extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt gatt;

    @Implementation
    @Override
    protected boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
        final BluetoothGattCallback callback = getGattCallback();
        int writable = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        // Unlike Android, a write still pending does not make a second one fail.
        if (callback == null || !isConnected() || (characteristic.getProperties() & writable) == 0) {
            return false;
        }
        final byte[] value = characteristic.getValue();
        new Handler(Looper.getMainLooper()).post(() -> {
            BleDevicesInRange.received(gatt, value);
            callback.onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }
}
