/*
 * Android service that keeps one GATT connection per BLE id in gattInfoList and reports events as
 * broadcasts. initialize must succeed before connect, because connect refuses while
 * bluetoothAdapter is null. connect either reuses an entry's gatt or creates a new entry and calls
 * connectGatt with the one shared callback. writeData stores a whole value on the entry and writes
 * it in chunks, and continueWrite lets outside code send each following chunk. close drops one
 * entry and onUnbind closes them all; the static send methods expose the private broadcast
 * helpers, which tag each intent with the entry's BLE id and a status.
 */
package com.tencent.device.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.mobileqq.pluginsdk.PluginService;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import unnamed.GattEventCallback;

public class BluetoothLeService extends PluginService {

	private final static String LOG_TAG = "DeviceBLE";
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    public final static String ACTION_GATT_CONNECTED =
            "com.tencent.device.ble.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED =
            "com.tencent.device.ble.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED =
            "com.tencent.device.ble.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_GATT_SET_NOTIFICATION_FAILED =
            "com.tencent.device.ble.ACTION_GATT_SET_NOTIFICATION_FAILED";
    public final static String ACTION_DATA_AVAILABLE =
            "com.tencent.device.ble.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA =
            "com.tencent.device.ble.EXTRA_DATA";
    public final static String ACTION_GATT_NOT_QQ =
            "com.tencent.device.ble.ACTION_GATT_NOT_QQ";
    public final static String EXTRA_BLEID =
            "com.tencent.device.ble.EXTRA_BLEID";
    public final static String ACTION_DATA_READ =
            "com.tencent.device.ble.ACTION_DATA_READ";
    public final static String ACTION_RSSI_READ =
            "com.tencent.device.ble.ACTION_RSSI_READ";
    public final static String EXTRA_RSSI =
            "com.tencent.device.ble.EXTRA_RSSI";
    public final static String ACTION_DATA_WRITE_RST =
            "com.tencent.device.ble.ACTION_DATA_WRITE_RST";
    public final static String EXTRA_RESULT =
            "com.tencent.device.ble.EXRTA_RESULT";
    
    public final static String EXTRA_STATUS =
    		"com.tencent.device.ble.EXTRA_STATUS";

    /**
     * A 45-byte value goes out as writes of 20, 20 and 5 bytes.
     */
    private static final int MAX_CHUNK_SIZE = 20;
    
    /**
     * Raw list of GattInfo, searched by gatt identity or by connectState == bleId, where the first
     * match wins. Entries are added in connect and removed by close, closeAllConnections or a
     * failed connectGatt.
     */
    private List gattInfoList = new ArrayList();
    /**
     * Holds only the latest connect's timing object, and is overwritten on every connect, even
     * with null.
     */
    private GattManager$ConnectTime connectTime;
    
    
    public static final int GATT_ERROR_STATUS = 133;
    /**
     * One callback shared by every connection made here, so an event must be mapped back to its
     * entry by gatt object, as lookupGattInfo does.
     */
    private final BluetoothGattCallback gattCallback = new GattEventCallback(this);
    
