// Stand-in for the host app's elastic horizontal scroll view: a HorizontalScrollView that scrolls
// only while it is allowed to move (setMove).
package com.tencent.biz.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ElasticHorScrView extends HorizontalScrollView {
    private boolean move = true;

    public ElasticHorScrView(Context context) {
        super(context);
    }

    public ElasticHorScrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMove(boolean move) {
        this.move = move;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return move && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return move ? super.onTouchEvent(ev) : false;
    }
}
