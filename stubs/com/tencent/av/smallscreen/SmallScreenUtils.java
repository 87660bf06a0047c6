// Stand-in for the host AV small-screen (floating window) helpers: calls never run in a floating
// window here.
package com.tencent.av.smallscreen;

public class SmallScreenUtils {
    public static boolean isSmallScreenMode() {
        return false;
    }

    public static void refreshSmallScreenState() {
    }
}
