/*
 * Posted after a successful download, this sets the preview image from URLDrawable.getDrawable
 * with the listener's URL and options. It then logs the size of the drawable the listener was
 * built with.
 */
package unnamed;

import com.tencent.device.widget.CommentPreviewDialog;
import com.tencent.image.URLDrawable;
import com.tencent.qphone.base.util.QLog;

class PreviewSetDrawableTask
  implements Runnable
{
  final PreviewDrawableListener listener;

  PreviewSetDrawableTask(PreviewDrawableListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    CommentPreviewDialog.getPreviewPic(this.listener.dialog).setImageDrawable(URLDrawable.getDrawable(this.listener.url, this.listener.options));
    if (QLog.isColorLevel())
      QLog.d("preview", 2, "width=" + this.listener.drawable.getIntrinsicWidth() + ", height=" + this.listener.drawable.getIntrinsicHeight());
  }
}
