/*
 * A FrameLayout that adds no behaviour of its own: the one- and two-argument constructors both
 * chain to the three-argument one, which hands everything to FrameLayout.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SubContainerLayout extends FrameLayout {

    /**
     * 构造器
     * @param paramContext 
     */
    public SubContainerLayout(Context paramContext) {
    
        // Passing null means the view is built without XML attributes.
        this(paramContext, null);
    }

    /**
     * 构造器
     * @param paramContext 
     * @param paramAttributeSet
     */
    public SubContainerLayout(Context paramContext, AttributeSet paramAttributeSet) {
    
        // A default style attribute of 0 means no theme style is applied.
        this(paramContext, paramAttributeSet, 0);
    }

    /**
     * 构造器
     * @param paramContext 
     * @param paramAttributeSet 
     * @param paramInt 
     */
    public SubContainerLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    
        super(paramContext, paramAttributeSet, paramInt);
    }
}
