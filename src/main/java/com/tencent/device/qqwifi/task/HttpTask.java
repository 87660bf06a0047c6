/*
 * Performs one request to a device's local HTTP service and passes the result to an IHttp
 * listener. The constructor builds the request URL from a command number and ContentValues. run
 * sends a GET, or a POST with the body from setBody when usePost is true, through a fresh client
 * from createHttpClient. On a 200 reply it reads at most the announced length (or 16 KB), parses
 * it into a QWIFIResponse using cmdType and encryptKey, and reports onHttpResponse; otherwise it
 * reports onHttpError with -5, -6 or -7. saveToFile separately streams a body into the download
 * directory with periodic onHttpComplete reports, and cancel ends that copy loop and makes it
 * return false.
 */
package com.tencent.device.qqwifi.task;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tencent.device.qqwifi.data.QWIFIResponse;
import com.tencent.device.qqwifi.task.interfaces.IHttp;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.utils.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Runnable so a caller can run the request on a worker thread; the public fields statusCode,
 * contentLength, response and errorCode hold the outcome after run returns.
 */
public class HttpTask implements Runnable {
    private static final String TAG = "HttpTask";

    /**
     * Upper bound on each read in readUpTo and the buffer size used by saveToFile.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * Byte limit run uses when the reply has no positive Content-Length, so such replies are cut
     * at 16384 bytes.
     */
    private static final int DEFAULT_LENGTH = 16 * 1024;

    /**
     * saveToFile reports progress once at least 36864 bytes have been written since the previous
     * report.
     */
    private static final int PROGRESS_STEP = 36 * 1024;
    /**
     * Path segment of every URL built by buildUrl.
     */
    public static final String serviceName = "qqiot";
    /**
     * HTTP status of the reply; only 200 leads to parsing.
     */
    public int statusCode;
    public boolean usePost;
    public String url;
    public String encryptKey;
    /**
     * Absolute path chosen by saveToFile and passed to each of its progress reports.
     */
    public String filePath;
    /**
     * Content-Length of the 200 reply as run read it, before the default is applied, so it is zero
     * or negative when the server sent none.
     */
    public int contentLength;
    /**
     * Bytes written by saveToFile, set whether the copy finished, was cancelled or threw.
     */
    public long bytesWritten;
    public QWIFIResponse response;
    /**
     * Values set in this class: -1 after cancel, -5 for an empty 200 body, -6 for a status other
     * than 200, -7 for an exception in run.
     */
    public int errorCode;
    /**
     * Body sent only by POST requests; run ignores it when usePost is false.
     */
    public HttpEntity requestEntity;
    /**
     * Cleared by cancel; saveToFile checks it before each read and stops when it is false.
     */
    public boolean isRunning = true;
    private boolean hasSession;
    public IHttp listener;
    /**
     * Name of the saved file; when null, saveToFile uses the MD5 of url instead.
     */
    public String fileName;
    public static volatile long lastActiveTime;
    public static final int TIMEOUT = 300 * 1000;
    public long requestId;
    /**
     * Selects the URL shape in buildUrl and is passed to QWIFIResponse.parse.
     */
    public int cmdType;
    public long lastTime;

    /**
     * The URL is built once here, so later changes to values or to TaskManager's port do not
     * affect this task. values may be null only for cmd 0 or a command buildUrl does not handle,
     * because every other branch reads from it.
     */
    public HttpTask(long requestId, int cmd, IHttp listener, String ipadress, ContentValues values) {
        this.requestId = requestId;
        cmdType = cmd;
        this.listener = listener;
        url = buildUrl(ipadress, cmdType, values);
    }

    /**
     * Takes effect only at saveToFile's next loop check; errorCode -1 then makes saveToFile return
     * false even if its loop ended normally.
     */
    public void cancel() {
        isRunning = false;
        errorCode = -1;
    }

    public void setTimeoutMillis(long timeoutMillis) {

    }

    public void setListener(IHttp listener) {
        this.listener = listener;
    }

