/*
 * A named HandlerThread created with a fixed thread priority of 8.
 */
package com.tencent.device.ipc;

import android.os.HandlerThread;

public class SmartDeviceSSOHandlerThread extends HandlerThread
{
  public SmartDeviceSSOHandlerThread(String paramString)
  {
    super(paramString, 8);
  }
}
