// Stand-in for the host app's theme utility. The host's skins are not part of the stand-ins, so the
// default theme is always in use.
package com.tencent.mobileqq.theme;

public class ThemeUtil {
    public static boolean isDefaultOrDIYTheme() {
        return true;
    }
}
