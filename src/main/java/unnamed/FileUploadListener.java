/*
 * Relays upload progress and completion to the web page by running onSendFileProgress and
 * onSendFileComplete with JSON built from the callback arguments.
 */
package unnamed;

import com.tencent.device.lightapp.webViewPlugin.MediaWebviewPlugin;
import com.tencent.device.qqwifi.task.HttpUpload;
import com.tencent.device.qqwifi.task.UploadTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadListener implements HttpUpload.UploadListener
{
    final MediaWebviewPlugin plugin;

    public FileUploadListener(MediaWebviewPlugin instance)
    {
        this.plugin = instance;
    }

    @Override
    public void onProgress(UploadTask task, long total, long current, int httpStatus)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("total", total);
            json.put("current", current);
            json.put("url", task.urlString);
            // The filepath field carries the task's sessionKey rather than a path, and no id field
            // is sent, unlike the save-file progress JSON.
            json.put("filepath", task.sessionKey);
            json.put("filename", task.fileName);
            json.put("err", httpStatus);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        String jsUrl = "javascript:onSendFileProgress(" + json.toString() + ");void(0)";
        this.plugin.loadJavascriptUrl(jsUrl);
    }

    @Override
    public void onTaskEnd(String content, String uuid)
    {
        JSONObject json = new JSONObject();
        try
        {
            // The uuid is sent under the url key, next to the content string.
            json.put("url", uuid);
            json.put("content", content);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        String jsUrl = "javascript:onSendFileComplete(" + json.toString() + ");void(0)";
        this.plugin.loadJavascriptUrl(jsUrl);
    }
}
