// Stand-in for the host app's path constants: directories under the external storage dir.
package com.tencent.mobileqq.app;

import android.os.Environment;

public final class AppConstants {
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	public static final String EXTERNAL_CACHE_PATH = SDCARD_PATH + "cache/";

	private AppConstants() {
	}
}
