/*
 * Single-method listener that DeviceVideoController calls with one int each time video data
 * arrives.
 */
package com.tencent.device.av;

public abstract interface DeviceVideoController$VideoRecvCallBack
{
  public abstract void onDataReceived(int value);
}
