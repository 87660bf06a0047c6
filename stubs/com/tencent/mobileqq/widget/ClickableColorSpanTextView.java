// Stand-in for the host app's ClickableColorSpanTextView: a TextView that reports a tap on one of
// its colour spans to its listener (the span under the touch, found with Android's text layout).
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ClickableColorSpanTextView extends StatableSpanTextView {
    public interface SpanClickListener {
        void onSpanClick(ClickableColorSpanTextView widget, StatableSpanTextView.StatableForegroundColorSpan span);
    }

    private SpanClickListener spanClickListener;

    public ClickableColorSpanTextView(Context context) {
        super(context);
    }

    public ClickableColorSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpanClickListener(SpanClickListener listener) {
        this.spanClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && spanClickListener != null && getText() instanceof Spanned) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            StatableForegroundColorSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, StatableForegroundColorSpan.class);
            if (spans.length > 0) {
                spanClickListener.onSpanClick(this, spans[0]);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
