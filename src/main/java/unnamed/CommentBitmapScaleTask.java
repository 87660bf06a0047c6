/*
 * Decodes the image at path into the dialog's screenshot and shrinks it to exactly 640x320 when it
 * is larger in both dimensions. When the result is not null, it posts a CommentPictureUpdateTask
 * to the capture view to display it.
 */
package unnamed;

import android.graphics.Bitmap;

import com.tencent.device.widget.CommentDialog;
import com.tencent.mobileqq.util.BitmapManager;
import com.tencent.qphone.base.util.QLog;

public class CommentBitmapScaleTask implements Runnable {
	final CommentDialog dialog;
	final String path;
	public CommentBitmapScaleTask(CommentDialog dialog,String path) {
		this.dialog = dialog;
		this.path = path;
	}

	@Override
	public void run() {
			CommentDialog.setScreenshot(dialog, BitmapManager.decodeBitmap(path, 640, 320));
	    	if (CommentDialog.getScreenshot(dialog) != null) {
	    		// Both sides must exceed the bound. For example, a 1280x300 result keeps its size,
	    		// while a 1280x720 result is scaled to 640x320, which changes its aspect ratio.
	    		if (CommentDialog.getScreenshot(dialog).getWidth() > 640 && CommentDialog.getScreenshot(dialog).getHeight() > 320) {
					CommentDialog.setScreenshot(dialog, Bitmap.createScaledBitmap(CommentDialog.getScreenshot(dialog), 640, 320, false));
	    		}
	    		if (QLog.isColorLevel()) {
					QLog.d("CommentScale", 2, "scale bitmap width=" + CommentDialog.getScreenshot(dialog).getWidth()
	    					+ ", height=" + CommentDialog.getScreenshot(dialog).getHeight());
	    		}
	    		// View.post runs the update on the view's UI thread.
	    		CommentDialog.getCapturePic(dialog).post( new CommentPictureUpdateTask(this));
	    	}
	}
	
}
