/*
 * Downloads one URL over plain HTTP into a device folder on the phone and reports progress through
 * a listener. run builds the request, picks a free file name and creates the target file, then
 * executes it with a lazily built client that is shared by all tasks. It holds a wake lock while
 * writeResponse streams the body to disk. Failures before streaming are reported as onStart with
 * -1. A streaming outcome ends with a final onProgress carrying 0 or errorCode. stop may be called
 * from another thread to end the copy loop early.
 */
package com.tencent.device.qqwifi.task;

import android.os.PowerManager;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Meant to run once on a worker thread, because run rewrites fileName, saveDir and filePath as it
 * goes.
 */
public class DownloadTask implements Runnable {
    /**
     * Built on the first run and reused afterwards, so every task shares one connection pool.
     */
    private static DefaultHttpClient httpClient;
    public DownloadListener listener;
    public String fileName;
    public String url;
    public String saveDir;
    public String filePath;
    /**
     * Reset to zero when a 200 or 206 response starts streaming.
     */
    private long bytesDownloaded;
    /**
     * Taken from the entity's content length, which is negative when the server does not send one.
     */
    private long totalBytes;
    /**
     * Sent as the value of the session cookie on the request.
     */
    private String session;
    /**
     * Stays 0 on success and is set to -1 on every failure path in writeResponse.
     */
    private int errorCode;
    /**
     * Cleared by stop. The copy loop checks it before each read.
     */
    private boolean running;

    public DownloadTask(String url, String fileName, String session, DownloadListener l) {
        this.saveDir = "";
        this.running = true;
        this.url = url;
        this.fileName = fileName;
        this.session = session;
        this.listener = l;
    }

    public void stop() {
        // Does not abort a read that is blocked. The loop sees the flag only after the current
        // read returns, and writeResponse then marks the task failed.
        this.running = false;
    }