    private final IBinder binder = new BluetoothLeService$LocalBinder(this);
    
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding closes every connection and empties the list.
        closeAllConnections();
        return super.onUnbind(intent);
    }
    
    /**
     * The manager is cached after the first success, but the adapter is read again on every call;
     * either being missing returns false.
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
            	if (QLog.isColorLevel()) {
            		QLog.e(LOG_TAG, 2, "Unable to initialize BluetoothManager.");
            	}
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
        	if (QLog.isColorLevel()) {
        		QLog.e(LOG_TAG, 2, "Unable to obtain a BluetoothAdapter.");
        	}
            return false;
        }

        return true;
    }
    
    public boolean connect(final int bleId, final String address, GattManager$ConnectTime ct) {
        // Also refuses while Bluetooth is switched off, before touching connectTime or the list.
        if (bluetoothAdapter == null || address == null || !bluetoothAdapter.isEnabled()) {
        	if (QLog.isColorLevel()) {
        		QLog.w(LOG_TAG, 2, "BluetoothAdapter not initialized or unspecified address.");
        	}
            return false;
        }

        // Stamps the physical connect start and clears appConnected for the new attempt.
        connectTime = ct;
        if (connectTime != null) {
        	connectTime.physicalConnectStart = System.currentTimeMillis();
        	connectTime.appConnected = false;
        	if (QLog.isColorLevel()) { 
        		QLog.w(LOG_TAG, 2, "BluetoothAdapter connect begin mBlePhysicalConnectTimeStart = " + connectTime.physicalConnectStart);
        	}
        }
        GattInfo gattInfo = findGattInfoById(bleId);
        if (gattInfo != null && gattInfo.gatt != null) {
        	if (QLog.isColorLevel()) {
        		QLog.d(LOG_TAG, 2, "Trying to use an existing mBluetoothGatt for connection.");
        	}
            
            // Reconnects the existing gatt and resets retryCount to 1 on success; on failure the
            // entry stays in the list.
            if (gattInfo.gatt.connect()) {
            	gattInfo.retryCount = 1;
                return true;
            } else {
                return false;
            }
        }else{
	        gattInfo = new GattInfo();
	        // connectState stores the BLE id, which is the field findGattInfoById matches on.
	        gattInfo.connectState = bleId;
	        gattInfo.address = address;
	        
	        
	        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
	        gattInfo.retryCount = 1;
	        // Added before connectGatt and removed again if it returns null, so the list never
	        // keeps an entry without a gatt from this path.
	        gattInfoList.add(gattInfo);
	        // autoConnect is false, so this is a direct connect attempt.
	        gattInfo.gatt = device.connectGatt(this, false, gattCallback);
	        if (gattInfo.gatt == null) {
	        	gattInfoList.remove(gattInfo);
	        	if (QLog.isColorLevel()) {
	        		QLog.d(LOG_TAG, 2, "connectGatt failed");
	        	}
	        	return false;
	        }
	        if (QLog.isColorLevel()) {
	        	QLog.d(LOG_TAG, 2, "Trying to create a new connection.");
	        }
	        return true;
		}
    }
    public void readRemoteRssi(int bleId) {
    	GattInfo gi = findGattInfoById(bleId);
    	if (gi != null) {
    		gi.gatt.readRemoteRssi();
    	}
    }
    
    public void disconnect(int bleId) {
    	GattInfo gi = findGattInfoById(bleId);
    	
    	if (gi == null) {
    		if (QLog.isColorLevel()) {
    			QLog.e(LOG_TAG, 2, "gattInfo is null for bleid=" + bleId);
    		}
    		return;
    	}
    	if (bluetoothAdapter == null || gi.gatt == null) {
        	if (QLog.isColorLevel()) {
        		QLog.w(LOG_TAG, 2, "BluetoothAdapter not initialized");
        	}
            return;
        }
    	if (QLog.isColorLevel()) {
    		QLog.e(LOG_TAG, 2, "disconnect " + gi.address + ", bleId=" + bleId);
    	}

        // Only disconnects; the entry and its gatt stay listed until close is called.
        gi.gatt.disconnect();
        
    }
    
    /**
     * Closes and removes the entry for bleId; an unknown id only logs.
     */
    public void close(int bleId) {
    	GattInfo gi = findGattInfoById(bleId);
    	if (gi != null) {
    		if (gi.gatt != null) {
	    		gi.gatt.close();
	    		gi.gatt = null;
    		}
    		gattInfoList.remove(gi);
    	} else {
    		if (QLog.isColorLevel()) {
    			QLog.d(LOG_TAG, 2, "close gattInfo failed bleId:" + bleId);
    		}
    	}
    }
    
    private void closeAllConnections() {
    	Iterator it = gattInfoList.iterator();
    	while (it.hasNext()) {
    		GattInfo gi = (GattInfo)it.next();
    		if (gi.gatt != null) {
    			gi.gatt.close();
    			gi.gatt = null;
    		}
    	}
    	// The loop only closes, so the list is emptied in one step afterwards.
    	gattInfoList.clear();
    	
    }
    
    public void readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || gatt == null) {
        	if (QLog.isColorLevel()) {
        		QLog.w(LOG_TAG, 2, "BluetoothAdapter not initialized");
        	}
            return;
        }
        gatt.readCharacteristic(characteristic);
    }
    public void setCharacteristicNotification(BluetoothGatt gatt, 
        BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || gatt == null) {
    		if (QLog.isColorLevel()) {
    			QLog.w(LOG_TAG, 2, "BluetoothAdapter not initialized");
    		}
            return;
        }
        // Enables the callback locally first; its result is only logged.
        boolean bRst = gatt.setCharacteristicNotification(characteristic, enabled);
        if (QLog.isColorLevel()) {
        	QLog.i(LOG_TAG, 2, "setCharacteristicNotification result=" + bRst);
        }
        UUID cfgUUID;
        BluetoothGattDescriptor descriptor;
        cfgUUID = Utils.nullUuid;
        descriptor = characteristic.getDescriptor(cfgUUID);
        if (descriptor != null) {
            // Writes the indication value, not the notification value. Only a refused
            // writeDescriptor is broadcast, with status 0; a missing descriptor or a failed
            // setValue ends silently.
            if (descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
               boolean r = gatt.writeDescriptor(descriptor);
               
               
               if (!r) { 
            	   broadcastGattStatus(ACTION_GATT_SET_NOTIFICATION_FAILED, 0, gatt);
               }
            }
        }
    }
    
    /**
     * Allows one value in flight per entry: a non-null gi.value means a value is still pending,
     * and the write is refused.
     */
    public boolean writeData(int bleId, byte [] data) {
    	GattInfo gi = findGattInfoById(bleId);
    	if (gi != null) {
	    	if (QLog.isColorLevel()) {
	    		QLog.i(LOG_TAG, 2, "blewrite(" + gi.address + ")=" + data);
	    	}
	    	if (gi.value != null) {
	    		if (QLog.isColorLevel()) {
	    			QLog.e(LOG_TAG, 2, "ble cannot send until the last one finish!");
	    		}
	    		return false;
	    	}
	    	gi.value = data;
	        writeNextChunk(gi);
	        return true;
    	}
        return false;
    }
    
    private GattInfo findGattInfoByGatt(BluetoothGatt gatt) {
    	Iterator it = gattInfoList.iterator();
    	while (it.hasNext()) {
    		GattInfo gi = (GattInfo)it.next();
    		if (gi.gatt == gatt) {
    			return gi;
    		}
    	}
    	return null;
    }
    
	private GattInfo findGattInfoById(int bleId) {
    	Iterator it = gattInfoList.iterator();
    	while (it.hasNext()) {
    		GattInfo gi = (GattInfo)it.next();
    		if (gi.connectState == bleId) {
    			return gi;
    		}
    	}
    	return null;
	}
	
    // Sends the next part of the pending value, at most MAX_CHUNK_SIZE bytes per write
    private void writeNextChunk(GattInfo gi) {
        // flags is the offset of bytes already sent. For 45 bytes: the first call sends 0..20 and
        // sets flags to 20, the next sends 20..40, and the last sends 40..45, after which the
        // value is cleared. Each chunk needs its own call, and gi.characteristic must already be
        // set on the entry.
        int toSend = gi.value.length - gi.flags;
        if (toSend > 0) {
            if (toSend > MAX_CHUNK_SIZE) {
                toSend = MAX_CHUNK_SIZE;
            }
            
            // Default write type, which asks the device for a write response.
            gi.characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            byte[] newbytes = Arrays.copyOfRange(gi.value, gi.flags, gi.flags + toSend);
            gi.characteristic.setValue(newbytes);
            boolean bRst = gi.gatt.writeCharacteristic(gi.characteristic);
            if (QLog.isColorLevel()) {
            	QLog.i(LOG_TAG, 2, "writeCharacteristic result=" + bRst + ", len=" + toSend 
	            + ",sent=" + gi.flags + ", toSend=" + gi.value.length);
            }
            // The offset advances only when writeCharacteristic accepted the chunk. Otherwise the
            // pending value is dropped.
            if (!bRst) {
                gi.value = null;
                gi.flags = 0;
                return;
            }
            gi.flags += toSend;
            if (gi.flags >= gi.value.length) {
                gi.value = null;
                gi.flags = 0;
            }
        }
    }

    /**
     * Uses the given id directly, with no list lookup.
     */
    private void broadcastBleStatus(final String action, int status, int bl) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_BLEID, bl);
        intent.putExtra(EXTRA_STATUS, status);
        sendBroadcast(intent);
    }

    private void broadcastGattStatus(final String action, 
    		int status, BluetoothGatt gatt) {
        final Intent intent = new Intent(action);
        // If the gatt is not in the list, the broadcast still goes out, but without a BLE id.
        GattInfo gi = findGattInfoByGatt(gatt);
        if (gi != null) {
        	intent.putExtra(EXTRA_BLEID, gi.connectState);
        }
        intent.putExtra(EXTRA_STATUS, status);
        sendBroadcast(intent);
    }
    private void broadcastGattResult(final String action, 
    		int status, BluetoothGatt gatt, boolean bResult) {
        final Intent intent = new Intent(action);
        GattInfo gi = findGattInfoByGatt(gatt);
        if (gi != null) {
        	intent.putExtra(EXTRA_BLEID, gi.connectState);
        }
        intent.putExtra(EXTRA_RESULT, bResult);
        intent.putExtra(EXTRA_STATUS, status);
        sendBroadcast(intent);
    }

    /**
     * Drops the event when the gatt is unknown. Data is attached only when the characteristic is
     * the entry's write characteristic, compared by reference.
     */
    private void broadcastCharacteristicData(final String action, int status, BluetoothGatt gatt,
    		BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        GattInfo gi = findGattInfoByGatt(gatt);
        if (gi != null) {
        	intent.putExtra(EXTRA_BLEID, gi.connectState);
        }else {
        	return;
        }
        intent.putExtra(EXTRA_STATUS, status);

        if (characteristic == gi.writeCharacteristic) {
        	intent.putExtra(EXTRA_DATA, gi.writeCharacteristic.getValue());
        }
        sendBroadcast(intent); 
    }
    /**
     * As with characteristic data, an unknown gatt means no broadcast at all.
     */
    private void broadcastRssi(final String action, int status, BluetoothGatt gatt, 
    		int rssi) {
        final Intent intent = new Intent(action);
        GattInfo gi = findGattInfoByGatt(gatt);
        if (gi != null) {
        	intent.putExtra(EXTRA_BLEID, gi.connectState);
        }else {
        	return;
        }
        intent.putExtra(EXTRA_RSSI, rssi);
        intent.putExtra(EXTRA_STATUS, status);
        sendBroadcast(intent); 
    }

    /**
     * Static accessors that let code outside the class reach the lookup, connect timing, chunked
     * write and broadcast helpers.
     */
    public static GattInfo lookupGattInfo(BluetoothLeService service, BluetoothGatt gatt) {
        return service.findGattInfoByGatt(gatt);
    }

    public static GattManager$ConnectTime getConnectTime(BluetoothLeService service) {
        return service.connectTime;
    }

    public static void continueWrite(BluetoothLeService service, GattInfo gi) {
        service.writeNextChunk(gi);
    }

    public static void sendBleStatus(BluetoothLeService service, String action, int status, int bl) {
        service.broadcastBleStatus(action, status, bl);
    }

    public static void sendGattStatus(BluetoothLeService service, String action, int status, BluetoothGatt gatt) {
        service.broadcastGattStatus(action, status, gatt);
    }

    public static void sendRssi(BluetoothLeService service, String action, int status, BluetoothGatt gatt, int rssi) {
        service.broadcastRssi(action, status, gatt, rssi);
    }

    public static void sendCharacteristicData(BluetoothLeService service, String action, int status,
    		BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        service.broadcastCharacteristicData(action, status, gatt, characteristic);
    }

    public static void sendGattResult(BluetoothLeService service, String action, int status, BluetoothGatt gatt,
    		boolean bResult) {
        service.broadcastGattResult(action, status, gatt, bResult);
    }
}
