// Stand-in for the host app's QQProgressDialog: a plain Dialog with a spinner and a tips text.
package com.tencent.mobileqq.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class QQProgressDialog extends Dialog {
    private final TextView tipsView;

    // offsetY is the host's title bar height, which its dialog sat below; this one is centred.
    public QQProgressDialog(Context context, int offsetY) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        tipsView = new TextView(context);
        tipsView.setPadding(pad, 0, 0, 0);
        root.addView(tipsView);
        setContentView(root);
    }

    public void setTipsText(String text) {
        tipsView.setText(text);
    }

    public void setMessage(int textId) {
        tipsView.setText(textId);
    }
}
