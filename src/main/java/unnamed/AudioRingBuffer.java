/*
 * Bounded, synchronized byte buffer between incoming audio and the player. writeData appends at
 * the tail, dropping old data from the head until the chunk fits, and readData removes from the
 * head by shifting the rest down so the head always sits at index 0. The player's audio type picks
 * the framing: type 1 reads fixed-size blocks, while type 2 stores each frame behind a 4-byte
 * length. Capacity is unitCount times bytesPerUnit, fixed at construction.
 */
package unnamed;

import com.tencent.device.av.AudioPlayer;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.mobileqq.utils.Amr2PcmWrapper;
import com.tencent.qphone.base.util.QLog;

public class AudioRingBuffer
{
  private byte[] buffer;
  private long lastLogTime;
  public int dataLength;
  private int channelCount;
  public int unitCount;
  private int bytesPerUnit;
  final AudioPlayer player;

  public AudioRingBuffer(AudioPlayer player, int mode, int amrCacheCount, int pcmDataSize)
  {
    this.player = player;
    this.channelCount = 2;
    if (AudioPlayer.getAudioType(player) == 1)
    {
      // For type 1, unitCount is getFrameLength(mode) and bytesPerUnit is 50*2 = 100, so capacity
      // is 100 times that value.
      this.unitCount = Amr2PcmWrapper.getFrameLength(mode);
      this.bytesPerUnit = (50 * this.channelCount);
    }
    else if (AudioPlayer.getAudioType(player) == 2)
    {
      this.unitCount = amrCacheCount;
      // The division runs before the multiplication: pcmDataSize 4096 gives 4096/1024*2 = 8, and
      // any pcmDataSize below 1024 gives 0.
      this.bytesPerUnit = (pcmDataSize / 1024 * this.channelCount);
    }
    // With any other audio type both fields stay 0, giving a zero-length array.
    this.buffer = new byte[this.unitCount * this.bytesPerUnit];
    this.dataLength = 0;
  }

  public void writeData(byte[] data, int offset, int length)
  {
    synchronized (this)
    {
      if ((data != null) && (length != 0))
      {
        // drop the oldest data until the new chunk fits
        while (getFreeSpace() < length)
        {
          int delLen = 0;
          if (AudioPlayer.getAudioType(this.player) == 1)
          {
            // Type 1 drops bytesPerUnit/2*unitCount bytes per pass, which is half the capacity:
            // 50*unitCount.
            delLen = this.bytesPerUnit / 2 * this.unitCount;
          }
          else if (AudioPlayer.getAudioType(this.player) == 2)
          {
            // each frame starts with a 4-byte little-endian length
            int unitCount = 0;
            // Type 2 walks whole frames so the new head still starts on a length header. It
            // removes at most bytesPerUnit/2 frames per pass, e.g. 4 frames when bytesPerUnit is
            // 8, and stops at the end of the stored data.
            while ((unitCount < this.bytesPerUnit / 2) && (delLen < this.dataLength))
            {
              int frameSize = 0;
              // Each byte is masked after shifting so a negative byte does not sign-extend into
              // the higher bits.
              frameSize = frameSize | this.buffer[(0 + delLen)] & 0xFF;
              frameSize |= this.buffer[(0 + delLen + 1)] << 8 & 0xFF00;
              frameSize |= this.buffer[(0 + delLen + 2)] << 16 & 0xFF0000;
              frameSize |= this.buffer[(0 + delLen + 3)] << 24 & 0xFF000000;
              delLen = delLen + 4 + frameSize;
              unitCount++;
            }
          }
          if (QLog.isColorLevel())
            QLog.d("audiocache", 2, "cache buffer is full, clear length=" + delLen);
          // The remainder is moved to index 0, which readData relies on to find the head.
          System.arraycopy(this.buffer, delLen, this.buffer, 0, this.dataLength - delLen);
          this.dataLength -= delLen;
        }
        // Rechecked after the loop; the copy happens only when the whole chunk fits.
        if (getFreeSpace() >= length)
        {
          System.arraycopy(data, offset, this.buffer, this.dataLength, length);
          this.dataLength += length;
        }
      }
    }
  }

  /**
   * Returns the number of payload bytes copied into data at offset, or 0 when nothing is consumed.
   * Type 1 asks for unitCount*unitNumToRead bytes. Type 2 asks for the length in the head frame's
   * header.
   */
  public int readData(int unitNumToRead, byte[] data, int offset)
  {
    synchronized (this)
    {
      int dataLen = 0;
      int shift = 0;
      if (AudioPlayer.getAudioType(this.player) == 1)
        dataLen = this.unitCount * unitNumToRead;
      else if (AudioPlayer.getAudioType(this.player) == 2)
      {
        // frame length is stored in a 4-byte header before the payload
        dataLen = DeviceUtils.bytesToInt(this.buffer);
        shift = 4;
      }
      int wantCount = dataLen;
      // Nothing is consumed unless the stored data and the destination array both hold at least
      // wantCount bytes and wantCount is positive; otherwise the buffer is left as is.
      if ((data != null) && (this.dataLength >= wantCount) && (data.length >= wantCount) && (wantCount > 0))
      {
        System.arraycopy(this.buffer, shift, data, offset, wantCount);
        // Header and payload are both removed: a 20-byte type-2 frame takes 24 bytes off
        // dataLength.
        this.dataLength -= (wantCount + shift);
        System.arraycopy(this.buffer, shift + wantCount, this.buffer, 0, this.dataLength);
      }
      else
      {
        wantCount = 0;
      }
      return wantCount;
    }
  }

  public void clear()
  {
    synchronized (this)
    {
      this.dataLength = 0;
      // The array is released along with the length.
      this.buffer = null;
      return;
    }
  }

  private int getFreeSpace()
  {
    return this.buffer.length - this.dataLength;
  }

  public void logStatus()
  {
    long now = System.currentTimeMillis();
    // Logs at most once per second; the reported count is dataLength divided by unitCount.
    if (now - this.lastLogTime > 1000L)
    {
      int unitCount = this.dataLength / this.unitCount;
      if (QLog.isColorLevel())
        QLog.d("audiocache", 2, "queue status [" + this.dataLength + " / " + this.unitCount + " = " + unitCount + "]");
      this.lastLogTime = now;
    }
  }
}
