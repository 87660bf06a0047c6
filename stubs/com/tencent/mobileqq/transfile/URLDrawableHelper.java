// Stand-in for the host app's URLDrawableHelper: the image disk cache directory.
package com.tencent.mobileqq.transfile;

import java.io.File;

public class URLDrawableHelper {
    public static File diskCacheDir;
}
