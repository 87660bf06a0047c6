/*
 * Runnable posted by CommentSendClickListener that shows a fixed toast when the comment has
 * neither text nor a picture.
 */
package unnamed;

import com.tencent.open.base.ToastUtil;

class EmptyCommentToastTask implements Runnable{
	final CommentSendClickListener listener;

	EmptyCommentToastTask(CommentSendClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		ToastUtil.getInstance().showToast("评论不能为空");
	}
	
}
