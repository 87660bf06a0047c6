// Stand-in for the host AV subtitle (zimu) view: a View that draws nothing, with its subtitle type.
package com.tencent.av.ui.funchat.zimu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ZimuView extends View {
    private String type = "";

    public ZimuView(Context context) {
        super(context);
    }

    public ZimuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getType() {
        return type;
    }
}
