/*
 * Listener for an HttpTask's lifecycle: completion with a string and three long values, an error
 * code with a message, progress as one long, and a parsed QWIFIResponse.
 */
package com.tencent.device.qqwifi.task.interfaces;

import com.tencent.device.qqwifi.data.QWIFIResponse;
import com.tencent.device.qqwifi.task.HttpTask;

public abstract interface IHttp
{
  public abstract void onHttpComplete(HttpTask paramHttpTask, String paramString, long paramLong1, long paramLong2, long paramLong3);

  public abstract void onHttpError(HttpTask paramHttpTask, int paramInt, String paramString);

  public abstract void onHttpProgress(HttpTask paramHttpTask, long paramLong);

  public abstract void onHttpResponse(HttpTask paramHttpTask, QWIFIResponse paramQWIFIResponse);
}
