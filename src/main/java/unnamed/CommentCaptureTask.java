package unnamed;

import com.tencent.device.av.DeviceGLRootView;
import com.tencent.device.av.VideoActivity;
import com.tencent.device.lightapp.webViewPlugin.VideoActivityWebViewPlugin;
import com.tencent.device.widget.CommentDialog;

import org.json.JSONObject;

/**
 * Page call commentCapture: opens the comment dialog over the video screen and asks the video view
 * for a screenshot under a new name. The saved screenshot comes back as SmartDevice_Comment_Capture
 * with its path, which the plugin hands to the dialog; without a video view the dialog says there
 * is no screenshot. Send goes to the page's "callback" (from the call's JSON arguments).
 */
public class CommentCaptureTask implements Runnable
{
  final VideoActivityWebViewPlugin plugin;
  final String args;

  public CommentCaptureTask(VideoActivityWebViewPlugin plugin, String args)
  {
    this.plugin = plugin;
    this.args = args;
  }

  @Override
  public void run()
  {
    // The task can run after the screen began closing. Nothing opens over a finishing screen, and
    // the cast below needs a VideoActivity.
    if (!(this.plugin.activity instanceof VideoActivity) || this.plugin.activity.isFinishing())
      return;
    VideoActivity activity = (VideoActivity)this.plugin.activity;
    String callback = null;
    try
    {
      // A missing "callback" key gives null through the default, the same as malformed args.
      callback = new JSONObject(this.args).optString("callback", null);
    }
    catch (Exception e)
    {
      // no callback: the comment has nowhere to go but the dialog still shows
    }
    CommentDialog dialog = new CommentDialog(activity);
    dialog.setClickListener(new CommentSubmitListener(this.plugin, dialog, callback));
    // The dialog and the capture name are stored on the plugin before the capture is requested, so
    // the answer can find both.
    VideoActivityWebViewPlugin.setCommentDialog(this.plugin, dialog);
    // The millisecond time makes each capture name new, as in "comment_" followed by the current
    // time.
    String name = "comment_" + System.currentTimeMillis();
    VideoActivityWebViewPlugin.setCapturePath(this.plugin, name);
    DeviceGLRootView videoView = VideoActivity.getVideoLayout(activity);
    if (videoView != null)
      videoView.requestCommentCapture(name);
    else
      dialog.loadCapture(null);
    dialog.show();
  }
}
