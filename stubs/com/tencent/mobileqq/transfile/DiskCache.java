// Stand-in for the host image loader's disk cache: holds its directory.
package com.tencent.mobileqq.transfile;

import java.io.File;

public class DiskCache {
    public final File dir;

    public DiskCache(File dir) {
        this.dir = dir;
    }
}
