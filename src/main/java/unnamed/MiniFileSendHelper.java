/*
 * Collects the per-file outcomes of a batch upload requested by a web page and reports them as
 * JSON to a JavaScript callback. handleUploadRequest parses the request and counts every entry. On
 * channel 1 it posts an ImageUploadTask for type 1 or uploads type 2 directly. Upload cookies are
 * mapped to file ids so getFileIdByCookie can match later results, and pendingFileIds keeps saved
 * image copies for deletePendingFile. reportResult serialises retCode, msg, successes, failures
 * and the count. Worker tasks write into these maps while the caller's thread reads them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.biz.common.util.HttpUtil;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.lightapp.webViewPlugin.MediaWebviewPlugin;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public class MiniFileSendHelper
{
    private final int channelImage;

    /**
     * Maps each upload cookie, as a decimal string, to the file id it was started for.
     */
    private HashMap cookieToFileId;

    /**
     * Remembers the most recent non-null callback name, so later reports may pass null.
     */
    private String lastCallback;

    private int retCode;

    private String retMsg;

    private final int retErrorIo;

    private final int retErrorCode;

    private final MediaWebviewPlugin plugin;

    /**
     * File id to keys for uploads that succeeded; a second success for the same id replaces the
     * first.
     */
    private HashMap successFiles;

    /**
     * File ids that failed, in order; the same id can appear more than once.
     */
    private ArrayList failedFiles;

    /**
     * Counts every content entry seen, including skipped ones, and is reported as filecount.
     */
    private int fileCount;

    private final String keyRetCode;

    private final String keyMsg;

    /**
     * Cookie to the path of a saved scaled image, written by ImageUploadTask on a worker thread
     * and read by deletePendingFile.
     */
    HashMap pendingFileIds;

    public MiniFileSendHelper(MediaWebviewPlugin plugin)
    {
        this.keyRetCode = "retCode";
        this.keyMsg = "msg";
        this.retErrorIo = 1;
        this.retErrorCode = 2;
        this.channelImage = 1;
        successFiles = new HashMap();
        failedFiles = new ArrayList();
        cookieToFileId = new HashMap();
        pendingFileIds = new HashMap();
        this.plugin = plugin;
    }

    /**
     * Clears one batch's results and cookies; pendingFileIds and lastCallback are kept, so cookies
     * from an earlier batch still find their saved file.
     */
    public void reset()
    {
        this.retCode = 0;
        this.retMsg = null;
        this.successFiles.clear();
        this.failedFiles.clear();
        this.cookieToFileId.clear();
        this.fileCount = 0;
    }

    private void incrementFileCount()
    {
        ++this.fileCount;
    }

    public String getFileIdByCookie(String cookie)
    {
        return (String)this.cookieToFileId.get(cookie);
    }

    /**
     * Deletion is posted to ThreadManager instead of done inline, and the entry is removed at
     * once, so a repeated call for the same cookie does nothing; unknown cookies are ignored.
     */
    public void deletePendingFile(String cookie)
    {
        String filePath = (String)this.pendingFileIds.get(cookie);
        if (filePath != null)
        {
            ThreadManager.post(new CacheFileDeleter(this, filePath), 5, null, false);
            this.pendingFileIds.remove(cookie);
        }
    }

    /**
     * Stores one code and message for the whole batch, and a later failure overwrites an earlier
     * one; the code uses 1 when an image cannot be saved and -1 when a download runs out of
     * memory.
     */
    void setFailure(int retCode, String retMsg)
    {
        if (QLog.isColorLevel())
        {
            QLog.d(MediaWebviewPlugin.getLogTag(), 2, new StringBuilder()
                    .append("addHandleFailed, ret:")
                    .append(retCode)
                    .append(", msg:")
                    .append(retMsg)
                    .toString());
        }
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /**
     * A true ret stores both keys under the file id; false only appends the id to the fail list
     * and ignores the keys.
     */
    public void addFileResult(String fileId, boolean ret, String fileKey, String fileKey2)
    {
        if (QLog.isColorLevel())
        {
            QLog.d(MediaWebviewPlugin.getLogTag(), 2, new StringBuilder()
                    .append("addHandleResult4File, fileid:")
                    .append(fileId)
                    .append(", ret:")
                    .append(ret)
                    .append(", fileKey:")
                    .append(fileKey)
                    .toString());
        }

        if (ret)
        {
            successFiles.put(fileId, new FileKeyInfo(this, fileKey, fileKey2));
        }
        else
        {
            failedFiles.add(fileId);
        }
    }

    /**
     * A cookie seen again replaces its previous file id.
     */
    void putCookie(String fileId, String cookie)
    {
        if (QLog.isColorLevel())
        {
            QLog.d(MediaWebviewPlugin.getLogTag(), 2, new StringBuilder()
                    .append("addHandleCookie, fileid:")
                    .append(fileId)
                    .append(", cookie:")
                    .append(cookie)
                    .toString());
        }
        cookieToFileId.put(cookie, fileId);
    }

    /**
     * A null jsCallback reuses lastCallback and a non-null one becomes the new lastCallback;
     * example: "onDone" with {"retCode":0} loads javascript:onDone({"retCode":0});void(0).
     */
    private void invokeCallback(String jsCallback, String resultJson)
    {
        String callbackName;
        if (jsCallback == null)
        {
            callbackName = lastCallback;
        }
        else
        {
            lastCallback = jsCallback;
            callbackName = jsCallback;
        }
        String jsUrl = new StringBuilder()
                .append("javascript:")
                .append(callbackName)
                .append("(")
                .append(resultJson)
                .append(");")
                .append("void(0)")
                .toString();
        if (QLog.isColorLevel())
        {
            QLog.d(MediaWebviewPlugin.getLogTag(), 2, new StringBuilder()
                    .append("calljs, url:")
                    .append(jsUrl)
                    .toString());
        }
        plugin.loadJavascriptUrl(jsUrl);
    }

    /**
     * Builds the summary from the state at call time, so only what has finished by then is
     * included; the page reads the successes under the key succes.
     */
    public void reportResult(String jsCallback)
    {
        String str = new String();
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("retCode", this.retCode);
            jsonObj.put("msg", this.retMsg);
            JSONArray jsonSuccessArr = new JSONArray();
            Iterator localIterator = successFiles.entrySet().iterator();
            while (localIterator.hasNext())
            {
                Map.Entry localEntry = (Map.Entry)localIterator.next();
                JSONObject jsonFileInfo = new JSONObject();
                jsonFileInfo.put("fileid", localEntry.getKey());
                jsonFileInfo.put("filekey", ((FileKeyInfo)localEntry.getValue()).fileKey);
                jsonFileInfo.put("filekey2", ((FileKeyInfo)localEntry.getValue()).fileKey2);
                jsonSuccessArr.put(jsonFileInfo);
            }
            jsonObj.put("succes", jsonSuccessArr);
            JSONArray jsonFailArr = new JSONArray();
            for (int i = 0; i < failedFiles.size(); ++i)
            {
                jsonFailArr.put(failedFiles.get(i));
            }
            jsonObj.put("fails", jsonFailArr);
            jsonObj.put("filecount", this.fileCount);
            str = jsonObj.toString();
        }
        catch (Exception localException)
        {
            ;
        }
        // The callback runs even when building the JSON threw, since that exception is swallowed
        // above.
        invokeCallback(jsCallback, str);
    }

    byte[] loadFileBytes(Context context, String filePath)
    {
        byte[] fileBytes = null;
        if ((filePath.startsWith("http://")) || (filePath.startsWith("https://")))
        {
            try
            {
                HttpResponse httpResPonse = HttpUtil.openUrl(BaseApplicationImpl.getContext(), filePath, null, "GET", null, null);
                if (httpResPonse != null)
                {
                    if (httpResPonse.getStatusLine().getStatusCode() == 200)
                    {
                        fileBytes = HttpUtil.readResponse(httpResPonse).toByteArray();
                    }
                }
            }
            catch (OutOfMemoryError e)
            {
                setFailure(-1, context.getString(0x7f0a0a34));
                fileBytes = null;
            }
            catch (IOException e)
            {
                // skip stacktrace
            }
        }
        else
        {
            fileBytes = FileUtils.readFile(filePath);
        }
        return fileBytes;
    }

    /**
     * Returns true for URL sources, and for local sources when scaleImage returned a different
     * array object; the check compares references, not contents. Example: a local path whose bytes
     * come back as the same array gives false, so ImageUploadTask uploads the original path.
     */
    final boolean shouldCompress(byte[] fileBytes, byte[] imageBytes, String filePath)
    {
        boolean shouldDelete = filePath.startsWith("http://") || filePath.startsWith("https://");
        return shouldDelete || (fileBytes != imageBytes);
    }

    /**
     * Parses the page's request, dispatches each entry, then reports at once. A missing callback,
     * a non-object entry or another JSON error is swallowed and ends the call without any report,
     * and a missing content array also sends nothing.
     */
    public void handleUploadRequest(String data)
    {
        try
        {
            JSONObject jsonObj = new JSONObject(data);
            String jsCallback = jsonObj.getString("callback");
            JSONArray jsonArr = jsonObj.optJSONArray("content");
            if (jsonArr != null)
            {
                for (int i = 0; i < jsonArr.length(); ++i)
                {
                    // Counted before any check, so skipped entries still raise filecount. Example:
                    // entries of types 1, 2 and 3 on channel 1 give filecount 3, one posted image
                    // task, one direct upload and no record for the third.
                    incrementFileCount();
                    JSONObject jsonFile = jsonArr.getJSONObject(i);
                    int fileType = jsonFile.optInt("type");
                    int channel = jsonFile.optInt("channel");
                    String fileId = jsonFile.optString("fileID");
                    int maxWidth = jsonFile.optInt("outMaxWidth", 0);
                    int maxHeight = jsonFile.optInt("outMaxHeight", 0);
                    // Entries on any other channel are counted but neither uploaded nor recorded.
                    if(channel ==  channelImage)
                    {
                        int type = 0;
                        if (fileType == 1)
                        {
                            type = 2154;
                        }
                        else if (fileType == 2)
                        {
                            type = 2251;
                        }
                        else
                        {
                            continue;
                        }
                        // Type 1 images go to a worker task, which may download, scale and save
                        // them; type 2 is uploaded directly on this thread.
                        if (type == 2154)
                        {
                            ThreadManager.post(new ImageUploadTask(this, fileId, maxWidth, maxHeight), 5, null, true);
                        }
                        else
                        {
                            if (QLog.isColorLevel())
                            {
                                QLog.d(MediaWebviewPlugin.getLogTag(), 2, new StringBuilder()
                                        .append("send file through minifile channel, fileID:")
                                        .append(fileId)
                                        .append(", fileType:")
                                        .append(type)
                                        .toString());
                            }
                            // A positive cookie is recorded for later matching; zero or a negative
                            // value is recorded as a failure at once.
                            long cookie = TencentIMEngine.uploadMiniFile(fileId, 2251);
                            if(cookie > 0L)
                            {
                                putCookie(fileId, Long.toString(cookie));
                            }
                            else
                            {
                                addFileResult(fileId, false, null, null);
                            }
                        }
                    }
                }
                // Runs right after dispatch, so image tasks still running on workers and
                // cookie-based results are not yet included.
                reportResult(jsCallback);
            }
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * Writes image bytes to a new timestamped file and returns its path. Throws IOException when
     * the smart-device directory cannot be written or the save fails, and IllegalArgumentException
     * when the bytes do not decode as an image.
     */
    String saveImageToFile(byte[] imageData) throws IOException
    {
        File tmpFile = new File(DeviceUtils.getSmartDeviceDir());
        tmpFile.mkdirs();
        if (!tmpFile.canWrite())
        {
            throw new IOException("dir can not write");
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decoding only the bounds reads the header, so size and MIME type are known without
        // allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opt);
        if ((opt.outWidth <= 0) || (opt.outHeight <= 0))
        {
            throw new IllegalArgumentException("not image data");
        }
        FileOutputStream out;
        String fileName;
        boolean success;
        String fileExt = null;
        // JPEG, BMP, PNG and GIF bytes are written unchanged; any other type is re-encoded below.
        if ("image/jpeg".equals(opt.outMimeType))
        {
            fileExt = ".jpg";
        }
        else if ("image/bmp".equals(opt.outMimeType))
        {
            fileExt = ".bmp";
        }
        else if ("image/png".equals(opt.outMimeType))
        {
            fileExt = ".png";
        }
        else if ("image/gif".equals(opt.outMimeType))
        {
            fileExt = ".gif";
        }

        success = false;
        if (fileExt != null)
        {
            // Example: a PNG saved at millisecond 1000 gives getSmartDeviceDir() + "spt_1000.png".
            fileName = new StringBuilder()
                    .append(DeviceUtils.getSmartDeviceDir())
                    .append("spt_")
                    .append(System.currentTimeMillis())
                    .append(fileExt)
                    .toString();
            File fd = new File(fileName);
            out = null;
            try
            {
                out = new FileOutputStream(fd);
                out.write(imageData);
                success = true;
            }
            finally
            {
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (IOException localIOException2)
                    {
                    }
                }

                // A failed write leaves success false, so the partial file is removed here while
                // the exception carries on upward.
                if ((!success) && (fd.exists()))
                {
                    fd.delete();
                }
                if ((!success) && (QLog.isColorLevel()))
                {
                    QLog.d(MediaWebviewPlugin.getLogTag(), 2, "exception occur while writing file in saveImage");
                }
            }
        }
        else
        {
            // unknown format: re-encode as JPEG
            fileName = new StringBuilder()
                    .append(AppConstants.IMAGE_SAVE_DIR)
                    .append("wv_")
                    .append(System.currentTimeMillis())
                    .append(".jpg")
                    .toString();
            // The JPEG copy goes to AppConstants.IMAGE_SAVE_DIR with the prefix wv_, not to the
            // smart-device directory checked above.
            File fd = new File(fileName);
            out = null;
            try
            {
                out = new FileOutputStream(fd);
                Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                // Encodes as JPEG at quality 75; compress returning false counts as a failure just
                // like an exception.
                success = bmp.compress(Bitmap.CompressFormat.JPEG, 75, out);
            }
            finally
            {
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (IOException localIOException1)
                    {
                    }
                }

                if ((!success) && (fd.exists()))
                {
                    fd.delete();
                }
                if ((!success) && (QLog.isColorLevel()))
                {
                    QLog.d(MediaWebviewPlugin.getLogTag(), 2, "exception occur while compressing bmp in saveImage");
                }
            }
        }
        // Reaching here without success means compress returned false, since write exceptions have
        // already propagated.
        if (!success)
        {
            throw new IOException();
        }
        return fileName;
    }
}
