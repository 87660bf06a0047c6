// Stand-in for the AV SDK's AndroidCamera: only the preview format and size it publishes. No camera is
// opened here, so the format is Android's default preview format (NV21) and the size stays 0 x 0.
package com.tencent.av.camera;

import android.graphics.ImageFormat;

public class AndroidCamera {
    public static int previewFormat = ImageFormat.NV21;
    public static int previewWidth;
    public static int previewHeight;
}
