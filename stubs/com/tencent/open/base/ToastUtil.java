// Stand-in for the host app's ToastUtil: shows an android.widget.Toast on the main looper.
package com.tencent.open.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.common.app.BaseApplicationImpl;

public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void showToast(final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(final int resId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static Context context() {
        return BaseApplicationImpl.getContext();
    }
}
