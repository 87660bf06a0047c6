/*
 * Derives a token string from an input string by mixing its bytes with a fixed key and hashing the
 * result. A null input yields null.
 */
package com.tencent.device.qqwifi.utils;

import oicq.wlogin_sdk.tools.MD5;

public class UToken
{
  public static final int KEY_LENGTH = 32;
  private static byte[] KEY = new byte[0];

  // Pads the input to 32 bytes, XORs it with the key and returns its MD5
  public static String generateToken(String paramString)
  {
    if (paramString != null)
    {
      // Encodes with the platform default charset. Bytes past the 32nd are dropped, so inputs that
      // share their first 32 bytes produce the same token.
      byte[] arrayOfByte1 = paramString.getBytes();
      if (arrayOfByte1 != null)
      {
        byte[] arrayOfByte2 = new byte[32];
        for (int i = 0; i < 32; i++)
        {
          if (i < arrayOfByte1.length)
            arrayOfByte2[i] = arrayOfByte1[i];
          else
            arrayOfByte2[i] = 0;
          arrayOfByte2[i] ^= KEY[i];
        }
        return MD5.getMD5String(arrayOfByte2);
      }
    }
    return null;
  }
}
