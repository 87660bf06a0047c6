// Stand-in for the host app's PkgTools: big-endian packet helpers and the carrier APN names.
package com.tencent.mobileqq.utils.httputils;

public class PkgTools {
    // Mainland carrier APN names (China Mobile, China Unicom, China Telecom).
    public static final String APN_TYPE_2 = "cmnet";
    public static final String APN_TYPE_3 = "cmwap";
    public static final String APN_TYPE_4 = "uninet";
    public static final String APN_TYPE_5 = "uniwap";
    public static final String APN_TYPE_6 = "3gnet";
    public static final String APN_TYPE_7 = "3gwap";
    public static final String APN_TYPE_8 = "ctnet";
    public static final String APN_TYPE_9 = "ctwap";

    // Writes the low 32 bits of value at offset, most significant byte first.
    public static void writeUInt32(byte[] buf, int offset, long value) {
        buf[offset] = (byte) (value >>> 24);
        buf[offset + 1] = (byte) (value >>> 16);
        buf[offset + 2] = (byte) (value >>> 8);
        buf[offset + 3] = (byte) value;
    }

    // Copies the first length bytes of src into dest at destOffset.
    public static void copyData(byte[] dest, int destOffset, byte[] src, int length) {
        System.arraycopy(src, 0, dest, destOffset, length);
    }
}
