// Stand-in for the host app's AMR-NB encoder wrapper (its methods keep the host's short names:
// a(pcm, length) encodes, a() releases): hands 16-bit 8 kHz mono PCM on to Android's AMR-NB encoder
// (MediaCodec "audio/3gpp") and returns the frames it gives back, or null when Android has no such
// encoder or it has given nothing yet.
package com.tencent.mobileqq.utils;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class Pcm2AmrWrapper {
    // Bit rates of the AMR-NB modes 0 to 7.
    private static final int[] BIT_RATES = {4750, 5150, 5900, 6700, 7400, 7950, 10200, 12200};
    private MediaCodec codec;

    public Pcm2AmrWrapper(Context context, int mode) {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATES[mode >= 0 && mode < BIT_RATES.length ? mode : 7]);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            codec = null;
        }
    }

    public byte[] a(byte[] pcm, int length) {
        if (codec == null || pcm == null) {
            return null;
        }
        ByteArrayOutputStream amr = new ByteArrayOutputStream();
        try {
            int pos = 0;
            while (pos < length) {
                int in = codec.dequeueInputBuffer(10000L);
                if (in < 0) {
                    break;
                }
                ByteBuffer buffer = codec.getInputBuffer(in);
                buffer.clear();
                int chunk = Math.min(buffer.remaining(), length - pos);
                buffer.put(pcm, pos, chunk);
                codec.queueInputBuffer(in, 0, chunk, 0L, 0);
                pos += chunk;
            }
            Amr2PcmWrapper.drain(codec, amr);
        } catch (Exception e) {
            return null;
        }
        return amr.size() == 0 ? null : amr.toByteArray();
    }

    public void a() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
            }
            codec.release();
            codec = null;
        }
    }
}
