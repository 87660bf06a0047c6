// Stand-in for the host app's path constants: directories under the external storage dir.
package com.tencent.mobileqq.app;

import android.os.Environment;

public final class AppConstants {
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	// The external storage dir without the trailing slash.
	public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String EXTERNAL_CACHE_PATH = SDCARD_PATH + "cache/";
	// Where downloads are saved (with the trailing slash).
	public static final String DOWNLOAD_PATH = SDCARD_PATH + "download/";
	// Where files and media (pictures, videos) fetched from a device are saved (no trailing slash).
	public static final String DEVICE_FILE_DIR = SDCARD_PATH + "devicefile";
	public static final String DEVICE_MEDIA_DIR = SDCARD_PATH + "devicemedia";

	// The host's own data dir and the dir where it saves pictures for the user (trailing slash).
	public static final String SDCARD_APP_DIR = SDCARD_PATH + "appdata/";
	public static final String IMAGE_SAVE_DIR = SDCARD_PATH + "images/";
	// The device square's messages come from this pseudo-device (its din and product id, 9971).
	public static final String DEVICE_SQUARE_DIN = "9971";

	private AppConstants() {
	}
}
