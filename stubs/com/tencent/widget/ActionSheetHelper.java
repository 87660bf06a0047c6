// Stand-in for the host app's ActionSheet factory: a new, empty ActionSheet (with the given content
// view when there is one).
package com.tencent.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class ActionSheetHelper {
    public static Dialog createDialog(Context context, View content) {
        ActionSheet sheet = ActionSheet.create(context);
        if (content != null) {
            sheet.setActionContentView(content, null);
        }
        return sheet;
    }
}
