package com.tencent.device.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qphone.base.util.QLog;

/**
 * Follows the Bluetooth adapter state. Switching off ends any running scan, since it dies with the
 * radio; switching on scans again for the serials still waiting.
 */
public class ScanManager$NotifyReceiver extends BroadcastReceiver
{
    final ScanManager manager;

    public ScanManager$NotifyReceiver(ScanManager manager)
    {
        super();
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Every other action is ignored.
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()))
        {
            return;
        }
        // ERROR when the extra is missing, and ERROR matches neither branch below.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (QLog.isColorLevel())
        {
            QLog.i("DeviceBLE", 2, "bluetooth state changed to " + state);
        }
        if (state == BluetoothAdapter.STATE_OFF)
        {
            // Only marks scanning as stopped; the restart comes from STATE_ON.
            ScanManager.setScanning(manager, false);
        }
        else if (state == BluetoothAdapter.STATE_ON)
        {
            // Scans again only if a scan is still wanted and serials are still waiting. The
            // turning-on and turning-off states do nothing.
            if (manager.scanActive && !ScanManager.getPendingScanSns(manager).isEmpty())
            {
                manager.toggleLeScan(true);
            }
        }
    }
}
