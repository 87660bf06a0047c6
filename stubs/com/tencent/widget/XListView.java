// Stand-in for the host app's XListView: Android's ListView; the content background is the view's
// background, a footer is a footer view, and the pull-down header view is kept but not shown.
package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class XListView extends ListView {
    private View overScrollHeader;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void addFooter(View footer) {
        addFooterView(footer);
    }

    public void setOverScrollHeader(View header) {
        this.overScrollHeader = header;
    }
}
