/*
 * Recolors views by giving their drawables a lighting filter: tintTextView also sets the text
 * color, tintImageView covers both background and image, and each puts back only a non-null result
 * from tintDrawable.
 */
package com.tencent.device.utils;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

public class ColorUtils {

  
    
    public static void tintTextView(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
            
            Drawable drawable = tintDrawable(textView.getBackground(), color);
            if (drawable != null) {
                textView.setBackgroundDrawable(drawable);
            }
        }
    }

    public static void tintImageView(ImageView imageView, int color) {
        if (imageView != null) {
            Drawable drawable = tintDrawable(imageView.getBackground(), color);
            if (drawable != null) {
                imageView.setBackgroundDrawable(drawable);
            }
            
            Drawable drawable2 = tintDrawable(imageView.getDrawable(), color);
            if (drawable2 != null) {
                imageView.setImageDrawable(drawable2);
            }
        }
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // A multiplier of 0 drops each pixel's own RGB and adds the color's RGB, so every
            // pixel takes that color and keeps its alpha; the drawable is changed in place and
            // returned, and null comes back as null.
            drawable.setColorFilter(new LightingColorFilter(0x0, color));
        } else {
            drawable = null;
        }

        return drawable;
    }

}
