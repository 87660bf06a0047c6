/*
 * Lets a caller trigger the local-image request by passing the raw parameter string to the
 * inherited handleJsRequest under "media" and "getLocalImage", with null for the first two
 * arguments.
 */
package unnamed;

import com.tencent.device.lightapp.webViewPlugin.MediaWebviewPlugin;
import com.tencent.device.lightapp.webViewPlugin.MediaWebviewPlugin$GetPictureResultProcess;

public class LocalImageProcess extends MediaWebviewPlugin$GetPictureResultProcess
{
    final MediaWebviewPlugin plugin;

    public LocalImageProcess(MediaWebviewPlugin plugin)
    {
        super(plugin);
        this.plugin = plugin;
    }

    public void requestLocalImage(String param)
    {
        handleJsRequest(null, null, "media", "getLocalImage", new String[] { param });
    }
}
