// Stand-in for the host AV SDK's GL Utils: the OpenGL ES major version the device declares
// (ActivityManager's configuration info; 0 when it declares none).
package com.tencent.av.opengl.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class Utils {
    public static int getGLVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        return info == null ? 0 : info.reqGlEsVersion >> 16;
    }
}
