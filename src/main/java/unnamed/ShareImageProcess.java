/*
 * Treats a picture result as a share request. Instead of passing the result to the page, it copies
 * the chosen image to a fixed file and opens the forward screen with it. It then reports 1 or 0 to
 * the page.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.device.lightapp.webViewPlugin.MediaWebviewPlugin;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.forward.ForwardBaseOption;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.open.base.LogUtility;

import org.json.JSONObject;

public class ShareImageProcess extends SaveImageProcess
{
    final MediaWebviewPlugin plugin2;

    public ShareImageProcess(MediaWebviewPlugin plugin2)
    {
        super(plugin2);
        this.plugin2 = plugin2;
    }

    @Override
    public void callJs(String signature, String... params)
    {
        // The signature argument is used as the JavaScript function name that receives the result.
        boolean result = saveShareImage(signature, params);
        callJsResult(signature, result ? 1 : 0);
    }

    private void callJsResult(String callback, int code)
    {
        String jsUrl = "javascript:" + callback + "(" + code + ");" + "void(0)";
        plugin2.loadJavascriptUrl(jsUrl);
    }

    /**
     * params[0] must be JSON with retCode 0 and an imageID source path; anything else, including a
     * parse error or no params, yields false after logging.
     */
    private boolean saveShareImage(String callback, String... params)
    {
        boolean success = false;
        try
        {
            JSONObject json = new JSONObject(params[0]);
            if (json.getInt("retCode") == 0)
            {
                String imageId = json.getString("imageID");
                // The name is fixed, so each share overwrites the previous copy.
                String filePath = AppConstants.IMAGE_SAVE_DIR + "device_qr_share.png";
                FileUtils.copyFile(imageId, filePath);
                forwardImage(filePath);
                success = true;
            }
        }
        catch(Exception e)
        {
            LogUtility.log(MediaWebviewPlugin.getLogTag(), "getPicture, Exception >>>", e);
        }
        return success;
    }

    /**
     * The same path fills all four forward keys; with no activity the forward is skipped, yet
     * saveShareImage still reports success.
     */
    private void forwardImage(String filePath)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("forward_type", 1);
        bundle.putString("forward_filepath", filePath);
        bundle.putString("forward_thumb", filePath);
        bundle.putString("forward_urldrawable_big_url", filePath);
        bundle.putString("forward_extra", filePath);
        bundle.putBoolean("key_flag_from_plugin", true);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        if(plugin2.activity != null)
        {
            ForwardBaseOption.startForward(plugin2.activity.getOutActivity(), intent, 21);
        }
    }
}
