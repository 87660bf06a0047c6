// Stand-in for the host app's XExpandableListView: the ExpandableListView stand-in; the content
// background is the view's background.
package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;

public class XExpandableListView extends ExpandableListView {
    public XExpandableListView(Context context) {
        super(context);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentBackground(int resId) {
        setBackgroundResource(resId);
    }

    public boolean expandGroupAt(int groupPosition) {
        return expandGroup(groupPosition);
    }
}
