/*
 * Runnable that fetches a remote script and pulls an image URL out of it with a regular
 * expression. It downloads that image into the given file when the URL differs from the last saved
 * one or the file is missing. After a successful download it posts SellGifUpdater to the UI
 * handler to display the file, then saves the new URL, so a later run skips an unchanged image.
 * Any exception is caught and logged.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.utils.HttpDownloadUtil;
import com.tencent.open.base.http.HttpBaseUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoadSellGifTask
    implements Runnable
{
    final com.tencent.device.activities.DeviceSearchActivity activity;
    final File file;

    public void run()
    {
        try
        {
            com.tencent.open.base.http.HttpBaseUtil.Statistic statistic = HttpBaseUtil.request("http://assets.example/open/appstore/adminupload/6_HARD_SALE_PRODUCT_ENTRANCE.js", "GET", new Bundle());
            // Only the first {"imgUrl":"..."} object is used, with a lazy capture, so for
            // {"imgUrl":"a.gif"} the URL is a.gif; when nothing matches, nothing changes.
            Matcher matcher = Pattern.compile("\\{\\\"imgUrl\\\":\\\"(.*?)\\\"\\}").matcher(statistic.content);
            if (matcher.find())
            {
                String s = com.tencent.device.activities.DeviceSearchActivity.accessLoadSellGifUrl(activity);
                String s1 = matcher.group(1);
                if (s == null || !s.equals(s1) || !file.exists())
                {
                    boolean flag = HttpDownloadUtil.download(null, s1, file);
                    if (flag)
                    {
                        if (QLog.isColorLevel())
                        {
                            QLog.d(com.tencent.device.activities.DeviceSearchActivity.LOG_TAG, 2, "sellgif download success");
                        }
                        activity.uiHandler.post(new SellGifUpdater(this));
                        // The URL is saved only after a successful download, so a failed download
                        // is tried again on the next run.
                        com.tencent.device.activities.DeviceSearchActivity.accessSaveSellGifUrlPref(activity, s1);
                    } else
                    if (QLog.isColorLevel())
                    {
                        QLog.d(com.tencent.device.activities.DeviceSearchActivity.LOG_TAG, 2, "sellgif download failed");
                        return;
                    }
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            if (QLog.isColorLevel())
            {
                QLog.d(com.tencent.device.activities.DeviceSearchActivity.LOG_TAG, 2, "sellgif exception");
            }
        }
    }

    public LoadSellGifTask(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity, File file1)
    {
        super();
        activity = devicesearchactivity;
        file = file1;
    }
}
