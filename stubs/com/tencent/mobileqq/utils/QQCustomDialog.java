// Stand-in for the host app's QQCustomDialog: a plain Dialog with a title, a message and
// negative/positive buttons, built in code.
package com.tencent.mobileqq.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QQCustomDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;
    // Title, message, (room for a subclass's views,) buttons.
    protected final LinearLayout root;

    public QQCustomDialog(Context context) {
        this(context, 0);
    }

    protected QQCustomDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setVisibility(View.GONE);
        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(negativeButton, half);
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(half));
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    // The host's chainable form (a null title hides the title line).
    public QQCustomDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public QQCustomDialog setPositiveButtonContentDescription(String description) {
        positiveButton.setContentDescription(description);
        return this;
    }

    public QQCustomDialog setNegativeButtonContentDescription(String description) {
        negativeButton.setContentDescription(description);
        return this;
    }

    public QQCustomDialog setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public QQCustomDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        bindButton(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public QQCustomDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        bindButton(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    // The host's forms taking a string resource.
    public QQCustomDialog setMessage(int messageId) {
        return setMessage(getContext().getText(messageId));
    }

    public QQCustomDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(getContext().getText(textId), listener);
    }

    public QQCustomDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(getContext().getText(textId), listener);
    }

    // The listener decides whether the dialog closes.
    private void bindButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(QQCustomDialog.this, which);
                }
            }
        });
    }
}
