// Stand-in for the host image loader's settings: the hooks a project subclass supplies.
package com.tencent.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class URLDrawableParams {
    protected final Context context;

    public URLDrawableParams(Context context) {
        this.context = context;
    }

    protected abstract Drawable getDefualtFailedDrawable();

    protected abstract Drawable getDefaultLoadingDrawable();

    protected abstract ProtocolDownloader doGetDownloader(String url);

    protected abstract String doGetLocalFilePath(String url);
}
