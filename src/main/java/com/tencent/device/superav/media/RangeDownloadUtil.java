package com.tencent.device.superav.media;

import com.tencent.qphone.base.util.QLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * HTTP range requests for the clip download. Ranges are inclusive at both ends, as in the Range
 * header: bytes 0 to 99 are 100 bytes.
 */
public class RangeDownloadUtil
{
    private static final String TAG = "RangeDownloadUtil";
    private static final int TIMEOUT_MS = 15000;

    static HttpURLConnection openRange(String url, long start, long end) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
        return conn;
    }

    /**
     * The file's length: the total of the Content-Range answer to a one-byte range, or the
     * Content-Length of a server that ignores ranges; -1 when the request fails.
     */
    public static int getContentLength(String url)
    {
        HttpURLConnection conn = null;
        try
        {
            conn = openRange(url, 0, 0);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_PARTIAL)
            {
                // "bytes 0-0/12345"
                String range = conn.getHeaderField("Content-Range");
                if (range != null && range.lastIndexOf('/') >= 0)
                {
                    String total = range.substring(range.lastIndexOf('/') + 1).trim();
                    if (!"*".equals(total))
                    {
                        return (int) Long.parseLong(total);
                    }
                }
                return -1;
            }
            if (code == HttpURLConnection.HTTP_OK)
            {
                return conn.getContentLength();
            }
            return -1;
        }
        catch (Exception e)
        {
            if (QLog.isColorLevel())
            {
                QLog.e(TAG, 2, "getContentLength failed: " + e);
            }
            return -1;
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    /**
     * The bytes from start to end, positioned at 0; fewer when the file ends first, null when the
     * request fails.
     */
    public static ByteBuffer downloadToBuffer(String url, int start, int end)
    {
        HttpURLConnection conn = null;
        InputStream in = null;
        try
        {
            conn = openRange(url, start, end);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK)
            {
                return null;
            }
            in = conn.getInputStream();
            if (code == HttpURLConnection.HTTP_OK && start > 0)
            {
                // The server sent the whole file: skip to the range.
                long skipped = 0;
                while (skipped < start)
                {
                    long n = in.skip(start - skipped);
                    if (n <= 0)
                    {
                        return null;
                    }
                    skipped += n;
                }
            }
            int want = end - start + 1;
            byte[] data = new byte[want];
            int got = 0;
            while (got < want)
            {
                int n = in.read(data, got, want - got);
                if (n < 0)
                {
                    break;
                }
                got += n;
            }
            if (got == 0)
            {
                return null;
            }
            ByteBuffer buffer = ByteBuffer.allocate(got);
            buffer.put(data, 0, got);
            buffer.position(0);
            return buffer;
        }
        catch (Exception e)
        {
            if (QLog.isColorLevel())
            {
                QLog.e(TAG, 2, "downloadToBuffer failed: " + e);
            }
            return null;
        }
        finally
        {
            close(in);
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    /**
     * Writes the bytes from start to end into path at their own offsets, telling the manager the
     * range's length first and then the bytes received so far; false when the request or the write
     * fails.
     */
    public static boolean downloadToFile(VideoDownloadManager manager, String url, long start, long end, String path)
    {
        HttpURLConnection conn = null;
        InputStream in = null;
        RandomAccessFile file = null;
        try
        {
            conn = openRange(url, start, end);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_PARTIAL)
            {
                return false;
            }
            long length = end - start + 1;
            if (manager != null)
            {
                manager.reportFileSize((int) length);
            }
            in = conn.getInputStream();
            file = new RandomAccessFile(path, "rw");
            file.seek(start);
            byte[] buffer = new byte[16 * 1024];
            long received = 0;
            int n;
            while ((n = in.read(buffer)) > 0)
            {
                file.write(buffer, 0, n);
                received += n;
                if (manager != null)
                {
                    manager.addDownloadedSize(n);
                    manager.reportProgress((int) received);
                }
            }
            return received > 0;
        }
        catch (Exception e)
        {
            if (QLog.isColorLevel())
            {
                QLog.e(TAG, 2, "downloadToFile failed: " + e);
            }
            return false;
        }
        finally
        {
            close(in);
            if (file != null)
            {
                try
                {
                    file.close();
                }
                catch (IOException e)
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

    static void close(InputStream in)
    {
        if (in != null)
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                // nothing left to do
            }
        }
    }
}
