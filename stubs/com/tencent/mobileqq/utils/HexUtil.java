// Stand-in for the host app's HexUtil: hex text to bytes.
package com.tencent.mobileqq.utils;

public class HexUtil {
    public static int hexCharToInt(char c) {
        int value = Character.digit(c, 16);
        if (value < 0) {
            throw new IllegalArgumentException("not a hex digit: " + c);
        }
        return value;
    }

    // Two hex digits per byte, high nibble first: "0aff" gives {0x0a, (byte) 0xff}.
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (hexCharToInt(hex.charAt(2 * i)) * 16 + hexCharToInt(hex.charAt(2 * i + 1)));
        }
        return bytes;
    }
}
