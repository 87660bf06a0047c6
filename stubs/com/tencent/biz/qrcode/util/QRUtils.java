// Stand-in for the host app's QR-code utility: showToast shows the string as a short Android toast
// (the type, the host's icon, is not drawn).
package com.tencent.biz.qrcode.util;

import android.widget.Toast;

import com.tencent.common.app.BaseApplicationImpl;

public class QRUtils {
    public static void showToast(int type, int resId) {
        Toast.makeText(BaseApplicationImpl.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
