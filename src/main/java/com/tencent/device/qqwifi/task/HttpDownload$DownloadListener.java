/*
 * Receives a download task's events, each carrying two byte counts and a result code.
 */
package com.tencent.device.qqwifi.task;

public abstract interface HttpDownload$DownloadListener
{
  public abstract void onComplete(HttpDownload$DownloadTask paramDownloadTask, long paramLong1, long paramLong2, int paramInt);

  public abstract void onProgress(HttpDownload$DownloadTask paramDownloadTask, long paramLong1, long paramLong2, int paramInt);
}
