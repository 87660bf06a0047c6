// Stand-in for the host app's QQUtils: the lock-screen check hands on to KeyguardManager.
package com.tencent.mobileqq.utils;

import android.app.KeyguardManager;
import android.content.Context;

public class QQUtils {
    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
}
