// Stand-in for the TMG AV SDK's native-library locator: the directory the SDK's libraries are
// loaded from. No library is loaded here.
package com.tencent.TMG.utils;

public class SoUtil {
    public static String customLibPath;
}
