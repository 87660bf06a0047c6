/*
 * Runs on a worker thread for one image entry of an upload batch. It loads the bytes from a URL or
 * local path, scales them to the requested bounds and starts a mini-file upload. The outcome is
 * written back into the shared MiniFileSendHelper: a positive cookie is mapped to the file id so
 * later results can be matched, and anything else ends as a failed entry.
 */
package unnamed;

import android.content.Context;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.lightapp.webViewPlugin.MediaWebviewPlugin;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.IOException;

class ImageUploadTask implements Runnable
{
    final String fileId;

    final int outMaxWidth;

    final int outMaxHeight;

    final MiniFileSendHelper handler;

    ImageUploadTask(MiniFileSendHelper handler, String fileId, int maxWidth, int maxHeight)
    {
        this.handler = handler;
        this.fileId = fileId;
        this.outMaxWidth = maxWidth;
        this.outMaxHeight = maxHeight;
    }

    @Override
    public void run()
    {
        BaseApplication sContext = BaseApplicationImpl.getContext();
        Context context = sContext;
        // A null result skips straight to the failure record at the end.
        byte[] fileBytes = handler.loadFileBytes(context, this.fileId);
        if (fileBytes != null)
        {
            try
            {
                byte[] output = MediaWebviewPlugin.scaleImage(fileBytes, this.outMaxWidth, this.outMaxHeight);
                // When the scaled bytes must be used, they are saved to a new file and that path
                // is uploaded; otherwise the original fileId is uploaded as is.
                boolean shouldUpload = this.handler.shouldCompress(fileBytes, output, this.fileId);
                String uploadData = null;
                if (shouldUpload)
                {
                    uploadData = handler.saveImageToFile(output);
                }
                else
                {
                    uploadData = this.fileId;
                }
                long cookie = 0L;
                cookie = TencentIMEngine.uploadMiniFile(uploadData, 2154);
                if (cookie > 0L)
                {
                    if (shouldUpload)
                    {
                        // The saved copy is tracked by cookie, so deletePendingFile can remove it
                        // later.
                        this.handler.pendingFileIds.put(Long.toString(cookie), uploadData);
                    }
                    handler.putCookie(this.fileId, Long.toString(cookie));
                }
                else
                {
                    this.handler.addFileResult(this.fileId, false, null, null);
                }
                return;
            }
            catch (IOException e)
            {
                // An IOException, for instance when saveImageToFile cannot write, sets the
                // batch-wide failure code 1 and then also reaches the per-file failure record
                // below.
                handler.setFailure(1, context.getString(0x7f0a0a33));
            }
            catch (IllegalArgumentException e)
            {
                this.handler.addFileResult(this.fileId, false, null, null);
            }
            catch (Exception ee)
            {
                ;
            }
        }
        handler.addFileResult(this.fileId, false, null, null);
    }
}
