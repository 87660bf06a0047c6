/*
 * Declares four byte request-code constants, valued 9 through 12.
 */
package com.tencent.device.lightapp.webViewPlugin;

public abstract interface DeviceWebViewPlugin$REQUEST_CODE
{
  public static final byte REQUEST_CODE_9 = 9;
  public static final byte REQUEST_CODE_10 = 10;
  public static final byte REQUEST_CODE_11 = 11;
  public static final byte REQUEST_CODE_12 = 12;
}
