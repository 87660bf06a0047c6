// Stand-in for the host app's open-platform cache manager: it only needs the context it is set up
// with; the plug-in keeps no cache of its own in it.
package com.tencent.open.component.cache;

import android.content.Context;

public class CacheManager {
    private static Context context;

    public static synchronized void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static synchronized Context getContext() {
        return context;
    }
}
