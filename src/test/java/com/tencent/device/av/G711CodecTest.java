/*
 * Round-trips five 16-bit samples through the A-law codec and decodes one µ-law byte; the PCM
 * input is little-endian, low byte first, as the packing loop writes it.
 */
package com.tencent.device.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.device.av.G711Codec.G711ACodec;
import com.tencent.device.av.G711Codec.G711UCodec;

import org.junit.Test;

public class G711CodecTest {

    @Test
    public void aLawEncodesAndDecodesWithinItsStepAndULawDecodesSilence() {
        short[] samples = {0, 1000, -1000, 30000, -30000};
        byte[] pcm = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            pcm[2 * i] = (byte) samples[i];
            pcm[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        G711ACodec aLaw = new G711ACodec();
        byte[] coded = new byte[samples.length];
        // encode returns how many samples it coded, one byte each, so 5 here.
        assertEquals(samples.length, aLaw.encode(pcm, samples.length, coded, 0));
        short[] decoded = new short[samples.length];
        aLaw.decode(decoded, coded, samples.length, 0);
        // The allowed error is the larger of 16 and a twentieth of the sample: 16 for 0, 50 for
        // ±1000, 1500 for ±30000.
        for (int i = 0; i < samples.length; i++) {
            // A-law keeps about 5 % of a loud sample and 16 steps near silence.
            assertTrue(samples[i] + " -> " + decoded[i], Math.abs(decoded[i] - samples[i]) <= Math.max(16, Math.abs(samples[i]) / 20));
        }

        short[] silence = new short[1];
        // 0xFF is µ-law's positive zero, so it must decode to 0.
        new G711UCodec().decode(silence, new byte[] {(byte) 0xFF}, 1, 0);
        assertEquals(0, silence[0]);
    }
}
