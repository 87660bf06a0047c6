// Stand-in for the host image loader's Utils: hands on to Context.getExternalCacheDir.
package com.tencent.image;

import android.content.Context;

import java.io.File;

public class Utils {
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
}
