// Stand-in for the host app's DialogUtil: makes a plain QQCustomDialog.
package com.tencent.mobileqq.utils;

import android.content.Context;

public class DialogUtil {
    // dialogType is the host's dialog style number; the plain dialog has one style.
    public static QQCustomDialog createCustomDialog(Context context, int dialogType) {
        return new QQCustomDialog(context);
    }
}
