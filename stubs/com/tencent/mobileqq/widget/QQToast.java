// Stand-in for the host app's QQToast: hands on to android.widget.Toast.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.widget.Toast;

public class QQToast {
    private final Context context;
    private final CharSequence text;
    private final int duration;

    private QQToast(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    // duration as Toast's: 0 short, 1 long.
    public static QQToast makeText(Context context, CharSequence text, int duration) {
        return new QQToast(context, text, duration);
    }

    // offsetY is the host's title bar height, which its toast sat below; Toast places text itself.
    public Toast create(int offsetY) {
        return Toast.makeText(context, text, duration);
    }
}
