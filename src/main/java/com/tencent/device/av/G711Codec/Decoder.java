/*
 * Contract for decoding count bytes from input, starting at offset, into short samples.
 */
package com.tencent.device.av.G711Codec;

public abstract interface Decoder
{
  public abstract int decode(short[] output, byte[] input, int count, int offset);
}
