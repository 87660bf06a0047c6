/*
 * Converts between colon-separated MAC text and reversed byte arrays, parses BLE advertisement
 * records into a PeerInfo, and builds a default DeviceInfo. The methods are independent static
 * helpers with no call order.
 */
package com.tencent.device.ble;

import com.tencent.device.datadef.DeviceInfo;
import com.tencent.mobileqq.utils.HexUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.UUID;

public class Utils {
	public static String valueA = "";
	public static String valueB = "";
	public static String valueC = "";
	public static String valueD = "";
	public static String valueE = "";
	public static String valueF = "";
	public static String valueG = "";
	public static final UUID nullUuid = new UUID(0L, 0L);
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	/**
	 * Expects 17 characters, as in "AA:BB:CC:DD:EE:FF", and otherwise returns an empty array. It
	 * reads the hex pair at 3*i and 3*i+1, skipping each separator, and stores the pairs in
	 * reverse order, so "AA" lands at index 5.
	 */
	public static byte[] macStringToBytes(String macAddress) {
		if (macAddress.length() != 17)
			return new byte[0];
		byte[] macBytes = new byte[6];
		for (int i = 0; i < macBytes.length; i++) {
			char ch1 = macAddress.charAt(3 * i);
			char ch2 = macAddress.charAt(3 * i + 1);
			macBytes[macBytes.length - 1 - i] = (byte) (HexUtil.hexCharToInt(ch1) * 16 + HexUtil.hexCharToInt(ch2));
		}
		return macBytes;
	}

	/**
	 * Inverse of macStringToBytes: it writes the last byte first, so {0x01,…,0x06} becomes
	 * "06:05:04:03:02:01". It returns null unless exactly 6 bytes are given.
	 */
	public static String bytesToMacString(byte[] bytes) {
		if (bytes.length != 6)
			return null;
		char[] buf = new char[17];
		for (int i = 0; i < bytes.length; ++i) {
			byte b = bytes[bytes.length - 1 - i];
			buf[3 * i + 1] = HEX_DIGITS[b & 0x0F];
			// The shift sign-extends negative bytes, and the 0x0F mask keeps only the high nibble.
			buf[3 * i] = HEX_DIGITS[(byte) (b >>> 4) & 0x0F];
			if (i != bytes.length - 1) {
				buf[3 * i + 2] = ':';
			}
		}
		return new String(buf);
	}

	public static String regroupHexPairs(String srcStr) {
		StringBuilder newStr = new StringBuilder();
		newStr.append(srcStr.substring(0, 2)).append("").append(srcStr.substring(2, 4)).append("")
				.append(srcStr.substring(4, 6)).append("").append(srcStr.substring(6, 8)).append("")
				.append(srcStr.substring(8, 10)).append("").append(srcStr.substring(10, 12));
		return newStr.toString();
	}

	/**
	 * Walks length-type-value records, where the length counts the type byte plus the data.
	 */
	public static void parseAdvertisement(byte[] advertisement, PeerInfo peerInfo) {
		peerInfo.serviceList = new ArrayList();
		ByteBuffer buffer = ByteBuffer.wrap(advertisement).order(ByteOrder.LITTLE_ENDIAN);

		while (buffer.remaining() > 2) {
			int length = buffer.get() & 0xff;
			// Stops on a zero length or on a record longer than what remains.
			if (length == 0 || length - 1 > buffer.remaining())
				break;

			byte type = buffer.get();
			switch (type) {
			case (byte) 0xff:
				// For a record of length 11, the type byte, a 4-byte little-endian product id and
				// 6 data bytes add up exactly. Longer records have their extra bytes skipped
				// before the 6 are read.
				if (length > 10) {
					peerInfo.productId = buffer.getInt();
					if (length > 11) {
						int more = length - 11;
						byte[] moreBytes = new byte[more];
						buffer.get(moreBytes);
					}
					peerInfo.advertisementData = new byte[6];
					buffer.get(peerInfo.advertisementData);
				} else {
					buffer.position(buffer.position() + length - 1);
				}
				break;
			case 0x02:
			case 0x03:
				while (length >= 2) {
					peerInfo.serviceList.add(String.format("", buffer.getShort()));
					length -= 2;
				}
				break;
			default:
				// Skips the record's data, which is its length minus the type byte.
				buffer.position(buffer.position() + length - 1);
				break;
			}
		}
	}

	public static DeviceInfo createDefaultDeviceInfo(String devId, String name) {
		DeviceInfo devInfo = new DeviceInfo();
		devInfo.isAdmin = 1;
		devInfo.serialNum = "";
		devInfo.productId = 8888;
		devInfo.productType = 4;
		// devId must be a decimal long, or parseLong throws NumberFormatException.
		devInfo.din = Long.parseLong(devId);
		devInfo.name = name;
		return devInfo;
	}
}
