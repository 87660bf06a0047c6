// Stand-in for the host app's ImageUtil: the default icon is a small plain grey bitmap.
// A saved picture is handed on to Android's media scanner.
package com.tencent.mobileqq.utils;

import android.media.MediaScannerConnection;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageUtil {
    private static Bitmap defaultBitmap;

    public static synchronized Bitmap getDefaultBitmap() {
        if (defaultBitmap == null) {
            defaultBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            defaultBitmap.eraseColor(Color.LTGRAY);
        }
        return defaultBitmap;
    }

    // Tells the gallery about a saved picture: Android's media scanner adds the file.
    public static void notifyGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
    }

    // The host's name for telling the gallery about a saved picture.
    public static void scanImage(Context context, String path) {
        notifyGallery(context, path);
    }
}
