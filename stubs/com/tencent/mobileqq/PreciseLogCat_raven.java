// Stand-in for the host app's trace logger: hands each entry on to android.util.Log as given.
package com.tencent.mobileqq;

import android.util.Log;

public class PreciseLogCat_raven {
    private static final PreciseLogCat_raven instance = new PreciseLogCat_raven();

    public static PreciseLogCat_raven getInstance() {
        return instance;
    }

    public void log(Object source, String entry) {
        Log.v("PreciseLogCat", (source == null ? "" : source.getClass().getSimpleName()) + " " + entry);
    }
}
