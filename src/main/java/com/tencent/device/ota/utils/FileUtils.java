/*
 * Static helpers for firmware storage: they format byte counts as text, locate or create the
 * firmware folder under external storage, measure free space, and preallocate a file of a given
 * length. getFirmwareDir builds on getFirmwarePath, which needs getExternalQQDir to find writable
 * external storage before it creates the subfolder. Several methods report missing storage or bad
 * input by returning null, false or zero.
 */
package com.tencent.device.ota.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

public class FileUtils {

	public static final String QQ_DIR_PATH = "/tencent/MobileQQ";

	public final static String FIRMWARE_PATH = "/smartdevice/firmware";

	public static String formatSizeInUnit(long size, int unit) {

		String result = null;
		// A negative size, or a unit outside 0 to 3, gives null.
		if (size < 0) {
			return result;
		}

		DecimalFormat decimalFormat;
		StringBuilder builder = new StringBuilder();
		StringBuilder unitBuilder = new StringBuilder();
		// Unit 0 gives whole bytes with no suffix; for example, size 1536 with unit 1 gives 1.50K.
		if (unit == 0) {
			decimalFormat = new DecimalFormat("#0");
			builder.append(decimalFormat.format(size));
		} else if (unit == 1) {
			decimalFormat = new DecimalFormat("#0.00");
			builder.append(decimalFormat.format(size / 1024.0));
			unitBuilder.append("K");
		} else if (unit == 2) {
			decimalFormat = new DecimalFormat("#0.00");
			builder.append(decimalFormat.format(size / (1024.0 * 1024)));
			unitBuilder.append("M");
		} else if (unit == 3) {
			decimalFormat = new DecimalFormat("#0.00");
			builder.append(decimalFormat.format(size / (1024.0 * 1024 * 1024)));
			unitBuilder.append("G");
		} else {
			return result;
		}

		builder.append(unitBuilder);
		return builder.toString();
	}

	/**
	 * 把所给的字节数size转化成字符串
	 */
	public static String formatSize(long size) {
		String result = null;
		if (size < 0) {
			return result;
		}

		DecimalFormat decimalFormat;
		StringBuilder builder = new StringBuilder();
		StringBuilder unitBuilder = new StringBuilder();
		// The unit is chosen by magnitude: 500 gives 500, 1500 gives 1.5K, and 1048576 gives 1.0M.
		if (size < 1024) {
			decimalFormat = new DecimalFormat("#0");
			builder.append(decimalFormat.format(size));
		} else if (size < 1024 * 1024) {
			decimalFormat = new DecimalFormat("#0.0");
			builder.append(decimalFormat.format(size / 1024.0));
			unitBuilder.append("K");
		} else if (size < 1024 * 1024 * 1024) {
			decimalFormat = new DecimalFormat("#0.0");
			builder.append(decimalFormat.format(size / (1024.0 * 1024)));
			unitBuilder.append("M");
		} else {
			decimalFormat = new DecimalFormat("#0.0");
			builder.append(decimalFormat.format(size / (1024.0 * 1024 * 1024)));
			unitBuilder.append("G");
		}

		builder.append(unitBuilder);
		return builder.toString();
	}

	/**
	 * 作用：返回 /tencent/MobileQQ/smartdevice/firmware 目录
	 */
	public static String getFirmwareDir() {
		return getFirmwarePath(FIRMWARE_PATH);
	}

	/**
	 * 作用：返回firmwarePath所对应的路径，SD卡不存在时得到null
	 * 
	 * @param firmwarePath
	 *            固件存放的文件夹路径
	 */
	public static String getFirmwarePath(String firmwarePath) {
		String qqDir = getExternalQQDir();
		// Unavailable storage or an empty subpath gives null; otherwise the folder is created if
		// it is absent.
		if (qqDir != null && !TextUtils.isEmpty(firmwarePath)) {
			// Passing false means no .nomedia marker is created for the firmware folder.
			return ensureDirectory(qqDir + firmwarePath, false);
		}
		return null;
	}

	public static String getExternalQQDir() {
		String qqDir = null;
		if (isExternalStorageWritable()) {
			qqDir = Environment.getExternalStorageDirectory().getPath() + QQ_DIR_PATH;
			File dir = new File(qqDir);
			if (!dir.exists()) {
				// The result of mkdirs is not checked; the absolute path is returned either way.
				dir.mkdirs();
			}
			qqDir = dir.getAbsolutePath();
		}

		return qqDir;
	}

	public static boolean isExternalStorageWritable() {
		try {
			boolean mExternalStorageAvailable = false;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// Being mounted is not enough; the storage root must also be writable.
				mExternalStorageAvailable = Environment.getExternalStorageDirectory().canWrite();
			}
			return mExternalStorageAvailable;
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return false;
	}

	private static String ensureDirectory(String path, boolean isForbidMediaScan) {
		File directory = new File(path);
		if (!directory.exists()) {
			directory.mkdirs();
			// 防止图库扫描出现的图片，只在创建时设置
			if (isForbidMediaScan) {
				File noMediaFile = new File(path + File.separator + ".nomedia");
				try {
					noMediaFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return directory.getAbsolutePath();
	}

	public static long getAvailableBytes(String path) {
		StatFs stat = new StatFs(path);
		stat.restat(path);

		// Both values are cast to long before multiplying so the product cannot overflow int on
		// large volumes.
		return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
	}

	public static long getDataAvailableBytes() {
		File root = Environment.getDataDirectory();
		StatFs stat = new StatFs(root.getPath());
		// The long operand promotes the product to long. Four blocks are held back, and negative
		// results clamp to 0; for example, 3 free blocks of 4096 bytes give -4096, which becomes
		// 0.
		long bytesAvailable = stat.getBlockSize() * (stat.getAvailableBlocks() - 4L);
		return (bytesAvailable >= 0) ? bytesAvailable : 0;
	}

	public static long getExternalAvailableBytes() {
		long bytesAvailable = 0;
		// Uses the same four-block reserve as getDataAvailableBytes; if storage is not mounted,
		// the result stays 0.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File root = Environment.getExternalStorageDirectory();
			String tmpdir = root.getPath();
			File cacheRoot = new File(tmpdir);
			StatFs stat = new StatFs(cacheRoot.getPath());
			bytesAvailable = stat.getBlockSize() * (stat.getAvailableBlocks() - 4L);
			if (bytesAvailable < 0) {
				bytesAvailable = 0;
			}
		}
		return bytesAvailable;
	}

	/**
	 * 根据文件路径创建大小为size的空的文件
	 */
	public static boolean createFileOfSize(String abs, long size) {
		File newFile = new File(abs);
		if (newFile.exists()) {
			// Any existing file is deleted first, so the length is set on a newly created file.
			newFile.delete();
		}
		RandomAccessFile randomFile = null;
		try {
			randomFile = new RandomAccessFile(abs, "rw");
			// Any IOException, other Exception or OutOfMemoryError falls through to the false
			// return below.
			randomFile.setLength(size);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		} catch (OutOfMemoryError os) {

		} finally {
			// The file is closed on success too, after the true result has been chosen.
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				randomFile = null;
			}
		}
		return false;
	}
}
