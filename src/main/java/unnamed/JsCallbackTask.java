/*
 * Captures a view image for a web page request and returns it to the page's named callback as a
 * base64 data URI.
 */
package unnamed;

import com.tencent.device.lightapp.webViewPlugin.MediaWebviewPlugin;

import org.json.JSONObject;

public class JsCallbackTask implements Runnable
{
    final String jsonParams;

    final MediaWebviewPlugin plugin;

    public JsCallbackTask(MediaWebviewPlugin plugin, String param)
    {
        this.plugin = plugin;
        this.jsonParams = param;
    }

    @Override
    public void run()
    {
        String callback = null;
        try
        {
            callback = new JSONObject(jsonParams).getString("callback");
        }
        catch(Exception e)
        {
            callback = null;
        }

        // Without a usable callback name (bad JSON or a missing key) nothing is captured or sent.
        if(callback != null)
        {
            MediaWebviewPlugin.setBitmap(plugin, MediaWebviewPlugin.captureViewOf(plugin, jsonParams));
            String base64 = MediaWebviewPlugin.toBase64DataUri(MediaWebviewPlugin.getBitmap(plugin));
            String url;
            // The callback gets status 1 and an empty string when conversion yields null;
            // otherwise it gets status 0 and the data URI.
            if (base64 == null)
            {
                url = "javascript:" + callback + "(1,\"\");void(0)";
                plugin.loadJavascriptUrl(url);
            }
            else
            {
                url = "javascript:" + callback + "(0,\"" + base64 + "\");void(0)";
                plugin.loadJavascriptUrl(url);
            }
        }
    }
}
