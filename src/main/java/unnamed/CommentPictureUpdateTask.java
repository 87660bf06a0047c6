/*
 * Displays the screenshot once scaling has finished. It hides the capture status view, marks the
 * picture as captured, shows the check view in its on state and sets the bitmap on the capture
 * image.
 */
package unnamed;

import android.view.View;

import com.tencent.device.R;
import com.tencent.device.widget.CommentDialog;

class CommentPictureUpdateTask implements Runnable {
	final CommentBitmapScaleTask task;

	CommentPictureUpdateTask(CommentBitmapScaleTask task){
		this.task = task;
	}
	@Override
	public void run() {
		if (CommentDialog.getScreenshot(task.dialog) != null) {
			CommentDialog.getCaptureStatus(task.dialog).setVisibility(View.GONE);
			CommentDialog.setCaptured(task.dialog, true);
			CommentDialog.getCaptureCheck(task.dialog).setVisibility(View.VISIBLE);
			CommentDialog.getCaptureCheck(task.dialog).setBackgroundResource(R.drawable.comment_pic_on);
			CommentDialog.getCapturePic(task.dialog).setImageBitmap(CommentDialog.getScreenshot(task.dialog));
		}
	}

}
