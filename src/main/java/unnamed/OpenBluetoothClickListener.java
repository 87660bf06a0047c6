/*
 * Click handler for the Bluetooth failure screen: each click asks the shared ScanManager instance
 * to turn Bluetooth on.
 */
package unnamed;

import android.view.View;

import com.tencent.device.ble.BluetoothWorkFailedActivity;
import com.tencent.device.ble.ScanManager;

/**
 * Turns Bluetooth on for the failure screen's "open" button.
 */
public class OpenBluetoothClickListener implements View.OnClickListener {

    final BluetoothWorkFailedActivity activity;

    public OpenBluetoothClickListener(BluetoothWorkFailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ScanManager.getInstance().enableBluetooth();
    }
}
