/*
 * Decodes G.711 u-law bytes to 16-bit linear samples through a 256-entry table filled by the
 * static block. A linear to u-law table is also built, but no method here reads it.
 */
package com.tencent.device.av.G711Codec;

public class G711UCodec
  implements Decoder, Encoder
{
  private static byte[] encodeTable = new byte[8192];
  private static short[] decodeTable = new short[256];
  
  // Builds the linear to u-law table and the u-law to 16-bit linear table.
  static
  {
    int segmentBase = 0;
    for (int step = 1; step <= 128; step <<= 1)
    {
      // Segment start is step*16 - 16, so step 1 covers 0..15 and step 2 starts at 16.
      int pos = (step << 4) - 16;
      for (int k = 0; k < 16; k++)
      {
        // XOR with 0x7F inverts the low seven bits of segment and step.
        int code = k + segmentBase ^ 0x7F;
        byte positive = (byte)code;
        byte negative = (byte)(code + 128);
        int end = pos + step;
        for (int m = pos; m < end; m++)
        {
          encodeTable[m] = positive;
          encodeTable[(8191 - m)] = negative;
        }
        pos += step;
      }
      segmentBase += 16;
    }
    for (int segment = 0; segment <= 7; segment++)
    {
      int code = segment << 4;
      int k = 0;
      while (k < 16)
      {
        // Parses as (((k + 16) << segment) - 16) << 3; segment 0, k 0 gives 0, and segment 7, k 15
        // gives 31616.
        int value = (k + 16 << segment) - 16 << 3;
        decodeTable[(code ^ 0x7F)] = ((short)value);
        // Codes with bit 7 set get the negated value; both 0x7F and 0xFF decode to 0.
        decodeTable[((code ^ 0x7F) + 128)] = ((short)(65536 - value));
        k += 1;
        code += 1;
      }
    }
  }
  
  @Override
  public int decode(short[] output, byte[] input, int count, int offset)
  {
    int i = 0;
    while (i < count)
    {
      // Input is read from offset, but output is always filled from index 0.
      output[i] = decodeTable[(input[offset] & 0xFF)];
      i += 1;
      offset += 1;
    }
    return count;
  }
}
