/*
 * Click listener that flips the dialog's captured flag. It swaps the clicked view's background
 * between the on and off drawables to match the new state.
 */
package unnamed;

import android.view.View;

import com.tencent.device.R;
import com.tencent.device.widget.CommentDialog;

public class CommentPictureToggleListener implements View.OnClickListener {
	final CommentDialog dialog;
	public CommentPictureToggleListener(CommentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
    	if (CommentDialog.isCaptured(dialog)) {
    		v.setBackgroundResource(R.drawable.comment_pic_off);
    		CommentDialog.setCaptured(dialog, false);
    	}else {
    		v.setBackgroundResource(R.drawable.comment_pic_on);
    		CommentDialog.setCaptured(dialog, true);
    	}
	}

}
