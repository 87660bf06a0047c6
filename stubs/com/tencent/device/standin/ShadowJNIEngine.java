/*
 * Stand-in for the native BLE SDK behind ble.JNIEngine (libblesdk, which cannot be had). A
 * Robolectric shadow, registered with shadows= in robolectric.properties next to
 * ShadowTencentIMEngine. It packs the plug-in's messages for a device and unpacks what a device
 * sends back, answering through JNIEngine's own static callbacks as the native SDK does; it keeps
 * each connection's SDK state (safe, logged in, session key) by bleId.
 * The packet layout is this stand-in's own (the real one lives in the native library): two bytes
 * of total length, one byte of command, then the command's fields. BleDevicesInRange is the other
 * end: the devices that read these packets and answer.
 */
package com.tencent.device.standin;

import com.tencent.device.ble.JNIEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(JNIEngine.class)
public class ShadowJNIEngine {
    /** Phone to device. */
    public static final int HANDSHAKE_WAIT = 1;
    public static final int COMMON_HANDSHAKE_WAIT = 2;
    public static final int QUICK_HANDSHAKE_WAIT = 3;
    public static final int HANDSHAKE_RSP = 4;
    public static final int BIND_RSP = 5;
    public static final int SET_PROPERTY = 6;
    public static final int GET_PROPERTY = 7;
    public static final int POST_RESULT = 8;
    /** Device to phone. */
    public static final int HANDSHAKE_REQ = 0x11;
    public static final int BIND_REQ = 0x12;
    public static final int REPORT_PROPERTY = 0x13;
    public static final int ASK_PROPERTY = 0x14;
    public static final int RESULT = 0x15;

    /** One connection's SDK state. */
    public static class Session {
        public boolean safe;
        public boolean logined;
        public byte[] skey;
    }

    /** Every call the SDK got, in order, as "name arg arg ...". */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public static final Map<Integer, Session> sessions = Collections.synchronizedMap(new HashMap<>());

    public static synchronized void reset() {
        requests.clear();
        sessions.clear();
    }

    public static Session session(int bleId) {
        synchronized (sessions) {
            Session s = sessions.get(bleId);
            if (s == null) {
                s = new Session();
                sessions.put(bleId, s);
            }
            return s;
        }
    }

    /** A packet: length, command, then the fields written by the given writer. */
    public interface Fields {
        void write(DataOutputStream out) throws IOException;
    }

    public static byte[] packet(int cmd, Fields fields) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            out.writeByte(cmd);
            if (fields != null) {
                fields.write(out);
            }
            byte[] b = body.toByteArray();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            DataOutputStream head = new DataOutputStream(all);
            head.writeShort(b.length + 2);
            head.write(b);
            return all.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The total length a packet announces in its first two bytes, or -1 for fewer bytes. */
    public static int lengthOf(byte[] start) {
        return start.length < 2 ? -1 : ((start[0] & 0xff) << 8) | (start[1] & 0xff);
    }

    /** Reads a packet's fields after its length; the command is the first byte read. */
    public static DataInputStream open(byte[] packet) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
        try {
            in.readShort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return in;
    }

