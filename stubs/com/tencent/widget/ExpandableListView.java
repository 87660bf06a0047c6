// Stand-in for the host app's ExpandableListView: Android's ExpandableListView, with the host's
// group click listener (which names this class) handed on to Android's.
package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ExpandableListView extends android.widget.ExpandableListView {
    public interface OnGroupClickListener {
        boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id);
    }

    public ExpandableListView(Context context) {
        super(context);
    }

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGroupClickListener(final OnGroupClickListener listener) {
        if (listener == null) {
            super.setOnGroupClickListener(null);
            return;
        }
        super.setOnGroupClickListener(new android.widget.ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(android.widget.ExpandableListView parent, View v, int groupPosition, long id) {
                return listener.onGroupClick(ExpandableListView.this, v, groupPosition, id);
            }
        });
    }
}
