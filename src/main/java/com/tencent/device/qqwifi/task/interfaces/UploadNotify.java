/*
 * Reports an UploadTask's outcome for one file: failure or success, each with a long value, and
 * progress carrying two long values.
 */
package com.tencent.device.qqwifi.task.interfaces;

import com.tencent.device.qqwifi.task.UploadTask;

import java.io.File;

public abstract interface UploadNotify
{
  public abstract void onFail(UploadTask paramUploadTask, File paramFile, long paramLong);

  public abstract void onProgress(UploadTask paramUploadTask, File paramFile, long paramLong1, long paramLong2);

  public abstract void onSuccess(UploadTask paramUploadTask, File paramFile, long paramLong);
}
