// Stand-in for the host app's album constants: the extra that tells the host's photo list which
// request opened it.
package com.tencent.mobileqq.utils;

public class AlbumConstants {
    public static final String EXTRA_ALBUM_REQUEST = "ALBUM_REQUEST";
}
