/*
 * Runnable that opens a full-screen preview dialog without a title bar on the plugin's activity
 * and loads url into it. It does nothing when the activity is gone or finishing.
 */
package unnamed;

import com.tencent.device.R;
import com.tencent.device.lightapp.webViewPlugin.VideoActivityWebViewPlugin;
import com.tencent.device.widget.CommentPreviewDialog;

/**
 * Page call showBigPic: shows the picture at url full screen; a tap closes it.
 */
public class ShowBigPicTask implements Runnable
{
  final VideoActivityWebViewPlugin plugin;
  final String url;

  public ShowBigPicTask(VideoActivityWebViewPlugin plugin, String url)
  {
    this.plugin = plugin;
    this.url = url;
  }

  @Override
  public void run()
  {
    // Showing a dialog on a missing or finishing activity can fail with a window error, so this
    // check comes first.
    if (this.plugin.activity == null || this.plugin.activity.isFinishing())
      return;
    CommentPreviewDialog dialog = new CommentPreviewDialog(this.plugin.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    dialog.setContentView(R.layout.device_comment_preview);
    dialog.loadPreview(this.url);
    dialog.show();
  }
}
