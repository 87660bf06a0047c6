// Stand-in for the phone's own audio parts that Robolectric leaves empty: its AMR-NB encoder and
// decoder (the codecs behind MediaCodec "audio/3gpp", registered with Robolectric's
// ShadowMediaCodec.addEncoder/addDecoder) and its microphone (ShadowAudioRecord's source). The
// microphone records silence (zeros) at the pace of the recording's rate. The encoder turns each
// 20 ms of 8 kHz 16-bit mono PCM (320 bytes) into one AMR-NB frame of the configured mode's size
// (the frame's header byte, then its payload bits left zero: it does not compress speech, which a
// silent microphone does not give); the decoder turns each AMR-NB frame back into 20 ms of silence.
// HostExample.setUpPhone installs it, for the start and the tests alike.
package com.tencent.device.standin;

import android.media.AudioRecord;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class PhoneAudio {
    /** Bit rates of the AMR-NB modes 0 (4.75 kbit/s) to 7 (12.2 kbit/s). */
    private static final int[] BIT_RATES = {4750, 5150, 5900, 6700, 7400, 7950, 10200, 12200};
    /** Bytes of one frame of each mode, its header byte included. */
    private static final int[] FRAME_LENGTHS = {13, 14, 16, 18, 20, 21, 27, 32};
    /** 20 ms of 8 kHz 16-bit mono PCM. */
    public static final int PCM_FRAME = 320;

    private PhoneAudio() {
    }

    public static void install() {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AMR_NB,
                new ShadowMediaCodec.CodecConfig(PCM_FRAME, FRAME_LENGTHS[7], new Encoder()));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AMR_NB,
                new ShadowMediaCodec.CodecConfig(FRAME_LENGTHS[7], PCM_FRAME, new Decoder()));
        ShadowAudioRecord.setSourceProvider(PhoneAudio::microphone);
    }

    /** One AMR-NB frame of silence in the mode: the header byte (mode, quality bit), the payload zero. */
    public static byte[] silentFrame(int mode) {
        byte[] frame = new byte[FRAME_LENGTHS[mode]];
        frame[0] = (byte) ((mode << 3) | 0x04);
        return frame;
    }

    private static ShadowAudioRecord.AudioRecordSource microphone(AudioRecord record) {
        final int bytesPerSecond = record.getSampleRate() * record.getChannelCount() * 2;
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
                try {
                    // This ignores isBlocking: a non-blocking read here still sleeps for as long
                    // as the bytes it returns would take to record (320 bytes at 8 kHz mono is 20
                    // ms). AudioRecord's non-blocking read instead returns at once with what it
                    // has.
                    Thread.sleep(sizeInBytes * 1000L / bytesPerSecond);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        };
    }

    /** The mode is the one whose bit rate the format asks for (12.2 kbit/s if none). */
    private static final class Encoder implements ShadowMediaCodec.CodecConfig.Codec {
        private int mode = 7;

        @Override
        public void onConfigured(MediaFormat format, Surface surface, android.media.MediaCrypto crypto, int flags) {
            if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                int rate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                for (int m = 0; m < BIT_RATES.length; m++) {
                    if (BIT_RATES[m] <= rate) {
                        mode = m;
                    }
                }
            }
        }

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            for (int pcm = in.remaining(); pcm >= PCM_FRAME && out.remaining() >= FRAME_LENGTHS[mode]; pcm -= PCM_FRAME) {
                in.position(in.position() + PCM_FRAME);
                out.put(silentFrame(mode));
            }
        }
    }

    private static final class Decoder implements ShadowMediaCodec.CodecConfig.Codec {
        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            if (in.remaining() > 0) {
                int mode = (in.get(in.position()) >> 3) & 0x0F;
                in.position(in.limit());
                if (mode < FRAME_LENGTHS.length) {
                    out.put(new byte[PCM_FRAME]);
                }
            }
        }
    }
}
