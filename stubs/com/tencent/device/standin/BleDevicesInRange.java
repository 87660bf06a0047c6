/*
 * Stand-in for the BLE devices near the phone (the other end of the native BLE SDK), part of the
 * device SDK stand-in. Their list is a setting, -Dble=<MAC>:<productId>[:<rssi>],... (read by
 * reset()); a device's serial number is its MAC without colons followed by "0000", as the
 * plug-in's PeerInfo.getShortUuid reads it.
 * Each device advertises while the phone scans (ShadowBleAdapter), takes GATT connections through
 * Robolectric's BluetoothDevice, reads the packets the plug-in writes (ShadowBleGatt) in
 * ShadowJNIEngine's layout, and answers with indications:
 * - a handshake wait: a handshake request carrying MD5(serial) and MD5(MAC);
 * - a handshake response: with the session key the cloud derives from those two
 *   (MD5 of both, see ShadowTencentIMEngine.fetchBlueToothDeviceSessionKey) and the matching check
 *   value it is logged in and acknowledges (result 2); response code 3 asks it to bind, and it
 *   sends a bind request;
 * - a quick handshake: when it still holds a key it takes the new one and acknowledges; a device
 *   without a key asks for a full handshake;
 * - a property set: it keeps the value, acknowledges and reports the new value;
 * - a property get: it reports the value it holds, or asks the cloud for one it does not hold.
 */
