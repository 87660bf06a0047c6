/*
 * Downloads one URL into a local file on its own thread. run builds a shared static client the
 * first time it is needed. buildRequest picks the target directory, makes the file name unique and
 * creates the empty file, and execute sends the GET with a session cookie. saveResponse then
 * streams the body into that file while a wake lock is held. The listener gets onComplete with 0
 * when the body starts, or with -1 if the request cannot be built or sent. It gets onProgress with
 * total and downloaded bytes every 36864 bytes, and once more at the end with 0 or the failure
 * code. stop ends the read loop and sets the result code to -1.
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
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpDownload$DownloadTask
  implements Runnable
{
  /**
   * Shared by every task and built by the first task that runs.
   */
  private static DefaultHttpClient httpClient = null;
  public int status;
  public String fileName;
  public HttpDownload$DownloadListener listener = null;
  public String localPath;
  public String saveDir = "";
  /**
   * Cleared by stop and checked before each read, so a stop takes effect between 16384-byte reads.
   */
  private boolean running = true;
  private long downloadedBytes;
  /**
   * Stays 0 until a failure sets -1. It is sent with the final onProgress when the save fails.
   */
  private int resultCode;
  private String sessionId;
  public String url;
  private long totalBytes;

  public HttpDownload$DownloadTask(String paramString1, String paramString2, String paramString3, HttpDownload$DownloadListener paramDownloadListener)
  {
    this.url = paramString1;
    this.fileName = paramString2;
    this.sessionId = paramString3;
    this.listener = paramDownloadListener;
  }

  /**
   * Files of type 0 or 2 go to the media directory and all others to the file directory. mkdir
   * creates only the last directory level. Creating the empty file here reserves the name, so the
   * next uniqueness check sees it as taken. If creation fails it returns null, which run reports
   * as onComplete with -1.
   */
  private HttpGet buildRequest(String paramString)
  {
    int i = FileManagerUtil.getFileType(this.fileName);
    File localFile;
    if ((i != 0) && (i != 2)) {
      localFile = new File(AppConstants.DEVICE_FILE_DIR);
    } else {
      localFile = new File(AppConstants.DEVICE_MEDIA_DIR);
    }
    if (!localFile.exists()) {
      localFile.mkdir();
    }
    this.saveDir = localFile.getAbsolutePath();
    // uniqueFileName takes the full path and returns only the part after the last "/", so fileName
    // stays a bare name.
    this.fileName = uniqueFileName(new String(this.saveDir + File.separator + this.fileName));
    localFile = new File(this.saveDir + File.separator + this.fileName);
    this.localPath = localFile.getAbsolutePath();
    try
    {
      localFile.createNewFile();
    }
    catch (IOException localIOException)
    {
      return null;
    }
    HttpGet localHttpGet = new HttpGet(paramString);
    localHttpGet.addHeader("User-Agent", "qqiot_android");
    localHttpGet.addHeader("Cookie", "session=" + this.sessionId);
    return localHttpGet;
  }

  /**
   * Returns true only when the body was written in full. A null response, status line or entity,
   * or a status other than 200 or 206, sets resultCode to -1.
   */
  private boolean saveResponse(HttpResponse paramHttpResponse)
  {
    boolean bool = false;
    if (paramHttpResponse == null)
    {
      this.resultCode = -1;
      return false;
    }
    StatusLine localStatusLine = paramHttpResponse.getStatusLine();
    if (localStatusLine == null)
    {
      this.resultCode = -1;
      return false;
    }
    HttpEntity localHttpEntity = paramHttpResponse.getEntity();
    if (localHttpEntity == null)
    {
      this.resultCode = -1;
      return false;
    }
    FileOutputStream localFileOutputStream = null;
    DataInputStream localDataInputStream = null;
    try
    {
      if ((localStatusLine.getStatusCode() == 200) || (localStatusLine.getStatusCode() == 206))
      {
        if (this.listener != null) {
          // onComplete with code 0 marks the start of the body, before any byte is written.
          this.listener.onComplete(this, 0L, 0L, 0);
        }
        localFileOutputStream = new FileOutputStream(new File(this.saveDir + File.separator + this.fileName));
        localDataInputStream = new DataInputStream(localHttpEntity.getContent());
        byte[] arrayOfByte = new byte[16384];
        long l1 = 0L;
        this.downloadedBytes = 0L;
        this.totalBytes = localHttpEntity.getContentLength();
        while (this.running)
        {
          int i = localDataInputStream.read(arrayOfByte);
          if (i <= 0) {
            break;
          }
          localFileOutputStream.write(arrayOfByte, 0, i);
          localFileOutputStream.flush();
          l1 += i;
          this.downloadedBytes += i;
          // l1 counts bytes since the last report. Two full reads make 32768, which is below
          // 36864. The third makes 49152, so progress is reported and l1 goes back to 0.
          if (l1 >= 36864L)
          {
            if (this.listener != null) {
              this.listener.onProgress(this, this.totalBytes, this.downloadedBytes, 0);
            }
            l1 = 0L;
          }
        }
        // It succeeds when the count matches Content-Length, or when the length is unknown
        // (negative) and the task was not stopped. With a length of 1000 and only 800 bytes read,
        // it fails.
        if ((this.totalBytes == this.downloadedBytes) || ((this.totalBytes < 0L) && (this.running)))
        {
          bool = true;
        }
        else
        {
          // An earlier non-zero code is kept rather than replaced.
          if (this.resultCode == 0) {
            this.resultCode = -1;
          }
          bool = false;
        }
      }
      else
      {
        this.resultCode = -1;
      }
    }
    catch (IOException localIOException1)
    {
      this.resultCode = -1;
      localIOException1.printStackTrace();
    }
    finally
    {
      try
      {
        localHttpEntity.getContent().close();
      }
      catch (IllegalStateException localIllegalStateException)
      {
        localIllegalStateException.printStackTrace();
      }
      catch (IOException localIOException2)
      {
        localIOException2.printStackTrace();
      }
      if (localFileOutputStream != null) {
        try
        {
          localFileOutputStream.close();
        }
        catch (IOException localIOException3)
        {
          localIOException3.printStackTrace();
        }
      }
      if (localDataInputStream != null) {
        try
        {
          localDataInputStream.close();
        }
        catch (IOException localIOException4)
        {
          localIOException4.printStackTrace();
        }
      }
    }
    // A stop forces -1 even when bool came out true.
    if (!this.running) {
      this.resultCode = -1;
    }
    return bool;
  }

  /**
   * Empty input returns null. If "/d/a.txt" exists, it tries "/d/a(1).txt", then "/d/a(2).txt",
   * and returns the first name not on disk, such as "a(2).txt". A path with no dot gets the suffix
   * at the end, as in "b(1)".
   */
  private String uniqueFileName(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return null;
    }
    if (new File(paramString).exists())
    {
      int j = paramString.lastIndexOf(".");
      String str;
      if (j == -1)
      {
        str = "";
      }
      else
      {
        str = paramString.substring(j);
        paramString = paramString.substring(0, j);
      }
      StringBuilder localStringBuilder = new StringBuilder(paramString);
      // Appends "(n)" before the extension until no file of that name exists
      int k = localStringBuilder.length();
      for (int i = 1; i < 2147483647; i++)
      {
        localStringBuilder.append('(').append(i).append(')').append(str);
        if (!new File(localStringBuilder.toString()).exists()) {
          break;
        }
        localStringBuilder.delete(k, localStringBuilder.length());
      }
      paramString = localStringBuilder.toString();
    }
    return paramString.substring(paramString.lastIndexOf("/") + 1);
  }

  /**
   * The wake lock is not reference-counted. It is taken only around saveResponse and released in
   * finally, even when the save throws.
   */
  @Override
  public void run()
  {
    if (httpClient == null) {
      httpClient = createHttpClient();
    }
    HttpGet localHttpGet = buildRequest(this.url);
    if (localHttpGet == null)
    {
      if (this.listener != null) {
        this.listener.onComplete(this, 0L, 0L, -1);
      }
      return;
    }
    HttpResponse localHttpResponse = execute(httpClient, localHttpGet);
    if (localHttpResponse == null)
    {
      if (this.listener != null) {
        this.listener.onComplete(this, 0L, 0L, -1);
      }
      return;
    }
    PowerManager.WakeLock localWakeLock = null;
    try
    {
      PowerManager localPowerManager = (PowerManager)BaseApplicationImpl.getApplication().getSystemService("power");
      localWakeLock = localPowerManager.newWakeLock(536870913, getClass().getSimpleName());
      localWakeLock.setReferenceCounted(false);
      localWakeLock.acquire();
      boolean bool = saveResponse(localHttpResponse);
      // Success sends code 0 and failure sends resultCode, so the listener gets byte totals either
      // way.
      if (bool)
      {
        if (this.listener != null) {
          this.listener.onProgress(this, this.totalBytes, this.downloadedBytes, 0);
        }
      }
      else if (this.listener != null) {
        this.listener.onProgress(this, this.totalBytes, this.downloadedBytes, this.resultCode);
      }
    }
    finally
    {
      if ((localWakeLock != null) && (localWakeLock.isHeld())) {
        localWakeLock.release();
      }
    }
  }

  /**
   * Has no effect until the body is being read; a request already sent still runs until it
   * returns.
   */
  public void stop()
  {
    this.running = false;
  }

  /**
   * Protocol and I/O errors are printed and turned into null, which run reports as onComplete with
   * -1.
   */
  private HttpResponse execute(DefaultHttpClient paramDefaultHttpClient, HttpGet paramHttpGet)
  {
    HttpResponse localHttpResponse = null;
    try
    {
      localHttpResponse = paramDefaultHttpClient.execute(paramHttpGet);
    }
    catch (ClientProtocolException localClientProtocolException)
    {
      localClientProtocolException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    return localHttpResponse;
  }

  /**
   * The pool holds at most two connections. Getting a pooled connection and connecting each time
   * out after 10 seconds, and reads after 15. Only the http scheme on port 80 is registered.
   */
  private synchronized DefaultHttpClient createHttpClient()
  {
    BasicHttpParams localHttpParams = new BasicHttpParams();
    ConnManagerParams.setMaxTotalConnections(localHttpParams, 2);
    ConnManagerParams.setTimeout(localHttpParams, 10000L);
    HttpProtocolParams.setUseExpectContinue(localHttpParams, false);
    HttpConnectionParams.setStaleCheckingEnabled(localHttpParams, false);
    HttpConnectionParams.setConnectionTimeout(localHttpParams, 10000);
    HttpConnectionParams.setSoTimeout(localHttpParams, 15000);
    HttpConnectionParams.setSocketBufferSize(localHttpParams, 8192);
    SchemeRegistry localSchemeRegistry = new SchemeRegistry();
    localSchemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    ThreadSafeClientConnManager localThreadSafeClientConnManager = new ThreadSafeClientConnManager(localHttpParams, localSchemeRegistry);
    return new DefaultHttpClient(localThreadSafeClientConnManager, localHttpParams);
  }
}