    public void run() {
        if (httpClient == null) {
            httpClient = createHttpClient();
        }
        // Returns null when the target file cannot be created, and no network call is made.
        HttpGet httpGet = createRequest(this.url);
        if (httpGet == null) {
            if (this.listener != null) {
                this.listener.onStart(this, 0, 0, -1);
            }
            return;
        }
        // Null means the request threw, and the exception was already printed inside execute.
        final HttpResponse httpResponse = execute(httpClient, httpGet);
        if (httpResponse == null) {
            if (this.listener != null) {
                this.listener.onStart(this, 0, 0, -1);
            }
            return;
        }

        PowerManager.WakeLock wakeLock = null;
        try {
            // The wake lock keeps the device awake while the body is written, so a long transfer
            // is not cut off by sleep.
            wakeLock = ((PowerManager) BaseApplicationImpl.getApplication().getSystemService("power")).newWakeLock(536870913, getClass().getSimpleName());
            // With reference counting off, one release frees the lock however often it was
            // acquired.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
            // Success reports the final counts with code 0. Failure passes the errorCode that
            // writeResponse set.
            if (writeResponse(httpResponse)) {
                if (this.listener != null) {
                    this.listener.onProgress(this, this.totalBytes, this.bytesDownloaded, 0);
                }
            } else if (this.listener != null) {
                this.listener.onProgress(this, this.totalBytes, this.bytesDownloaded, this.errorCode);
            }
        } finally {
            // Runs even if writeResponse or a listener throws, so the lock is not leaked.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
    
    private HttpGet createRequest(String url) {
        File file;
        // Types 0 and 2 are saved under the media directory, and all other types go to the file
        // directory.
        switch(FileManagerUtil.getFileType(this.fileName)){
        case 0:
        case 2:
            file = new File(AppConstants.DEVICE_MEDIA_DIR);
            break;
        default:
        	file = new File(AppConstants.DEVICE_FILE_DIR);
        }
        if (!file.exists()) {
            // mkdir creates only the last folder, so the parent of that directory must already
            // exist.
            file.mkdir();
        }

        this.saveDir = file.getAbsolutePath();
        // fileName is replaced by the unique bare name, so the listener and filePath see the name
        // actually used on disk.
        this.fileName = uniqueFileName(new String(this.saveDir + File.separator + this.fileName));
        File targetFile = new File(this.saveDir + File.separator + this.fileName);
        this.filePath = targetFile.getAbsolutePath();
        try {
            // Creating the empty file reserves the name at once, so a later task that checks the
            // same name picks a different one.
            targetFile.createNewFile();
        } catch (IOException e) {
            return null;
        }
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader("User-Agent", "qqiot_android");
        // Any server-side session check depends on this cookie.
        httpGet.addHeader("Cookie", "session=" + this.session);

        return httpGet;
    }
    
    /**
     * Catches protocol and I/O errors and returns null instead, which run turns into an onStart
     * failure.
     */
    private HttpResponse execute(DefaultHttpClient httpClient, HttpGet httpGet) {
        HttpResponse httpResponse = null;
        try {
            httpResponse = httpClient.execute(httpGet);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return httpResponse;
    }
    
    private boolean writeResponse(HttpResponse httpResponse) {
        boolean bool = false;
        FileOutputStream localFileOutputStream = null;
        DataInputStream dataInputStream = null;
        if (httpResponse == null) {
            this.errorCode = -1;
            return false;
        } else {
            StatusLine localStatusLine = httpResponse.getStatusLine();
            if (localStatusLine == null) {
                this.errorCode = -1;
                return false;
            } else {
                long hasRead = 0;
                HttpEntity localHttpEntity = httpResponse.getEntity();
                if (localHttpEntity == null) {
                    this.errorCode = -1;
                    return false;
                } else {
                    try {
                        int code = localStatusLine.getStatusCode();
                        // 206 is accepted as well as 200, but the file is always written from the
                        // start, not appended.
                        if (code == 200 || code == 206) {
                            if (this.listener != null) {
                                // onStart with 0 is sent only after a usable status arrives,
                                // before any bytes are written.
                                this.listener.onStart(this, 0, 0, 0);
                            }
                            localFileOutputStream = new FileOutputStream(new File(this.saveDir + File.separator + this.fileName));
                            byte[] arrayOfByte = new byte[16384];
                            dataInputStream = new DataInputStream(localHttpEntity.getContent());
                            this.bytesDownloaded = 0;
                            this.totalBytes = localHttpEntity.getContentLength();
                            long netWorkHasRead = 0;
                            // Reads return at most 16384 bytes. If three full reads add up to
                            // 49152, which is at least 36864, one progress event fires and the
                            // counter resets to 0.
                            while (this.running) {
                                // A read result of -1 means end of stream and ends the copy.
                                if ((hasRead = dataInputStream.read(arrayOfByte)) <= 0) {
                                    break;
                                }
                                localFileOutputStream.write(arrayOfByte, 0, (int) hasRead);
                                localFileOutputStream.flush();
                                this.bytesDownloaded += hasRead;
                                netWorkHasRead += hasRead;
                                // report progress every 36 KB
                                if (netWorkHasRead >= 36864) {
                                    if (this.listener != null) {
                                        this.listener.onProgress(this, this.totalBytes, this.bytesDownloaded, 0);
                                    }
                                    netWorkHasRead = 0;
                                }
                            }
                            // A known length must match exactly. For example, if totalBytes is
                            // 100000 and only 98304 bytes arrived, the result is false. An unknown
                            // length passes only if stop was not called.
                            if (this.totalBytes == this.bytesDownloaded || (this.totalBytes < 0 && this.running)) {
                                bool = true;
                            } else {
                                bool = false;
                                // Keeps any nonzero code that is already set instead of
                                // overwriting it.
                                if (this.errorCode == 0) {
                                    this.errorCode = -1;
                                }
                            }
                        } else {
                            this.errorCode = -1;
                            bool = false;
                        }
                    } catch (IOException e) {
                        this.errorCode = -1;
                        bool = false;
                        e.printStackTrace();
                    } finally {
                        // The entity's stream is closed in addition to the wrapper, which frees
                        // the pooled connection even if the wrapper was never created.
                        if (localHttpEntity != null) {
                            try {
                                localHttpEntity.getContent().close();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (localFileOutputStream != null) {
                            try {
                                localFileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (dataInputStream != null) {
                            try {
                                dataInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A stopped task always counts as failed, even when the byte count matched.
                    if (!this.running) {
                        this.errorCode = -1;
                    }
                    return bool;
                }
            }
        }
    }

    /**
     * Takes a full path and returns only the last path segment, with a numbered suffix if the path
     * already exists.
     */
    private String uniqueFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File file = new File(name);
        if (file.exists()) {
            StringBuilder newName;
            int prefixLen;
            String ext;
            // The extension starts at the last dot, so for "/d/a.txt" the extension is ".txt" and
            // the stem is "/d/a".
            prefixLen = name.lastIndexOf(".");
            if (prefixLen == -1) {
                ext = "";
            } else {
                ext = name.substring(prefixLen);
                name = name.substring(0, prefixLen);
            }
        	newName = new StringBuilder(name);
        	// Each try appends "(i)" plus the extension to the stem. For example "/d/a(1).txt" and
        	// then "/d/a(2).txt" are tried until a path is free.
        	for (int i = 1; i < Integer.MAX_VALUE; i++) {
                newName.append('(');
                newName.append(i);
                newName.append(')');
                newName.append(ext);
                file = new File(newName.toString());
                if (!file.exists()) {
                    break;
                }
                // Cuts back to the stem so that the next suffix is not stacked on the previous
                // one.
                newName.delete(name.length(), newName.length());
            }
        	name = newName.toString();
        }
        // For "/d/a(1).txt" this returns "a(1).txt". A path with no slash is returned whole.
        return name.substring(name.lastIndexOf("/") + 1);
    }
    
    private synchronized DefaultHttpClient createHttpClient() {
        // Create and initialize HTTP parameters
        HttpParams httpParams = new BasicHttpParams();

        // At most two pooled connections exist, and a request waits up to 10 seconds for one to
        // free up.
        ConnManagerParams.setMaxTotalConnections(httpParams, 2);
        ConnManagerParams.setTimeout(httpParams, 10000);

        HttpProtocolParams.setUseExpectContinue(httpParams, false);
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
        // Connecting may take 10 seconds, and each socket read may wait 15 seconds before an I/O
        // error reaches writeResponse.
        HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

        SchemeRegistry sRegistry = new SchemeRegistry();
        // Only the http scheme on port 80 is registered, so the client serves http URLs only.
        sRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        // Create an HttpClient with the ThreadSafeClientConnManager.
        // This connection manager must be used if more than one thread will
        // be using the HttpClient.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, sRegistry);
        return new DefaultHttpClient(cm, httpParams);
    }
}