package com.tencent.device.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BleDevicesInRange {
    /** The nil UUID: the plug-in's hidden UUIDs read as it (ble.Utils.nullUuid). */
    private static final UUID NIL = new UUID(0L, 0L);

    /** One device near the phone. */
    public static final class Device {
        public final String mac;
        public final String serial;
        public final int productId;
        public final int rssi;
        /** The session key it shares with the phone once logged in; it keeps it between links. */
        public byte[] key;
        public boolean logined;
        public final Map<Integer, byte[]> properties = new LinkedHashMap<>();
        /** The size of each write the phone made to it, in order. */
        public final List<Integer> writes = Collections.synchronizedList(new ArrayList<>());
        BluetoothGatt gatt;
        BluetoothGattCharacteristic indicating;
        final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

        Device(String mac, int productId, int rssi) {
            this.mac = mac;
            this.serial = mac.replace(":", "") + "0000";
            this.productId = productId;
            this.rssi = rssi;
        }
    }

    public static final Map<String, Device> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<BluetoothGatt, Device> links = Collections.synchronizedMap(new HashMap<>());

    private BleDevicesInRange() {
    }

    public static synchronized void reset() {
        devices.clear();
        links.clear();
        load(System.getProperty("ble", ""));
    }

    public static synchronized void load(String list) {
        for (String spec : list.split(",")) {
            String[] f = spec.split(":");
            if (f.length >= 7) {
                String mac = String.join(":", Arrays.copyOfRange(f, 0, 6)).toUpperCase();
                int rssi = f.length > 7 ? Integer.parseInt(f[7]) : 0;
                devices.put(mac, new Device(mac, Integer.parseInt(f[6]), rssi));
            }
        }
    }

    public static Device bySerial(String serial) {
        synchronized (devices) {
            for (Device d : devices.values()) {
                if (d.serial.equals(serial)) {
                    return d;
                }
            }
        }
        return null;
    }

    public static byte[] md5(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            for (byte[] p : parts) {
                if (p != null) {
                    md.update(p);
                }
            }
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The advertisement: a 16-bit service list (the value is hidden in the plug-in, so it is 0
     * here) and the manufacturer data the plug-in parses, the product id (little endian) and the
     * MAC in reverse byte order.
     */
    static byte[] advertisement(Device d) {
        byte[] record = new byte[4 + 12];
        record[0] = 3;
        record[1] = 0x03;
        record[4] = 11;
        record[5] = (byte) 0xff;
        for (int i = 0; i < 4; i++) {
            record[6 + i] = (byte) (d.productId >> (8 * i));
        }
        String[] octets = d.mac.split(":");
        for (int i = 0; i < 6; i++) {
            record[10 + i] = (byte) Integer.parseInt(octets[5 - i], 16);
        }
        return record;
    }

    /** Each device advertises once to a scan that just started, while that scan still runs. */
    static void advertiseTo(final BluetoothAdapter adapter, final ShadowBluetoothAdapter radio,
                            final BluetoothAdapter.LeScanCallback callback) {
        Device[] all;
        synchronized (devices) {
            all = devices.values().toArray(new Device[0]);
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (final Device d : all) {
            main.postDelayed(() -> {
                if (!radio.getLeScanCallbacks().contains(callback)) {
                    return;
                }
                BluetoothDevice device = adapter.getRemoteDevice(d.mac);
                ShadowBluetoothDevice shadow = Shadow.extract(device);
                shadow.setGattConnectionInterceptor(gatt -> connect(d, gatt));
                callback.onLeScan(device, d.rssi, advertisement(d));
            }, 100);
        }
    }

    /** A phone's GATT link to the device: its service is one writable and one indicating characteristic. */
    static void connect(final Device d, final BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(NIL, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic writable = new BluetoothGattCharacteristic(NIL,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic indicating = new BluetoothGattCharacteristic(NIL,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        indicating.addDescriptor(new BluetoothGattDescriptor(NIL, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(writable);
        service.addCharacteristic(indicating);
        final ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(indicating);
        shadow.setRssi(d.rssi);
        d.gatt = gatt;
        d.indicating = indicating;
        d.incoming.reset();
        links.put(gatt, d);
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(d.mac));
    }

    /** A chunk the phone wrote; a whole packet is read and answered. */
    static void received(BluetoothGatt gatt, byte[] chunk) {
        Device d = links.get(gatt);
        if (d == null || chunk == null) {
            return;
        }
        d.writes.add(chunk.length);
        d.incoming.write(chunk, 0, chunk.length);
        byte[] all = d.incoming.toByteArray();
        int length = ShadowJNIEngine.lengthOf(all);
        if (length < 0 || all.length < length) {
            return;
        }
        d.incoming.reset();
        try {
            handle(d, Arrays.copyOf(all, length));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(Device d, byte[] packet) throws IOException {
        DataInputStream in = ShadowJNIEngine.open(packet);
        int cmd = in.readUnsignedByte();
        switch (cmd) {
            case ShadowJNIEngine.HANDSHAKE_WAIT:
            case ShadowJNIEngine.COMMON_HANDSHAKE_WAIT:
                d.logined = false;
                askHandshake(d);
                break;
            case ShadowJNIEngine.QUICK_HANDSHAKE_WAIT: {
                int seq = in.readInt();
                in.readInt();
                ShadowJNIEngine.readBytes(in);
                byte[] newKey = ShadowJNIEngine.readBytes(in);
                if (d.key == null) {
                    d.logined = false;
                    askHandshake(d);
                } else {
                    d.key = newKey;
                    d.logined = true;
                    result(d, 2, seq, 0, 0, null);
                }
                break;
            }
            case ShadowJNIEngine.HANDSHAKE_RSP: {
                int retCode = in.readInt();
                int seq = in.readInt();
                byte[] check = ShadowJNIEngine.readBytes(in);
                byte[] key = sessionKey(d);
                if (retCode == 3) {
                    sendToPhone(d, ShadowJNIEngine.packet(ShadowJNIEngine.BIND_REQ,
                            out -> ShadowJNIEngine.writeBytes(out, d.serial.getBytes("US-ASCII"))));
                } else if (retCode == 0 && Arrays.equals(check, md5(key))) {
                    d.key = key;
                    d.logined = true;
                    result(d, 2, seq, 0, 0, null);
                } else {
                    result(d, 1, seq, 0, retCode, null);
                }
                break;
            }
            case ShadowJNIEngine.BIND_RSP: {
                int retCode = in.readInt();
                d.logined = retCode == 0;
                result(d, 2, 0, 0, retCode, null);
                break;
            }
            case ShadowJNIEngine.SET_PROPERTY: {
                final int propId = in.readInt();
                final int seq = in.readInt();
                final byte[] value = ShadowJNIEngine.readBytes(in);
                d.properties.put(propId, value);
                result(d, 2, seq, propId, 0, null);
                report(d, ShadowJNIEngine.REPORT_PROPERTY, seq, propId, value);
                break;
            }
            case ShadowJNIEngine.GET_PROPERTY: {
                int propId = in.readInt();
                int seq = in.readInt();
                byte[] value = d.properties.get(propId);
                report(d, value != null ? ShadowJNIEngine.REPORT_PROPERTY : ShadowJNIEngine.ASK_PROPERTY, seq, propId, value);
                break;
            }
            default:
                break;
        }
    }

    /** The key both ends derive from the device's identity. */
    static byte[] sessionKey(Device d) {
        try {
            return md5(md5(d.serial.getBytes("US-ASCII")), md5(d.mac.getBytes("US-ASCII")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void askHandshake(final Device d) throws IOException {
        sendToPhone(d, ShadowJNIEngine.packet(ShadowJNIEngine.HANDSHAKE_REQ, out -> {
            ShadowJNIEngine.writeBytes(out, md5(d.serial.getBytes("US-ASCII")));
            ShadowJNIEngine.writeBytes(out, md5(d.mac.getBytes("US-ASCII")));
        }));
    }

    public static void result(Device d, final int retCode, final int seq, final int propId, final int errCode, final byte[] msg) {
        sendToPhone(d, ShadowJNIEngine.packet(ShadowJNIEngine.RESULT, out -> {
            out.writeInt(retCode);
            out.writeInt(seq);
            out.writeInt(propId);
            out.writeInt(errCode);
            ShadowJNIEngine.writeBytes(out, msg);
        }));
    }

    public static void report(Device d, int cmd, final int seq, final int propId, final byte[] value) {
        sendToPhone(d, ShadowJNIEngine.packet(cmd, out -> {
            out.writeInt(seq);
            out.writeInt(propId);
            ShadowJNIEngine.writeBytes(out, value);
        }));
    }

    /** An indication on the device's indicating characteristic, delivered after the current work. */
    public static void sendToPhone(final Device d, final byte[] packet) {
        final BluetoothGatt gatt = d.gatt;
        if (gatt == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            ShadowBluetoothGatt shadow = Shadow.extract(gatt);
            BluetoothGattCallback callback = shadow.getGattCallback();
            if (callback == null || !shadow.isConnected()) {
                return;
            }
            d.indicating.setValue(packet);
            callback.onCharacteristicChanged(gatt, d.indicating);
        });
    }
}
