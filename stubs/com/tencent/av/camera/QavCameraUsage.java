// Stand-in for the AV SDK's camera-usage check: whether a video call holds the camera. The AV
// engine stand-in never opens the camera, so it is never busy.
package com.tencent.av.camera;

import android.content.Context;

public class QavCameraUsage {
    public static boolean isCameraBusy(Context context) {
        return false;
    }
}
