/*
 * Plain holder for a channel's index, label, status and name.
 */
package com.tencent.device.av.NVRVideo;

public class ChannelState
{
  public int index;
  public String label;
  public int status;
  public String name;
}
