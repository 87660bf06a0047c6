/*
 * Callback for the download manager, which reports total length, progress and a final result code
 * for an output path.
 */
package com.tencent.device.superav.media;

public abstract interface VideoDownloadManager$VideoDownloadListener
{
  public abstract void onResult(String paramString, int paramInt);

  public abstract void onLength(int paramInt);

  public abstract void onProgress(int paramInt);
}
