// Stand-in for the host app's colour-ring (custom ringtone) store: the path a downloaded ring of
// the id and type would have under the app's files dir. No ring is ever downloaded here.
package com.tencent.mobileqq.vas;

import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;

public class ColorRingManager {
    public static String getColorRingPath(long ringId, int type) {
        File dir = new File(BaseApplication.getContext().getFilesDir(), "colorring");
        return new File(dir, ringId + "_" + type).getAbsolutePath();
    }
}
