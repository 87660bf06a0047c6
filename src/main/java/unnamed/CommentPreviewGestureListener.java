/*
 * Gesture listener that closes the preview dialog through dismissQuietly on either a double tap or
 * a confirmed single tap. It returns true so each gesture counts as handled.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.device.widget.CommentPreviewDialog;

public class CommentPreviewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final CommentPreviewDialog dialog;
	public CommentPreviewGestureListener(CommentPreviewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
    	CommentPreviewDialog.dismissQuietly(dialog);
        return true;
    }
	@Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
		CommentPreviewDialog.dismissQuietly(dialog);
        return true;
    }

 }
