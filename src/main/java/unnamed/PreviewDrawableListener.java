/*
 * Receives download callbacks for the image in a comment preview dialog. Cancel and progress only
 * log; failure and success each post a task through the preview image view, so its drawable is
 * replaced on that view's thread.
 */
package unnamed;

import com.tencent.device.widget.CommentPreviewDialog;
import com.tencent.image.URLDrawable;
import com.tencent.qphone.base.util.QLog;

public class PreviewDrawableListener implements URLDrawable.URLDrawableListener
{
  final CommentPreviewDialog dialog;
  final String url;
  final URLDrawable.URLDrawableOptions options;
  final URLDrawable drawable;

  public PreviewDrawableListener(CommentPreviewDialog dialog, String paramString, URLDrawable.URLDrawableOptions paramURLDrawableOptions, URLDrawable paramURLDrawable)
  {
    this.dialog = dialog;
    this.url = paramString;
    this.options = paramURLDrawableOptions;
    this.drawable = paramURLDrawable;
  }

  public void onLoadCanceled(URLDrawable paramURLDrawable)
  {
    if (QLog.isColorLevel())
      QLog.d("urldrawable", 2, "download cancle");
  }

  public void onLoadFialed(URLDrawable paramURLDrawable, Throwable paramThrowable)
  {
    if (QLog.isColorLevel())
      QLog.d("urldrawable", 2, "download failed=" + paramThrowable.getMessage());
    // On failure the preview falls back to a resource drawable instead of the downloaded one.
    CommentPreviewDialog.getPreviewPic(this.dialog).post(new PreviewSetFallbackTask(this));
  }

  public void onLoadProgressed(URLDrawable paramURLDrawable, int paramInt)
  {
    if (QLog.isColorLevel())
      QLog.d("urldrawable", 2, "download progress=" + paramInt);
  }

  public void onLoadSuccessed(URLDrawable paramURLDrawable)
  {
    if (QLog.isColorLevel())
      QLog.d("urldrawable", 2, "download success");
    // On success the image is fetched again by URL and options rather than taken from this
    // callback's argument.
    CommentPreviewDialog.getPreviewPic(this.dialog).post(new PreviewSetDrawableTask(this));
  }
}
