// Stand-in for the host app's AMR-NB decoder wrapper: hands the frames on to Android's AMR-NB
// decoder (MediaCodec "audio/3gpp", 8 kHz mono) and returns the 16-bit PCM it gives back, or null
// when Android has no such decoder or it has given nothing yet.
package com.tencent.mobileqq.utils;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class Amr2PcmWrapper {
    // Bytes of one AMR-NB frame, its header byte included, for modes 0 (4.75 kbit/s) to 7 (12.2 kbit/s).
    private static final int[] FRAME_LENGTHS = {13, 14, 16, 18, 20, 21, 27, 32};
    private MediaCodec codec;

    public Amr2PcmWrapper(Context context, int mode) {
        try {
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
            codec.configure(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1), null, null, 0);
            codec.start();
        } catch (Exception e) {
            codec = null;
        }
    }

    public static int getFrameLength(int mode) {
        return mode >= 0 && mode < FRAME_LENGTHS.length ? FRAME_LENGTHS[mode] : 0;
    }

    // One frame per input buffer; the frame's length follows from the mode in its header byte
    // (8 is a 6-byte comfort-noise frame, the others carry no data).
    public byte[] decode(byte[] data, int length) {
        if (codec == null || data == null) {
            return null;
        }
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        try {
            int pos = 0;
            while (pos < length) {
                int mode = (data[pos] >> 3) & 0x0F;
                int frameLength = mode < FRAME_LENGTHS.length ? FRAME_LENGTHS[mode] : (mode == 8 ? 6 : 1);
                frameLength = Math.min(frameLength, length - pos);
                int in = codec.dequeueInputBuffer(10000L);
                if (in >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(in);
                    buffer.clear();
                    buffer.put(data, pos, frameLength);
                    codec.queueInputBuffer(in, 0, frameLength, 0L, 0);
                }
                pos += frameLength;
                drain(codec, pcm);
            }
        } catch (Exception e) {
            return null;
        }
        return pcm.size() == 0 ? null : pcm.toByteArray();
    }

    /** Moves what the codec has put out so far into out (the encoder stand-in uses it too). */
    static void drain(MediaCodec codec, ByteArrayOutputStream out) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int index;
        while ((index = codec.dequeueOutputBuffer(info, 0L)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (index >= 0) {
                ByteBuffer buffer = codec.getOutputBuffer(index);
                byte[] chunk = new byte[info.size];
                buffer.position(info.offset);
                buffer.get(chunk);
                out.write(chunk, 0, chunk.length);
                codec.releaseOutputBuffer(index, false);
            }
        }
    }

    public void release() {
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
