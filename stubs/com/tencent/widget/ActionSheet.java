// Stand-in for the host app's ActionSheet: a Dialog at the bottom of the screen, built in code, with
// an optional title, buttons in the order added (each a RelativeLayout whose id is its index, with
// its text in a TextView of the host's item-text id), radio buttons, a cancel button (the next
// index), or a content view of the caller's. A plain or cancel button's click goes to the
// OnButtonClickListener, a radio button's to the OnItemListener, each with the button's index.
package com.tencent.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActionSheet extends Dialog {
    // The host's id of an item's text view.
    public static final int ITEM_TEXT_ID = 0x7f090273;

    public interface OnButtonClickListener {
        void OnClick(View view, int which);
    }

    public interface OnItemListener {
        void onItemSelected(View view, int which);
    }

    private final LinearLayout root;
    private final TextView titleView;
    private final LinearLayout buttons;
    private int count;
    private OnButtonClickListener buttonListener;
    private OnItemListener itemListener;

    protected ActionSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static ActionSheet create(Context context) {
        return new ActionSheet(context);
    }

    public void setMainTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void addButton(CharSequence text) {
        addButton(text, 0);
    }

    // style is the host's button look (1 plain, 3 highlighted); both look plain here.
    public void addButton(CharSequence text, int style) {
        final RelativeLayout item = newItem(text);
        final int which = count++;
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.OnClick(item, which);
                }
            }
        });
        buttons.addView(item);
    }

    public void addRadioButton(CharSequence text, boolean checked) {
        final int which = count++;
        final RadioButton radio = new RadioButton(getContext());
        radio.setId(which);
        radio.setText(text);
        radio.setChecked(checked);
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemSelected(radio, which);
                }
            }
        });
        buttons.addView(radio);
    }

    public void addCancelButton(CharSequence text) {
        addButton(text, 0);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonListener = listener;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.itemListener = listener;
    }

    // The caller's own content in place of the buttons.
    public void setActionContentView(View view, ViewGroup.LayoutParams params) {
        buttons.removeAllViews();
        count = 0;
        if (params == null) {
            buttons.addView(view);
        } else {
            buttons.addView(view, params);
        }
    }

    public void dismissSheet() {
        dismiss();
    }

    private RelativeLayout newItem(CharSequence text) {
        RelativeLayout item = new RelativeLayout(getContext());
        item.setId(count);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        TextView label = new TextView(getContext());
        label.setId(ITEM_TEXT_ID);
        label.setText(text);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        item.addView(label, lp);
        return item;
    }
}
