// Stand-in for the host app's image loader start-up step: the shared disk cache.
package com.tencent.mobileqq.startup.step;

import com.tencent.mobileqq.transfile.DiskCache;

public class InitUrlDrawable {
    public static DiskCache diskCache;
}
