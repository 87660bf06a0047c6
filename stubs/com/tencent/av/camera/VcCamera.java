// Stand-in for the AV SDK's VcCamera (the video-call camera wrapper): it only keeps the context; the
// native capture path does not exist here.
package com.tencent.av.camera;

import android.content.Context;

public class VcCamera {
    final Context context;

    public VcCamera(Context context) {
        this.context = context;
    }
}
