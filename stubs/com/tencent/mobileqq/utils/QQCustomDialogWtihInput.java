// Stand-in for the host app's QQCustomDialogWtihInput: a plain Dialog with a title, a message, the
// input layout the caller sets (its first EditText is the input) and negative/positive buttons,
// built in code.
package com.tencent.mobileqq.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QQCustomDialogWtihInput extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout inputFrame;
    private final Button negativeButton;
    private final Button positiveButton;

    public QQCustomDialogWtihInput(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setVisibility(View.GONE);
        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        inputFrame = new FrameLayout(context);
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
        root.addView(inputFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(buttons);
        super.setContentView(root);
    }

    // The layout holding the input goes between the message and the buttons.
    @Override
    public void setContentView(int layoutResID) {
        inputFrame.removeAllViews();
        getLayoutInflater().inflate(layoutResID, inputFrame, true);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    public void setTextWatcher(TextWatcher watcher) {
        EditText input = findInput(inputFrame);
        if (input != null && watcher != null) {
            input.addTextChangedListener(watcher);
        }
    }

    public void setInputText(String text) {
        EditText input = findInput(inputFrame);
        if (input != null) {
            input.setText(text);
        }
    }

    // The input's text, "" when there is no input.
    public String getInputValue() {
        EditText input = findInput(inputFrame);
        return input == null ? "" : input.getText().toString();
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        bindButton(positiveButton, textId, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        bindButton(negativeButton, textId, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    // The listener decides whether the dialog closes.
    private void bindButton(Button button, int textId, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(QQCustomDialogWtihInput.this, which);
                }
            }
        });
    }

    private static EditText findInput(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText input = findInput(group.getChildAt(i));
                if (input != null) {
                    return input;
                }
            }
        }
        return null;
    }
}
