// Stand-in for the host app's QQCustomDialogWtihInput: the plain QQCustomDialog stand-in with the
// input layout the caller sets (its first EditText is the input) between the message and the buttons.
package com.tencent.mobileqq.utils;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class QQCustomDialogWtihInput extends QQCustomDialog {
    private final FrameLayout inputFrame;

    public QQCustomDialogWtihInput(Context context, int theme) {
        super(context, theme);
        inputFrame = new FrameLayout(context);
        root.addView(inputFrame, root.getChildCount() - 1,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // The layout holding the input goes between the message and the buttons.
    @Override
    public void setContentView(int layoutResID) {
        inputFrame.removeAllViews();
        getLayoutInflater().inflate(layoutResID, inputFrame, true);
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
