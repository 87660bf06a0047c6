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

    public void show(String text) {
        showToast(text);
    }

    private static Context context() {
        return BaseApplicationImpl.getContext();
    }

    // duration 1 is a long toast, anything else a short one.
    public void showToast(final String text, final int duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context(), text, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    // The host's form with a duration in milliseconds: 2000 ms or more is a long toast.
    public void showWithDuration(String text, int durationMs) {
        showToast(text, durationMs >= 2000 ? 1 : 0);
    }
}
