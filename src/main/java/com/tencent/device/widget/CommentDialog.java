/*
 * Builds a comment dialog that pairs a text box with a screenshot area, but only when it is
 * created from a BasePluginActivity; with any other context no layout is set and every view field
 * stays null. Construction inflates the layout and attaches three listener objects, each built
 * with this dialog, which reach its private fields through the static accessors. loadCapture
 * either hands an existing image file to CommentBitmapScaleTask or shows an error status in the
 * capture area. getComment reads the typed text, and dismiss also releases leak-tracked
 * references.
 */
package com.tencent.device.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.mfsdk.LeakInspector.ActivityLeakSolution;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;

import java.io.File;

import unnamed.CommentBitmapScaleTask;
import unnamed.CommentDialogDismissListener;
import unnamed.CommentPictureToggleListener;
import unnamed.CommentSendClickListener;

public class CommentDialog extends Dialog {
    /**
     * Size bounds matching the 640 by 320 that CommentPreviewDialog.loadPreview requests.
     */
    public static final int MAX_HEIGHT = 320;
    public static final int MAX_WIDTH = 640;
    /**
     * Stored by setClickListener and handed out by getClickListener; nothing in this class calls
     * it.
     */
    private View.OnClickListener clickListener;
    private EditText commentEdit;
    /**
     * Only changed through setCaptured; initViews leaves it false.
     */
    private boolean captured;
    private ImageView captureCheck;
    private ImageView capturePic;
    private FrameLayout captureBg;
    private TextView captureStatus;
    private BasePluginActivity pluginActivity;
    /**
     * Read and written only through getScreenshot and setScreenshot, so the task and listener
     * classes share it through the dialog.
     */
    private Bitmap screenshot;
    //对话框的左键和右键
    private TextView leftBtn;
    private TextView rightBtn;
    //对话框背景
    LinearLayout dialogBg;

    // Accessors used by the listener and task classes
    public static Bitmap getScreenshot(CommentDialog dialog) {
        return dialog.screenshot;
    }

    /**
     * Returns the value just stored, so a caller can assign it and use it in one expression;
     * setCaptured follows the same pattern.
     */
    public static Bitmap setScreenshot(CommentDialog dialog, Bitmap screenshot) {
        dialog.screenshot = screenshot;
        return screenshot;
    }

    public static View.OnClickListener getClickListener(CommentDialog dialog) {
        return dialog.clickListener;
    }

    public static EditText getCommentEdit(CommentDialog dialog) {
        return dialog.commentEdit;
    }

    public static ImageView getCaptureCheck(CommentDialog dialog) {
        return dialog.captureCheck;
    }

    public static TextView getCaptureStatus(CommentDialog dialog) {
        return dialog.captureStatus;
    }

    public static boolean isCaptured(CommentDialog dialog) {
        return dialog.captured;
    }

    public static boolean setCaptured(CommentDialog dialog, boolean captured) {
        dialog.captured = captured;
        return captured;
    }

    public static ImageView getCapturePic(CommentDialog dialog) {
        return dialog.capturePic;
    }

    public CommentDialog(Context context) {
        super(context);
        // pluginActivity must be set before initViews runs, because initViews does nothing while
        // it is null; the other two constructors repeat the same check in the same order.
        if (context instanceof BasePluginActivity) {
            pluginActivity = (BasePluginActivity) context;
        }
        initViews();
    }

    public CommentDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof BasePluginActivity) {
            pluginActivity = (BasePluginActivity) context;
        }
        initViews();
    }

    public CommentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        if (context instanceof BasePluginActivity) {
            pluginActivity = (BasePluginActivity) context;
        }
        initViews();
    }

    private void initViews() {
        if (pluginActivity != null) {
            setContentView(R.layout.device_comment);
            // The attributes are read, changed and written back, since the new width only applies
            // through setAttributes; the dialog spans the full screen width and is centered.
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            dialogBg = (LinearLayout) this.findViewById(R.id.comment_dialog_bg);
            capturePic = (ImageView) findViewById(R.id.capture_pic);
            captureBg = (FrameLayout) findViewById(R.id.capture_bg);
            captureCheck = (ImageView) findViewById(R.id.capture_check);
            captureStatus = (TextView) findViewById(R.id.capture_status);
            commentEdit = (EditText) findViewById(R.id.comment_edit);
            leftBtn = (TextView) findViewById(R.id.dialogLeftBtn);
            rightBtn = (TextView) findViewById(R.id.dialogRightBtn);
            dialogBg.setBackgroundResource(2130838106);
            leftBtn.setBackgroundResource(2130838171);
            rightBtn.setBackgroundResource(2130838173);
            // Each listener receives this dialog rather than the views, so it works through the
            // static accessors.
            leftBtn.setOnClickListener(new CommentDialogDismissListener(this));
            rightBtn.setOnClickListener(new CommentSendClickListener(this));
            captureCheck.setOnClickListener(new CommentPictureToggleListener(this));
            // Caps the comment at 150 characters, typed or pasted.
            commentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
            // Taps outside the window do not close it; the buttons or the back key are left.
            setCanceledOnTouchOutside(false);
        }
    }

    public void show() {
        super.show();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void loadCapture(String url) {
        // All three checks must pass: the image view exists, the path is non-empty and the file is
        // on disk; a null or empty url, or a path to a deleted file, takes the else branch.
        if (this.capturePic != null && !TextUtils.isEmpty(url) && new File(url).exists()) {
            // The task gets both the dialog and the path, and is handed to
            // ThreadManager.executeOnSubThread instead of being run inline, so loadCapture returns
            // before any bitmap work is done.
            CommentBitmapScaleTask task = new CommentBitmapScaleTask(this, url);
            ThreadManager.executeOnSubThread(task);
        } else {
            // Failure state: a white background and an error message with icon_error to its left.
            captureBg.setBackgroundColor(Color.WHITE);
            captureStatus.setText("没有抓取到截图\n只能发纯文字了");
            captureStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_error, 0, 0, 0);
        }
    }

    public String getComment() {
        // Reads the live EditText content, at most 150 characters because of the filter set in
        // initViews.
        return this.commentEdit.getText().toString();
    }

    public void dismiss() {
        // Any exception from the base dismiss is swallowed, so callers can close the dialog
        // without guarding the call.
        try {
            super.dismiss();
        } catch (Exception localException) {
            // Do nothing
        } finally {
            // Runs in finally, so references are released whether or not the base dismiss threw.
            ActivityLeakSolution.releaseReferences(this);
        }
    }
}
