// Stand-in for the host app's avatar image loader: only the listener type that receives a loaded
// image (the url or key it was asked for and the bitmap).
package com.tencent.open.agent.datamodel;

import android.graphics.Bitmap;

public class ImageLoader {
    public interface ImageLoadListener {
        void onImageLoaded(String url, Bitmap bitmap);
    }
}
