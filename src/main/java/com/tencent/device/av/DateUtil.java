/*
 * Formats epoch milliseconds as MM/dd HH:mm:ss in the default time zone.
 */
package com.tencent.device.av;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String formatTime(long utc) {
		Date date=new Date(utc);

		SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd HH:mm:ss");
		return dateFormat.format(date);
	}
}
