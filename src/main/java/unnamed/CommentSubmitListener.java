package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.tencent.device.lightapp.webViewPlugin.VideoActivityWebViewPlugin;
import com.tencent.device.widget.CommentDialog;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * Send of the comment dialog (the view's tag holds the Bundle with "text" and, when the screenshot
 * is attached, "bitmap"): calls the page's callback with {"text": ..., "image": base64 JPEG of the
 * screenshot, only when attached} and closes the dialog.
 */
class CommentSubmitListener implements View.OnClickListener
{
  final VideoActivityWebViewPlugin plugin;
  final CommentDialog dialog;
  final String callback;

  CommentSubmitListener(VideoActivityWebViewPlugin plugin, CommentDialog dialog, String callback)
  {
    this.plugin = plugin;
    this.dialog = dialog;
    this.callback = callback;
  }

  @Override
  public void onClick(View view)
  {
    Bundle data = (Bundle)view.getTag();
    // Without a callback or tag data nothing is sent, but the dialog still closes below.
    if (!TextUtils.isEmpty(this.callback) && data != null)
    {
      try
      {
        JSONObject comment = new JSONObject();
        comment.put("text", data.getString("text"));
        // A missing "bitmap" gives null, and the JSON then has no "image" key.
        Bitmap bitmap = (Bitmap)data.getParcelable("bitmap");
        if (bitmap != null)
        {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          // JPEG at quality 80. NO_WRAP keeps the Base64 text free of line breaks.
          bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
          comment.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        }
        this.plugin.callJs(this.callback, comment.toString());
      }
      catch (Exception e)
      {
        // A failed send is only logged. The dismiss below still runs.
        e.printStackTrace();
      }
    }
    this.dialog.dismiss();
  }
}
