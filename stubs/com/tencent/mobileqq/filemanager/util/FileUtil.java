// Stand-in for the host app's file-manager FileUtil: writes a bitmap as a JPEG file (parent
// directories are made as needed).
package com.tencent.mobileqq.filemanager.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        saveBitmapToFile(bitmap, path);
    }
}
