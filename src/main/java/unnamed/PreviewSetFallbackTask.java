/*
 * Posted when the download fails; sets the preview image to a drawable looked up by resource id in
 * the dialog's plugin activity resources.
 */
package unnamed;

import com.tencent.device.widget.CommentPreviewDialog;

class PreviewSetFallbackTask
  implements Runnable
{
  final PreviewDrawableListener listener;

  PreviewSetFallbackTask(PreviewDrawableListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    CommentPreviewDialog.getPreviewPic(this.listener.dialog).setImageDrawable(CommentPreviewDialog.getPluginActivity(this.listener.dialog).getResources().getDrawable(2130842638));
  }
}
