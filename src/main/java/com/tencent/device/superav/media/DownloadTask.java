package com.tencent.device.superav.media;

import com.tencent.qphone.base.util.QLog;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * One of the manager's parallel ranges: downloads bytes start to end of url into path at their own
 * offsets. The manager polls isFinished and getStatus, and runs a failed task again after reset.
 */
public class DownloadTask implements Runnable
{
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = -1;

    private final VideoDownloadManager manager;
    private final String path;
    private final String url;
    private final int start;
    private final int end;
    private final int index;

    public int retryCount;

    private volatile int status = STATUS_WAITING;
    private volatile boolean finished;
    // Bytes this run has reported to the manager, taken back if the run fails and starts over.
    private int reported;

    public DownloadTask(VideoDownloadManager manager, String path, String url, int start, int end, int index)
    {
        this.manager = manager;
        this.path = path;
        this.url = url;
        this.start = start;
        this.end = end;
        this.index = index;
    }

    public boolean isFinished()
    {
        return finished;
    }

    public int getStatus()
    {
        return status;
    }

    public void reset()
    {
        if (reported > 0)
        {
            manager.addDownloadedSize(-reported);
            reported = 0;
        }
        finished = false;
        status = STATUS_WAITING;
    }

    @Override
    public void run()
    {
        status = STATUS_RUNNING;
        HttpURLConnection conn = null;
        InputStream in = null;
        RandomAccessFile file = null;
        try
        {
            conn = RangeDownloadUtil.openRange(url, start, end);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
            {
                status = STATUS_FAILED;
                return;
            }
            in = conn.getInputStream();
            file = new RandomAccessFile(path, "rw");
            file.seek(start);
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0)
            {
                file.write(buffer, 0, n);
                reported += n;
                manager.addDownloadedSize(n);
            }
            finished = true;
            status = STATUS_DONE;
        }
        catch (Exception e)
        {
            if (QLog.isColorLevel())
            {
                QLog.e("DownloadTask", 2, "range " + index + " failed: " + e);
            }
            status = STATUS_FAILED;
        }
        finally
        {
            RangeDownloadUtil.close(in);
            if (file != null)
            {
                try
                {
                    file.close();
                }
                catch (Exception e)
                {
                    // nothing left to do
                }
            }
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }
}
