/*
 * Receives the audio type AudioPlayer settles on for each accepted frame: 1 or 2.
 */
package com.tencent.device.av;

public abstract interface AudioPlayer$OnAudioTypeCallback
{
  public abstract void onAudioTypeChanged(int audioType);
}
