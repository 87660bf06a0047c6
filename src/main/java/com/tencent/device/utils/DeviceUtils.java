package com.tencent.device.utils;
import android.content.Intent;
import android.app.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.image.GifDrawable;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.util.SystemUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DeviceUtils {
    private static final String LOADING_GIF_NAME = "qsmartdevice_loading.gif";

    /**
     * Looks up the buddy name of the given uin through a remote call.
     * Returns an empty string when there is no reply.
     */
    public static String getBuddyName(SmartDeviceAppInterface app, String uin) {
        String buddyName = "";
        Bundle dataBundle = new Bundle();
        dataBundle.putString("invoke_cmd", "invokeCmdGetBuddyName");
        dataBundle.putString("Uin", uin);
        Bundle resultBundle = app.getIpcRemote().invokeRemoteCmd(dataBundle);
        if (resultBundle != null) {
            // A reply without the "BuddyName" key yields null, not the empty default.
            buddyName = resultBundle.getString("BuddyName");
        }

        return buddyName;
    }

    /**
     * Fetches the face bitmap of the given uin through a remote call.
     * Returns null when there is no reply.
     */
    public static Bitmap getFaceBitmap(SmartDeviceAppInterface app, String uin) {
        Bundle data = new Bundle();
        data.putString("uin", uin);
        data.putString("invoke_cmd", "invokeCmdGetFaceBitmap");
        Bundle result = app.getIpcRemote().invokeRemoteCmd(data);
        if (result == null) {
            return null;
        } else {
            Bitmap bmp = (Bitmap) result.getParcelable("face_bitmap");
            return bmp;
        }
    }

    /**
     * Falls back to a generic label when no name is set.
     */
    public static String getOwnerNameOrDefault(SmartDeviceAppInterface app) {
        // The label is the device id; the fixed text is used only when it is null or empty.
        String ownerName = app.getDeviceId();
        if (TextUtils.isEmpty(ownerName)) {
            ownerName = "\u5176\u4ed6\u4eba";
        }

        return ownerName;
    }

    /**
     * Copies the GIF from the assets into the app's files (unless the loading GIF
     * is already there) and loads it. Returns null on failure.
     */
    public static GifDrawable loadLoadingGif(Context inst, String loadingGifName) {
        GifDrawable loadingGif = null;
        boolean fileExists = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            String[] fileList = inst.fileList();
            for (String lfile : fileList) {
                // Only the fixed LOADING_GIF_NAME decides whether the copy is skipped, whatever
                // loadingGifName is passed.
                if (LOADING_GIF_NAME.equals(lfile)) {
                    fileExists = true;
                }
            }

            if (!fileExists) {
                is = inst.getAssets().open(loadingGifName);
                fos = inst.openFileOutput(loadingGifName, Context.MODE_PRIVATE);
                byte[] buf = new byte[1024 * 1024];
                int len;
                while ((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            }

            // Reached on both paths; the drawable always loads from the files-dir copy, never
            // straight from the assets.
            loadingGif = new GifDrawable(inst.getFileStreamPath(loadingGifName), inst.getResources());
        } catch (IOException e) {
            // Any read, write or load failure ends here and the method returns null.
            e.printStackTrace();
        } finally {
            // Each stream is closed on its own, so a failing close does not skip the other.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // silent
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // silent
                }
            }
        }

        return loadingGif;
    }

    /**
     * Little-endian encoding of an int into four bytes.
     */
    public static byte[] intToBytes(int i) {
        byte[] b = new byte[4];
        // Least significant byte first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}. The byte
        // casts keep only the low eight bits, so the sign of i needs no handling.
        b[0] = (byte) (0xff & i);
        b[1] = (byte) ((0xff00 & i) >> 8);
        b[2] = (byte) ((0xff0000 & i) >> 16);
        b[3] = (byte) ((0xff000000 & i) >> 24);
        return b;
    }

    /**
     * Little-endian decoding of four bytes; each byte is masked to drop sign extension.
     */
    public static int bytesToInt(byte[] bytes) {
        // Shifted bytes sign-extend, so each is masked to its own byte. Only the first four bytes
        // are read; a shorter array throws. Example: {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
        int addr = bytes[0] & 0x000000FF;
        addr |= ((bytes[1] << 8) & 0x0000FF00);
        addr |= ((bytes[2] << 16) & 0x00FF0000);
        addr |= ((bytes[3] << 24) & 0xFF000000);
        return addr;
    }
    
    public static String getSmartDeviceDir() {
        if (SystemUtil.isSdCardAvailable()) {
            return AppConstants.SDCARD_PATH + "smart_device/";
        } else {
            // Fixed internal path used when no SD card is available; both paths end with a slash
            // so file names can be appended.
            return "/data/data/com.tencent.tim/files/smart_device/";
        }
    }

    /**
     * Asks the launcher (the INSTALL_SHORTCUT broadcast) for a home-screen shortcut with the name,
     * which opens this app with the device's "din" and product id "pid" and the account as "uin".
     */
    public static void createShortcut(Activity activity, String name, long din, int pid, SmartDeviceAppInterface app) {
        Intent open = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (open == null) {
            open = new Intent(Intent.ACTION_MAIN);
            open.setPackage(activity.getPackageName());
        }
        open.putExtra("din", din);
        open.putExtra("pid", pid);
        if (app != null) {
            open.putExtra("uin", app.getCurrentAccountUin());
        }
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        shortcut.putExtra("duplicate", false);
        activity.sendBroadcast(shortcut);
    }
}
