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

    public static QQToast makeText(Context context, int resId, int duration) {
        return new QQToast(context, context.getText(resId), duration);
    }

    // offsetY: the toast's distance from the top; Toast places text itself.
    public Toast showWithOffset(int offsetY) {
        return show();
    }

    public Toast show() {
        Toast toast = create(0);
        toast.show();
        return toast;
    }

    // offsetY as in create.
    public Toast show(int offsetY) {
        Toast toast = create(offsetY);
        toast.show();
        return toast;
    }

    // The host's reusable toast: a message and an icon type are set, then it is shown below the
    // given offset. The icon is the host's own (0 none); Toast shows the text only.
    private CharSequence message;
    private int iconType;

    public QQToast(Context context) {
        this(context, null, 0);
    }

    public void setToastMsg(CharSequence message) {
        this.message = message;
    }

    public void setToastIcon(int iconType) {
        this.iconType = iconType;
    }

    public Toast showWithYOffset(int offsetY) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
