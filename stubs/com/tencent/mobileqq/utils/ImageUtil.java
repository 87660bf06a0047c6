// Stand-in for the host app's ImageUtil: the default icon is a small plain grey bitmap.
package com.tencent.mobileqq.utils;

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
}
