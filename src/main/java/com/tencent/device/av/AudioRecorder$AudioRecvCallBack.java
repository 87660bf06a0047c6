/*
 * Receives each encoded audio buffer from AudioRecorder with the count of valid bytes.
 */
package com.tencent.device.av;

public abstract interface AudioRecorder$AudioRecvCallBack {
   int onRecv(byte[] data, int length);
}
