/*
 * Plain holder pairing two device records with a MAC address string.
 */
package com.tencent.device.qqwifi.wifi;

import com.tencent.device.datadef.DeviceInfo;

public class WIFIEntity
{
  public DeviceInfo deviceInfo;
  public String macAddress;
  public DeviceInfo targetDeviceInfo;
}
