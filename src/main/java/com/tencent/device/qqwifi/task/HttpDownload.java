/*
 * Keeps one process-wide map of download tasks keyed by URL and starts each task on its own
 * thread. startDownload ignores a URL that is already mapped, so a URL has at most one task.
 * cancel stops a task's read loop but leaves it in the map, and removeTask must drop the entry
 * before the same URL can be downloaded again.
 */
package com.tencent.device.qqwifi.task;

import com.tencent.mobileqq.app.ThreadManager;

import java.util.HashMap;
import java.util.Map;

public class HttpDownload
{
  private static final int PROGRESS_INTERVAL = 36864;
  private static final int READ_BUFFER_SIZE = 16384;
  public static final String TAG = HttpDownload.class.getSimpleName();
  private static HttpDownload instance = null;
  private Map tasks = new HashMap();

  private HttpDownload() {}

  /**
   * Synchronized, so concurrent first calls still create a single instance.
   */
  public static synchronized HttpDownload getInstance()
  {
    if (instance == null) {
      instance = new HttpDownload();
    }
    return instance;
  }

  public void cancel(String paramString)
  {
    if ((this.tasks != null) && (!this.tasks.isEmpty()))
    {
      HttpDownload$DownloadTask localDownloadTask = (HttpDownload$DownloadTask)this.tasks.get(paramString);
      if (localDownloadTask != null) {
        localDownloadTask.stop();
      }
    }
  }

  /**
   * A key that is missing, or a map that is empty, leaves the map unchanged.
   */
  public void removeTask(String paramString)
  {
    if ((this.tasks != null) && (!this.tasks.isEmpty()) && ((HttpDownload$DownloadTask)this.tasks.get(paramString) != null)) {
      this.tasks.remove(paramString);
    }
  }

  public void startDownload(String paramString1, String paramString2, String paramString3, HttpDownload$DownloadListener paramDownloadListener)
  {
    if ((this.tasks == null) || (this.tasks.containsKey(paramString1)))
    {
      return;
    }
    HttpDownload$DownloadTask localDownloadTask = new HttpDownload$DownloadTask(paramString1, paramString2, paramString3, paramDownloadListener);
    // The task is registered before its thread starts, so a repeat call during the download is
    // ignored.
    this.tasks.put(paramString1, localDownloadTask);
    ThreadManager.newThread(localDownloadTask, "DriveRecordTask_1", 5).start();
  }
}
