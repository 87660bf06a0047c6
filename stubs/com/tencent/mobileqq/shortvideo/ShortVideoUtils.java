// Stand-in for the host app's short-video utility: a file-size text from Android's Formatter, and a
// check of a recorded video that only logs what it finds (the host's codec probe is not here).
package com.tencent.mobileqq.shortvideo;

import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;

public class ShortVideoUtils {
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    // True when the file exists and is not empty.
    public static boolean checkVideo(String path) {
        File file = path == null ? null : new File(path);
        boolean ok = file != null && file.isFile() && file.length() > 0;
        Log.i("ShortVideoUtils", "checkVideo " + path + " ok=" + ok);
        return ok;
    }
}
