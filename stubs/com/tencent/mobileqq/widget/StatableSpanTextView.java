// Stand-in for the host app's StatableSpanTextView: a plain TextView; its colour span is Android's
// ForegroundColorSpan.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class StatableSpanTextView extends TextView {
    public StatableSpanTextView(Context context) {
        super(context);
    }

    public StatableSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class StatableForegroundColorSpan extends ForegroundColorSpan {
        public StatableForegroundColorSpan(int color) {
            super(color);
        }
    }
}
