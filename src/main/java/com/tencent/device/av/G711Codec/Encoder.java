/*
 * Method-less marker interface; the A-law codec's encode method is declared only on its class.
 */
package com.tencent.device.av.G711Codec;

public abstract interface Encoder {}
