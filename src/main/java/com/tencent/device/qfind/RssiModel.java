/*
 * updateRssi has an empty body; calling it has no effect.
 */
package com.tencent.device.qfind;

public class RssiModel
{
  public static void updateRssi(String paramString, int paramInt) {}
}