    public static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
        out.writeShort(b == null ? -1 : b.length);
        if (b != null) {
            out.write(b);
        }
    }

    public static byte[] readBytes(DataInputStream in) throws IOException {
        int n = in.readShort();
        if (n < 0) {
            return null;
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    @Implementation
    protected static void setSafe(int deviceId, boolean safe) {
        requests.add("setSafe " + deviceId + " " + safe);
        session(deviceId).safe = safe;
    }

    @Implementation
    protected static void setLogined(int deviceId, boolean logined) {
        requests.add("setLogined " + deviceId + " " + logined);
        session(deviceId).logined = logined;
    }

    @Implementation
    protected static int setSkey(int deviceId, byte[] sKey) {
        requests.add("setSkey " + deviceId);
        session(deviceId).skey = sKey;
        return 0;
    }

    @Implementation
    protected static byte[] packHandshakeWait(final int deviceId) {
        requests.add("packHandshakeWait " + deviceId);
        return packet(HANDSHAKE_WAIT, null);
    }

    @Implementation
    protected static byte[] packCommonHandshakeWait(int deviceId, final int seqNo) {
        requests.add("packCommonHandshakeWait " + deviceId);
        return packet(COMMON_HANDSHAKE_WAIT, out -> out.writeInt(seqNo));
    }

    @Implementation
    protected static byte[] packQuickHandshakeWait(int deviceId, final int seqNo, final int flag, final byte[] sig, final byte[] payload) {
        requests.add("packQuickHandshakeWait " + deviceId);
        return packet(QUICK_HANDSHAKE_WAIT, out -> {
            out.writeInt(seqNo);
            out.writeInt(flag);
            writeBytes(out, sig);
            writeBytes(out, payload);
        });
    }

    @Implementation
    protected static byte[] packHandshakeRsp(int deviceId, final int retCode, final int seqNo, final byte[] data) {
        requests.add("packHandshakeRsp " + deviceId + " " + retCode);
        return packet(HANDSHAKE_RSP, out -> {
            out.writeInt(retCode);
            out.writeInt(seqNo);
            writeBytes(out, data);
        });
    }

    @Implementation
    protected static byte[] packBindRsp(int deviceId, final int retCode, final int uin, final long time) {
        requests.add("packBindRsp " + deviceId + " " + retCode + " " + uin);
        return packet(BIND_RSP, out -> {
            out.writeInt(retCode);
            out.writeInt(uin);
            out.writeLong(time);
        });
    }

    /** The second argument carries the property id, as GattManager passes it. */
    @Implementation
    protected static byte[] packSetProperty(int deviceId, final int propId, final int seqNo, final byte[] args) {
        requests.add("packSetProperty " + deviceId + " " + propId + " " + seqNo);
        return packet(SET_PROPERTY, out -> {
            out.writeInt(propId);
            out.writeInt(seqNo);
            writeBytes(out, args);
        });
    }

    @Implementation
    protected static byte[] packGetProperty(int deviceId, final int propId, final int seqNo, final byte[] args) {
        requests.add("packGetProperty " + deviceId + " " + propId + " " + seqNo);
        return packet(GET_PROPERTY, out -> {
            out.writeInt(propId);
            out.writeInt(seqNo);
            writeBytes(out, args);
        });
    }

    @Implementation
    protected static byte[] packPostResult(int deviceId, final int retCode, final int seqNo, final int command, final int clientRsp, final byte[] args) {
        requests.add("packPostResult " + deviceId + " " + retCode);
        return packet(POST_RESULT, out -> {
            out.writeInt(retCode);
            out.writeInt(seqNo);
            out.writeInt(command);
            out.writeInt(clientRsp);
            writeBytes(out, args);
        });
    }

    /**
     * A whole packet from a device: the SDK unpacks it and calls the matching JNIEngine callback.
     * Returns 0, or -1 for a packet it cannot read.
     */
    @Implementation
    protected static int bleReceived(int deviceId, byte[] pkg) {
        try {
            DataInputStream in = open(pkg);
            int cmd = in.readUnsignedByte();
            requests.add("bleReceived " + deviceId + " " + cmd);
            switch (cmd) {
                case HANDSHAKE_REQ: {
                    byte[] sig = readBytes(in);
                    byte[] payload = readBytes(in);
                    call("onHandshakeReq", new Class<?>[] {int.class, byte[].class, byte[].class}, deviceId, sig, payload);
                    return 0;
                }
                case BIND_REQ:
                    call("onBindReq", new Class<?>[] {int.class, byte[].class}, deviceId, readBytes(in));
                    return 0;
                case REPORT_PROPERTY: {
                    int seqNo = in.readInt();
                    int propId = in.readInt();
                    call("setProperty", new Class<?>[] {int.class, int.class, int.class, byte[].class}, deviceId, seqNo, propId, readBytes(in));
                    return 0;
                }
                case ASK_PROPERTY: {
                    int seqNo = in.readInt();
                    int propId = in.readInt();
                    call("getProperty", new Class<?>[] {int.class, int.class, int.class, byte[].class}, deviceId, seqNo, propId, readBytes(in));
                    return 0;
                }
                case RESULT: {
                    int retCode = in.readInt();
                    int seqNo = in.readInt();
                    int propId = in.readInt();
                    int errCode = in.readInt();
                    call("postResult", new Class<?>[] {int.class, int.class, int.class, int.class, int.class, byte[].class},
                            deviceId, retCode, seqNo, propId, errCode, readBytes(in));
                    return 0;
                }
                default:
                    return -1;
            }
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected static void disconnectBle(int bleId) {
        requests.add("disconnectBle " + bleId);
        sessions.remove(bleId);
    }

    /** JNIEngine's callbacks are package-private statics that the native SDK calls. */
    private static void call(String name, Class<?>[] types, Object... args) {
        try {
            Method m = JNIEngine.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            m.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
