/*
 * Click listener that closes the comment dialog, and does nothing if the dialog is already hidden.
 */
package unnamed;

import android.view.View;

import com.tencent.device.widget.CommentDialog;

public class CommentDialogDismissListener implements View.OnClickListener {
	final CommentDialog dialog;
	public CommentDialogDismissListener(CommentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
