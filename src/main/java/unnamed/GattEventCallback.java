package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.tencent.device.ble.BluetoothLeService;
import com.tencent.device.ble.GattInfo;
import com.tencent.device.ble.GattManager$ConnectTime;
import com.tencent.qphone.base.util.QLog;

import java.util.Iterator;

/**
 * Turns the GATT events of every connection into the service's broadcasts. A connection's
 * characteristic is the one the phone writes to, and writeCharacteristic the one the device
 * indicates its data on.
 */
public class GattEventCallback extends BluetoothGattCallback {

    final BluetoothLeService service;

    public GattEventCallback(BluetoothLeService service) {
        this.service = service;
    }

    /**
     * A connected link stamps the end of the physical phase of the timed attempt and starts
     * service discovery. After the GATT error status the connection is closed, so the next connect
     * builds a fresh one, and the broadcast goes out by id because the entry is gone.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // gi is null for a gatt the service no longer tracks.
        GattInfo gi = BluetoothLeService.lookupGattInfo(service, gatt);
        if (QLog.isColorLevel()) {
            QLog.i("DeviceBLE", 2, "onConnectionStateChange status=" + status + ", newState=" + newState);
        }
        // A connected state with a failed status sends no broadcast.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            GattManager$ConnectTime connectTime = BluetoothLeService.getConnectTime(service);
            // The timestamp is taken only when the timed attempt belongs to this connection's id.
            if (connectTime != null && gi != null && connectTime.bleId == gi.connectState) {
                connectTime.recordTimestamp();
            }
            BluetoothLeService.sendGattStatus(service, BluetoothLeService.ACTION_GATT_CONNECTED, status, gatt);
            // Discovery starts after the connected broadcast, so listeners hear of the link first.
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (gi != null && status == BluetoothLeService.GATT_ERROR_STATUS) {
                // The id is read before close, which removes the entry.
                int bleId = gi.connectState;
                service.close(bleId);
                BluetoothLeService.sendBleStatus(service, BluetoothLeService.ACTION_GATT_DISCONNECTED, status, bleId);
            } else {
                // Other disconnects keep the entry and report through the gatt.
                BluetoothLeService.sendGattStatus(service, BluetoothLeService.ACTION_GATT_DISCONNECTED, status, gatt);
            }
        }
    }

    /**
     * The device's service is the first one offering both a writable characteristic and an
     * indicating one. Indications are switched on; the discovery is reported once the device has
     * accepted that, in onDescriptorWrite.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        GattInfo gi = BluetoothLeService.lookupGattInfo(service, gatt);
        // An untracked gatt gets no broadcast at all.
        if (gi == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            for (Iterator it = gatt.getServices().iterator(); it.hasNext();) {
                BluetoothGattService gattService = (BluetoothGattService) it.next();
                BluetoothGattCharacteristic writable = null;
                BluetoothGattCharacteristic indicating = null;
                for (Iterator chars = gattService.getCharacteristics().iterator(); chars.hasNext();) {
                    BluetoothGattCharacteristic c = (BluetoothGattCharacteristic) chars.next();
                    int properties = c.getProperties();
                    // Only the first writable and first indicating characteristic of each service
                    // count. One characteristic can be both.
                    if (writable == null && (properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                        writable = c;
                    }
                    if (indicating == null && (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        indicating = c;
                    }
                }
                // A service lacking either one is skipped, and the next is tried.
                if (writable != null && indicating != null) {
                    gi.service = gattService;
                    gi.characteristic = writable;
                    gi.writeCharacteristic = indicating;
                    service.setCharacteristicNotification(gatt, indicating, true);
                    // No broadcast yet. onDescriptorWrite reports the discovery.
                    return;
                }
            }
        }
        // Reached when discovery failed or no service has both characteristics.
        BluetoothLeService.sendGattStatus(service, BluetoothLeService.ACTION_GATT_NOT_QQ, status, gatt);
    }

    /**
     * The descriptor result decides between discovered and notification failed, so the connection
     * is usable only after indications are on.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothLeService.sendGattStatus(service, BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED, status, gatt);
        } else {
            BluetoothLeService.sendGattStatus(service, BluetoothLeService.ACTION_GATT_SET_NOTIFICATION_FAILED, status, gatt);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Every change is reported with success status.
        BluetoothLeService.sendCharacteristicData(service, BluetoothLeService.ACTION_DATA_AVAILABLE,
                BluetoothGatt.GATT_SUCCESS, gatt, characteristic);
    }

    /**
     * A value still being sent goes on with its next chunk. The result is reported when the last
     * chunk is written, or at once when a chunk fails, which drops the rest of the value.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        GattInfo gi = BluetoothLeService.lookupGattInfo(service, gatt);
        if (gi == null) {
            return;
        }
        // A failed chunk clears the value and flags, so no further chunks go out.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            gi.value = null;
            gi.flags = 0;
        } else if (gi.value != null) {
            BluetoothLeService.continueWrite(service, gi);
            return;
        }
        // The result is true only when this write succeeded.
        BluetoothLeService.sendGattResult(service, BluetoothLeService.ACTION_DATA_WRITE_RST, status, gatt,
                status == BluetoothGatt.GATT_SUCCESS);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // The RSSI is passed on with its status, even when the read failed.
        BluetoothLeService.sendRssi(service, BluetoothLeService.ACTION_RSSI_READ, status, gatt, rssi);
    }
}
