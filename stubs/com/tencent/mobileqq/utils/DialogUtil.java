// Stand-in for the host app's DialogUtil: makes a plain QQCustomDialog.
package com.tencent.mobileqq.utils;

import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    // dialogType is the host's dialog style number; the plain dialog has one style.
    public static QQCustomDialog createCustomDialog(Context context, int dialogType) {
        return new QQCustomDialog(context);
    }

    // A dialog with a title, a message and the confirm (positive) and cancel (negative) buttons.
    public static QQCustomDialog createCustomDialog(Context context, int dialogType, String title, String message,
            DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        QQCustomDialog dialog = new QQCustomDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(context.getText(android.R.string.ok), confirmListener);
        dialog.setNegativeButton(context.getText(android.R.string.cancel), cancelListener);
        return dialog;
    }
}
