/*
 * Plain holder for one audio frame's header fields, payload bytes and send time, tied to the audio
 * control passed to its constructor.
 */
package unnamed;

import com.tencent.device.av.DeviceGAudioCtrl;

public class AudioFrame
{
  public int type;
  public int codec;
  public int channel;
  public int seq;
  public long timestamp;
  public int length;
  public byte[] payload;
  public long sendTime;
  final DeviceGAudioCtrl audioCtrl;

  public AudioFrame(DeviceGAudioCtrl paramDeviceGAudioCtrl)
  {
    this.audioCtrl = paramDeviceGAudioCtrl;
  }
}
