/*
 * Stand-in for the phone's Bluetooth radio, over Robolectric's ShadowBluetoothAdapter (registered
 * with shadows= in robolectric.properties). It adds what the radio does on its own: the devices in
 * range (BleDevicesInRange) advertise to a scan that starts, and switching the adapter on or off
 * is broadcast as BluetoothAdapter.ACTION_STATE_CHANGED.
 */
package com.tencent.device.standin;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.UUID;

@Implements(BluetoothAdapter.class)
public class ShadowBleAdapter extends ShadowBluetoothAdapter {
    @RealObject
    private BluetoothAdapter adapter;

    @Implementation
    @Override
    protected boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
        boolean started = super.startLeScan(serviceUuids, callback);
        if (started) {
            BleDevicesInRange.advertiseTo(adapter, this, callback);
        }
        return started;
    }

    @Implementation
    @Override
    protected boolean enable() {
        boolean done = super.enable();
        // Sends STATE_ON alone, without EXTRA_PREVIOUS_STATE or the STATE_TURNING_ON that Android
        // broadcasts first.
        stateChanged(BluetoothAdapter.STATE_ON);
        return done;
    }

    @Implementation
    @Override
    protected boolean disable() {
        boolean done = super.disable();
        stateChanged(BluetoothAdapter.STATE_OFF);
        return done;
    }

    private static void stateChanged(int state) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.putExtra(BluetoothAdapter.EXTRA_STATE, state);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
