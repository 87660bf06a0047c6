/*
 * Static readers that consume bytes from the buffer's current position.
 */
package com.tencent.device.superav.media;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class VideoUtil {
	
	/**
	 * Reads four bytes as a signed int and adds 2^32 when the value is negative, so 0xFFFFFFFF
	 * yields 4294967295.
	 */
	public static long readUInt32(ByteBuffer bb) {
		long result = bb.getInt();
		if (result < 0) {
			result += (1L << 32);
		}
		return result;
	}

	public static String readFourCC(ByteBuffer bb) {
		byte[] result = new byte[4];
		bb.get(result);
		try {
			return new String(result, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			// won't happen
			throw new RuntimeException(e);
		}
	}

}
