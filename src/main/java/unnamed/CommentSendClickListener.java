/*
 * Handles the send button. With no text and no picture, it posts a toast task. Otherwise it packs
 * the edit text and, if captured, the screenshot into a Bundle, sets the Bundle as the view's tag
 * and forwards the click to the dialog's listener. If no listener is set, the click does nothing.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.device.widget.CommentDialog;

public class CommentSendClickListener implements View.OnClickListener {
	final CommentDialog dialog;
	public CommentSendClickListener(CommentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(dialog.getComment()) && !CommentDialog.isCaptured(dialog)) {
			v.post(new EmptyCommentToastTask(this));
		}else if (CommentDialog.getClickListener(dialog) != null) {
			Bundle data;
			data = new Bundle();
			if (CommentDialog.isCaptured(dialog)) {
				data.putParcelable("bitmap", CommentDialog.getScreenshot(dialog));
			}
			data.putString("text", CommentDialog.getCommentEdit(dialog).getText().toString());
			v.setTag(data);
			CommentDialog.getClickListener(dialog).onClick(v);
		}
	}

}
