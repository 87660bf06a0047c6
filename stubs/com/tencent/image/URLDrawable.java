// Stand-in for the host app's URL image loader: init keeps the settings; nothing here loads images.
package com.tencent.image;

import android.content.Context;

public class URLDrawable {
    private static Context appContext;
    private static URLDrawableParams params;

    public static void init(Context context, URLDrawableParams p) {
        appContext = context;
        params = p;
    }
}
