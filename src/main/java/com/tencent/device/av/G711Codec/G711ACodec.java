/*
 * Converts between 16-bit linear PCM and G.711 A-law bytes using two lookup tables filled once by
 * the static block. Encoding reads little-endian sample pairs, keeps each sample's top 12 bits,
 * and maps them through a 4096-entry table. Decoding maps each byte through a 256-entry table of
 * linear values.
 */
package com.tencent.device.av.G711Codec;

public class G711ACodec
  implements Decoder, Encoder
{
  /**
   * Index is the sample's top 12 bits read unsigned: 0..2047 are non-negative samples and
   * 2048..4095 are negative ones, so sample -1 lands at 4095.
   */
  private static byte[] encodeTable = new byte[4096];
  private static short[] decodeTable = new short[256];
  
  // Builds the 12-bit linear to A-law table and the A-law to 16-bit linear table.
  static
  {
    for (int i = 0; i < 16; i++)
    {
      int code = i ^ 0x55;
      encodeTable[i] = ((byte)code);
      encodeTable[(4095 - i)] = ((byte)(code + 128));
    }
    int segmentBase = 16;
    // Step takes the values 1, 2, 4 and so on up to 64, giving segments 1 to 7. Each segment has
    // 16 intervals of width step, starting at step*16; for example, step 64 fills 1024..2047.
    for (int step = 1; step <= 64; step <<= 1)
    {
      int pos = step << 4;
      for (int k = 0; k < 16; k++)
      {
        // Addition binds tighter than XOR, so this is (k + segmentBase) ^ 0x55.
        int code = k + segmentBase ^ 0x55;
        byte positive = (byte)code;
        byte negative = (byte)(code + 128);
        int end = pos + step;
        for (int m = pos; m < end; m++)
        {
          encodeTable[m] = positive;
          encodeTable[(4095 - m)] = negative;
        }
        pos += step;
      }
      segmentBase += 16;
    }
    for (int i = 0; i < 16; i++)
    {
      int value = i << 4;
      decodeTable[(i ^ 0x55)] = ((short)value);
      // Storing 65536 - value as a short yields -value, for example 16 becomes -16. Zero wraps
      // back to 0.
      decodeTable[(i + 128 ^ 0x55)] = ((short)(65536 - value));
    }
    for (int segment = 1; segment <= 7; segment++)
    {
      int code = segment << 4;
      int k = 0;
      while (k < 16)
      {
        // Parses as (k + 16) << (segment + 3); segment 1, k 0 gives 256, and segment 7, k 15 gives
        // 31744.
        int value = k + 16 << segment + 3;
        decodeTable[(code ^ 0x55)] = ((short)value);
        decodeTable[(code + 128 ^ 0x55)] = ((short)(65536 - value));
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
      output[i] = decodeTable[(input[offset] & 0xFF)];
      i += 1;
      offset += 1;
    }
    return count;
  }
  
  public int encode(byte[] pcm, int count, byte[] output, int offset)
  {
    int i = 0;
    while (i < count)
    {
      int j = i * 2;
      // Bytes j and j+1 form one sample, low byte first, so pcm needs 2*count bytes from index 0.
      short s = (short)((pcm[(j + 1)] & 0xFF) << 8 | pcm[j] & 0xFF);
      // The char cast makes the shift unsigned, keeping the index within 0..4095.
      output[offset] = encodeTable[((char)s >> '\004')];
      i += 1;
      offset += 1;
    }
    return count;
  }
}
