/*
 * Shows a single image in a dialog whose views are wired only when setContentView is called: that
 * call finds preview_pic, builds a gesture detector around CommentPreviewGestureListener and sets
 * a toast-style window animation. loadPreview then requests the image through URLDrawable with
 * loading and failure placeholders and attaches a PreviewDrawableListener. Touch events go
 * straight to the gesture detector, and the listener classes reach the view, the activity and a
 * quiet dismiss through the static accessors.
 */
package com.tencent.device.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

import com.tencent.device.R;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;

import unnamed.CommentPreviewGestureListener;
import unnamed.PreviewDrawableListener;

public class CommentPreviewDialog extends Dialog {
    private BasePluginActivity pluginActivity;
    private ImageView previewPic;
    private ImageView iconView;
    private GestureDetector gestureDetector;

    // Accessors used by the listener classes
    public static ImageView getPreviewPic(CommentPreviewDialog dialog) {
        return dialog.previewPic;
    }

    public static BasePluginActivity getPluginActivity(CommentPreviewDialog dialog) {
        return dialog.pluginActivity;
    }

    public static void dismissQuietly(CommentPreviewDialog dialog) {
        dialog.dismissIfShowing();
    }

    public CommentPreviewDialog(Context context) {
        super(context);
        // The activity supplies resources in loadPreview and the context for the GestureDetector;
        // with any other context it stays null.
        if (context instanceof BasePluginActivity) {
            pluginActivity = (BasePluginActivity) context;
        }
    }

    public CommentPreviewDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof BasePluginActivity) {
            pluginActivity = (BasePluginActivity) context;
        }
    }

    public CommentPreviewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        if (context instanceof BasePluginActivity) {
            pluginActivity = (BasePluginActivity) context;
        }
    }

    /**
     * Must run before loadPreview or any touch reaches the dialog, since previewPic and
     * gestureDetector are only assigned here; the layout has to contain preview_pic.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        previewPic = (ImageView) findViewById(R.id.preview_pic);
        gestureDetector = new GestureDetector(pluginActivity, new CommentPreviewGestureListener(this));
        Window window = getWindow();
        window.setWindowAnimations(android.R.style.Animation_Toast);
    }

    public void loadPreview(String imageUrl) {
        // The same options object is filled in, passed to getDrawable and also handed to the
        // listener.
        URLDrawable.URLDrawableOptions options = URLDrawable.URLDrawableOptions.obtain();
        options.mFailedDrawable = pluginActivity.getResources().getDrawable(2130842638);
        options.mLoadingDrawable = pluginActivity.getResources().getDrawable(R.drawable.qzone_picture_progress);
        // Requests the image at 640 by 320, the same bounds as CommentDialog.MAX_WIDTH and
        // MAX_HEIGHT.
        options.mRequestWidth = 640;
        options.mRequestHeight = 320;
        URLDrawable drawable = URLDrawable.getDrawable(imageUrl, options);
        drawable.setURLDrawableListener(new PreviewDrawableListener(this, imageUrl, options, drawable));
        previewPic.setImageDrawable(drawable);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returns what the detector reports as consumed; the Dialog's own touch handling is never
        // called.
        return gestureDetector.onTouchEvent(event);
    }

    private void dismissIfShowing() {
        try {
            // Checks isShowing first and swallows any exception from dismiss, so listener classes
            // can call dismissQuietly at any time.
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception localException) {
            // Do nothing
        }
    }
}
