/*
 * Turns download callbacks for a web page's save-file request into calls of the page's JavaScript
 * function onSaveFileProgress. Both callbacks report the same JSON fields. A non-zero status first
 * deletes the partly written local file and drops the task from the HttpDownload singleton. In
 * onProgress, a zero status with current equal to total may notify the gallery and then drops the
 * task.
 */
package unnamed;

import com.tencent.device.lightapp.webViewPlugin.MediaWebviewPlugin;
import com.tencent.device.qqwifi.task.HttpDownload;
import com.tencent.device.qqwifi.task.HttpDownload$DownloadListener;
import com.tencent.device.qqwifi.task.HttpDownload$DownloadTask;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.open.base.LogUtility;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadProgressListener implements HttpDownload$DownloadListener
{
    final MediaWebviewPlugin plugin;

    public DownloadProgressListener(MediaWebviewPlugin instance)
    {
        this.plugin = instance;
    }

    @Override
    public void onProgress(HttpDownload$DownloadTask task, long total, long current, int httpStatus)
    {
        File local = null;
        // Status 0 means no error; only the final tick, where current equals total, finishes the
        // task, so intermediate ticks leave it registered.
        if (httpStatus == 0)
        {
            int iStatus;
            if (current == total)
            {
                iStatus = FileManagerUtil.getFileType(task.fileName);
                // FileManagerUtil file types 0 and 2 get a gallery notification for the saved
                // path; other types are only saved.
                if (iStatus == 0 || iStatus == 2)
                {
                    ImageUtil.notifyGallery(this.plugin.mRuntime.getActivity(), task.localPath);
                }
                HttpDownload.getInstance().removeTask(task.url);
            }
        }
        else
        {
            // On error the partial file is removed, so no truncated file stays in the save
            // location.
            local = new File(task.localPath);
            if (local.exists())
            {
                local.delete();
            }
            HttpDownload.getInstance().removeTask(task.url);
        }
        JSONObject json = new JSONObject();
        try
        {
            json.put("total", total);
            json.put("current", current);
            json.put("url", task.url);
            json.put("filepath", task.saveDir);
            json.put("filename", task.fileName);
            // id repeats the URL, so the page identifies each download by its URL.
            json.put("id", task.url);
            json.put("err", httpStatus);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        // Example: total 100, current 40 and status 0 run onSaveFileProgress in the web view with
        // a JSON object holding total 100, current 40 and err 0.
        String jsUrl = "javascript:onSaveFileProgress(" + json.toString() + ");void(0)";
        LogUtility.log(MediaWebviewPlugin.getLogTag(), "url: " + jsUrl);
        this.plugin.loadJavascriptUrl(jsUrl);
    }

    @Override
    public void onComplete(HttpDownload$DownloadTask task, long total, long current, int httpStatus)
    {
        // Only errors clean up here; a successful completion does not remove the task in this
        // method.
        if (httpStatus != 0)
        {
            File local = new File(task.localPath);
            if (local.exists())
            {
                local.delete();
            }
            HttpDownload.getInstance().removeTask(task.url);
        }

        JSONObject json = new JSONObject();
        try
        {
            json.put("total", total);
            json.put("current", current);
            json.put("url", task.url);
            json.put("filepath", task.saveDir);
            json.put("filename", task.fileName);
            json.put("id", task.url);
            json.put("err", httpStatus);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        String jsUrl = "javascript:onSaveFileProgress(" + json.toString() + ");void(0)";
        LogUtility.log(MediaWebviewPlugin.getLogTag(), "url: " + jsUrl);
        this.plugin.loadJavascriptUrl(jsUrl);
    }
}
