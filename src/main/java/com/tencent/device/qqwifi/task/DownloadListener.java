package com.tencent.device.qqwifi.task;

/**
 * Hears a DownloadTask: onStart when the device's answer starts (result 0) or the download could
 * not start (-1), onProgress while the file is written and once more at the end with the result
 * (0 when the whole file arrived, -1 otherwise).
 */
public abstract interface DownloadListener
{
  /**
   * Both callbacks receive the task, so one listener can serve several downloads.
   */
  public abstract void onStart(DownloadTask paramDownloadTask, long paramLong1, long paramLong2, int paramInt);

  public abstract void onProgress(DownloadTask paramDownloadTask, long paramLong1, long paramLong2, int paramInt);
}
