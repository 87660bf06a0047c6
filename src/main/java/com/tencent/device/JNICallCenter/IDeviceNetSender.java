/*
 * Contract for sending device data over the network and for cancelling a send.
 */
package com.tencent.device.JNICallCenter;

public abstract interface IDeviceNetSender
{
  public abstract boolean cancelSend(int seq);

  public abstract int sendData(String serviceCmd, int cmd, byte[] data, int extra);
}
