/*
 * Lets a caller trigger the save-image request by passing the raw parameter string to the
 * inherited handleJsRequest under "media" and "saveImage", with null for the first two arguments.
 */
package unnamed;

import com.tencent.device.lightapp.webViewPlugin.MediaWebviewPlugin;
import com.tencent.device.lightapp.webViewPlugin.MediaWebviewPlugin$GetPictureResultProcess;

public class SaveImageProcess extends MediaWebviewPlugin$GetPictureResultProcess
{
    final MediaWebviewPlugin plugin;

    public SaveImageProcess(MediaWebviewPlugin plugin)
    {
        super(plugin);
        this.plugin = plugin;
    }

    public void requestSaveImage(String param)
    {
        handleJsRequest(null, null, "media", "saveImage", new String[] { param });
    }
}