    /**
     * A null or empty body leaves requestEntity unchanged. The body is sent as UTF-8 form-encoded
     * text.
     */
    public void setBody(String body) {
        if (!TextUtils.isEmpty(body)) {
            StringEntity entity = null;
            try {
                entity = new StringEntity(body, "UTF-8");
                entity.setContentType("application/x-www-form-urlencoded");
                requestEntity = entity;
            } catch (java.nio.charset.UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Form-encodes a value as UTF-8, for example "a b&c" becomes "a+b%26c". null stays null, and
     * if UTF-8 is unsupported the raw value is returned.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private String buildUrl(String ipaddress, int cmd, ContentValues header) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://");
        sb.append(ipaddress);
        sb.append(':');
        // The port is read from the shared TaskManager singleton when the URL is built.
        sb.append(TaskManager.getInstance().port);
        sb.append('/');

        sb.append(serviceName);

        sb.append('?');
        sb.append("cmd=");
        switch (cmd) {
            case 0:
                sb.append("info&client=1&time=");
                sb.append(System.currentTimeMillis() / 1000);
                break;
            case 1:
            // Commands 1 and 5 send the same parameters and differ only in the command name,
            // setown or attach.
            case 5:
                if (cmd == 1) {
                    sb.append("setown&client=1&");
                } else if (cmd == 5) {
                    sb.append("attach&client=1&");
                }

                sb.append("uin=");
                sb.append(header.getAsString("uin"));
                sb.append("&utoken=");
                sb.append(header.getAsString("utoken"));
                sb.append("&nickname=");
                sb.append(encodeParam(header.getAsString("nickname")));
                sb.append("&time=");
                sb.append(System.currentTimeMillis() / 1000);
                break;

            case 3:
                sb.append("bind&client=1&");
                sb.append("uin=");
                sb.append(header.getAsString("uin"));
                sb.append("&utoken=");
                sb.append(header.getAsString("utoken"));
                sb.append("&din=");
                sb.append(header.getAsString("din"));
                sb.append("&token=");
                sb.append(header.getAsString("token"));
                sb.append("&time=");
                sb.append(System.currentTimeMillis() / 1000);
                break;
            case 4:
                sb.append("unbind&client=1&");
                sb.append("uin=");
                sb.append(header.getAsString("uin"));
                sb.append("&utoken=");
                sb.append(header.getAsString("utoken"));
                sb.append("&adminid=");
                sb.append(header.getAsString("adminid"));
                sb.append("&time=");
                sb.append(System.currentTimeMillis() / 1000);
                break;
            // Commands 6 and 22 identify the caller by session instead of uin and utoken, and send
            // no client or time parameters.
            case 6:
                sb.append("detach&");
                sb.append("session=");
                sb.append(header.getAsString("session"));
                break;
            case 22: {
                sb.append("setusers&");
                sb.append("session=");
                sb.append(header.getAsString("session"));
                sb.append("&users=");
                sb.append(header.getAsString("users"));
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Returns the value of the first header whose name matches ignoring case, or null when the
     * response has none.
     */
    public static String getHeader(HttpResponse response, String header) {
        Header[] headers = response.getHeaders(header);

        if (headers != null && headers.length > 0) {
            for (Header h : headers) {
                if (h.getName().equalsIgnoreCase(header)) {
                    return h.getValue();
                }
            }
        }

        return null;
    }

    /**
     * Order of steps: report progress 0, create a client, send the request, then on status 200
     * read and parse the body. The finally block consumes the entity and closes the stream on
     * every path.
     */
    public void run() {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "start request url: " + url);
        }

        if (listener != null) {
            listener.onHttpProgress(this, 0);
        }

        long startTime = System.currentTimeMillis();
        // Each run creates its own client and connection manager; nothing is shared between tasks.
        DefaultHttpClient client = createHttpClient();

        DataInputStream is = null;
        HttpEntity entity = null;

        try {
            HttpResponse response = null;
            if (!usePost) {
                HttpGet request = new HttpGet(this.url);
                request.addHeader("User-Agent", "qqiot_android");
                // The session cookie is added only to GET requests, and only when hasSession is
                // set.
                if (hasSession) {
                    request.addHeader("Cookie",
                            "session=" + TaskManager.getInstance().session);
                }
                response = client.execute(request);
            } else {
                HttpPost request = new HttpPost(this.url);
                request.addHeader("User-Agent", "qqiot_android");
                if (requestEntity != null) {
                    request.setEntity(requestEntity);
                }

                response = client.execute(request);
            }

            this.statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == 200) {
                entity = response.getEntity();
                is = new DataInputStream(entity.getContent());

                // getContentLength is negative when the length is unknown. Example: a 40000-byte
                // reply reads up to 40000 bytes, while a reply without a length is limited to
                // 16384.
                int len = (int) entity.getContentLength();
                this.contentLength = len;
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "JSON Return Content-Length " + contentLength);
                }
                if (len <= 0) {
                    len = DEFAULT_LENGTH;
                }
                // 读取返回的json数据
                byte[] data = readUpTo(is, len);
                // readUpTo may return fewer than len bytes if the stream ends early; an empty
                // array leads to error -5.
                int readSize = data.length;
                if (data != null && readSize > 0) {
                    QWIFIResponse wifiresp = new QWIFIResponse();
                    // The parser receives the command number and the encryptKey held at this
                    // moment.
                    wifiresp.parse(data, 0, readSize, this.cmdType, this.encryptKey);
                    this.response = wifiresp;
                    if (listener != null) {
                        listener.onHttpResponse(this, wifiresp);
                    }
                } else if (listener != null) {
                    listener.onHttpError(this, -5, null);
                    this.errorCode = -5;
                }
            } else {
                // Error -6 covers every status other than 200, including other 2xx codes.
                if (listener != null) {
                    listener.onHttpError(this, -6, null);
                    this.errorCode = -6;
                }

                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "end request url: " + url + " code: " + statusCode);
                }
            }
        } catch (Throwable t) {
            // Catching Throwable means exceptions thrown from parsing or from the listener
            // callbacks are also reported as -7, with the throwable's text.
            t.printStackTrace();

            if (listener != null) {
                listener.onHttpError(this, -7, t.toString());
                this.errorCode = -7;
            }

            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "HttpTask exception: " + t.toString());
            }
        } finally {
            if (entity != null) {
                try {
                    // Draining the entity reads any bytes left after readUpTo, which releases the
                    // connection to its manager.
                    entity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        long endTime = System.currentTimeMillis();

        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "end request url: " + url + " errorCode: " + errorCode + " spentTime: " + (endTime - startTime));
        }
    }

    /**
     * Reads inStream to its end in 4 KB steps and returns all bytes. Returns null if any read
     * throws, even after some data arrived. inStream is not closed here.
     */
    public byte[] readStream(InputStream inStream) {
        ByteArrayOutputStream outStream = null;
        byte[] data = null;
        try {
            outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
            data = outStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Fills buffer from offset 0 until len bytes have arrived, requesting at most 1024 bytes per
     * read, and returns the count read. It stops early at end of stream or on an exception. buffer
     * must hold at least len bytes. Example: len 2500 requests 1024, 1024 and then 452 bytes when
     * each read is complete.
     */
    public int readFully(byte[] buffer, InputStream is, int len) {
        int totalLen = 0;
        int readSize = 0;

        while (totalLen < len) {
            readSize = len - totalLen;
            if (readSize > 1 * 1024) {
                readSize = 1 * 1024;
            } else {
                readSize = len - totalLen;
            }

            try {
                int size = is.read(buffer, totalLen, readSize);
                if (size != -1) {
                    if (size > 0) {
                        totalLen += size;
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        return totalLen;
    }

    /**
     * Collects up to len bytes, reading at most 16384 per call, and returns what was read when the
     * stream ends or a read throws. Example: len 40000 uses a 16384-byte buffer and requests
     * 16384, 16384 and then 7232. len 0 returns an empty array, and a negative len throws when the
     * output stream is created; run always passes a positive value.
     */
    private byte[] readUpTo(InputStream is, int len) {
        int chunk = Math.min(len, BUFFER_SIZE);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buffer = new byte[chunk];
        int totalLen = 0;
        while (totalLen < len) {
            int size;
            try {
                // Limiting the request to len - totalLen keeps the result from growing past len.
                size = is.read(buffer, 0, Math.min(buffer.length, len - totalLen));
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            if (size == -1) {
                break;
            }
            if (size > 0) {
                out.write(buffer, 0, size);
                totalLen += size;
            }
        }
        return out.toByteArray();
    }

    /**
     * Copies is into a file under AppConstants.DOWNLOAD_PATH, replacing any existing file of that
     * name. It returns true unless an exception occurred or cancel was called. len of zero or less
     * means the length is unknown, and reading then continues until the end of the stream.
     */
    public boolean saveToFile(InputStream is, int len) {
        long totalLen = 0;
        long oldLen = 0;
        boolean tempRet = true;
        FileOutputStream fos = null;
        boolean isUnknownLength = len <= 0;

        try {
            // Without a fileName, the MD5 of url is the name, so repeated saves for the same url
            // write to one file.
            File file = new File(AppConstants.DOWNLOAD_PATH + (this.fileName != null ? this.fileName : Md5Utils.getMD5(this.url)));

            this.filePath = file.getAbsolutePath();
            if (file.exists()) {
                file.delete();
            }

            if (!file.exists()) {
                // Missing parent directories are created first; if mkdirs fails, the
                // FileOutputStream below normally throws and the method returns false.
                if (file.getParentFile() != null && !file.getParentFile().exists()) {
                    if (file.getParentFile().mkdirs()) {
                        file.createNewFile();
                    }
                } else {
                    file.createNewFile();
                }
            }
            fos = new FileOutputStream(file);
            byte[] buff = new byte[BUFFER_SIZE];
            int readSize = 0;
            while ((isUnknownLength || totalLen < len) && isRunning) {
                readSize = is.read(buff);
                if (readSize == -1) {
                    break;
                }

                if (readSize > 0) {
                    fos.write(buff, 0, readSize);
                    oldLen += readSize;
                    totalLen += readSize;
                    // Example: with full 16384-byte reads, the third read brings oldLen to 49152,
                    // which passes 36864, so one report is sent with totalLen 49152 and oldLen
                    // resets to 0.
                    if (oldLen >= PROGRESS_STEP) {
                        if (listener != null) {
                            // With an unknown length the reported total is totalLen + 10, so the
                            // reported total always stays ahead of the bytes written.
                            if (isUnknownLength) {
                                listener.onHttpComplete(this, filePath, totalLen + 10, totalLen, 0);
                            } else {
                                listener.onHttpComplete(this, filePath, len, totalLen, 0);
                            }
                        }
                        oldLen = 0;
                    }
                }
            }

            bytesWritten = totalLen;
            // A cancelled copy returns false, and the partial file stays on disk.
            if (this.errorCode == -1) {
                tempRet = false;
            } else {
                tempRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bytesWritten = totalLen;
            tempRet = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return tempRet;
    }

    /**
     * Each call returns an independent client with its own thread-safe connection manager: at most
     * 2 pooled connections, 10 s to get one from the pool, 10 s to connect, and 15 s of silence
     * before a read times out. Stale-connection checking and Expect: 100-continue are turned off,
     * and socket buffers are 8192 bytes.
     */
    public static DefaultHttpClient createHttpClient() {
        final HttpParams params = new BasicHttpParams();

        // Turn off stale checking.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        HttpProtocolParams.setUseExpectContinue(params, false);

        HttpConnectionParams.setSocketBufferSize(params, 8192);

        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", PlainSocketFactory.getSocketFactory(), 80));

        ConnManagerParams.setMaxTotalConnections(params, 2);
        ConnManagerParams.setTimeout(params, 10 * 1000);

        final ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        final DefaultHttpClient client = new DefaultHttpClient(manager, params);
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);

        return client;
    }
}
