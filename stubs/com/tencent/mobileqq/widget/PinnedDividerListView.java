// Stand-in for the host app's list view with pinned section dividers: a plain android.widget.ListView
// (the dividers are not pinned here).
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PinnedDividerListView extends ListView {
    public PinnedDividerListView(Context context) {
        super(context);
    }

    public PinnedDividerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
