// Stand-in for the host AV tinted drawable: hands on to Android's drawable tinting (the drawable
// with the colour state list as its tint).
package com.tencent.av.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public class TintStateDrawable extends InsetDrawable {
    TintStateDrawable(Drawable drawable) {
        super(drawable, 0);
    }

    public static TintStateDrawable create(Resources res, int drawableId, int colorStateListId) {
        TintStateDrawable drawable = new TintStateDrawable(res.getDrawable(drawableId).mutate());
        drawable.setTintList(res.getColorStateList(colorStateListId));
        return drawable;
    }
}
