/*
 * Plays queued PCM chunks on its own thread. Callers enqueue byte arrays. run() opens a streaming
 * AudioTrack for the chosen sample rate and writes one queued chunk about every 10 ms until
 * stopPlayback clears running. It then stops and releases the track.
 */
package com.tencent.device.av;

import android.media.AudioTrack;

import java.util.concurrent.LinkedBlockingQueue;

public class RtmpAudioPlayer extends Thread {
    private AudioTrack audioTrack;
    private int channelConfig;
    private LinkedBlockingQueue dataQueue = new LinkedBlockingQueue();
    /**
     * Ordered from 96000 down to 8000 Hz; an index into this table selects the output rate.
     */
    private static int[] sampleRates = new int[]{96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
    private int sampleRateIndex;
    private boolean running;

    /**
     * The index of a sample rate in Hz, or 12 (so run() exits quietly) for a rate not listed.
     */
    public static int getSampleRateIndex(int sampleRate) {
        for (int i = 0; i < sampleRates.length; i++) {
            if (sampleRates[i] == sampleRate) {
                return i;
            }
        }
        return sampleRates.length;
    }

    public RtmpAudioPlayer(int sampleRateIndex, int channelConfig) {
        this.sampleRateIndex = sampleRateIndex;
        this.channelConfig = channelConfig;
        this.running = true;
    }

    public void stopPlayback() {
        this.running = false;
        if (this.dataQueue.size() == 0) {
            // An empty chunk is queued only when the queue is empty; run() skips zero-length
            // chunks, so it never reaches the track.
            this.dataQueue.add(new byte[0]);
        }
    }

    public void enqueueAudio(byte[] data) {
        this.dataQueue.add(data);
    }

    @Override
    public void run() {
        if (this.audioTrack == null) {
            if (this.sampleRateIndex > 11) {
                return;
            }
            try {
                // Output is stereo 16-bit PCM (constants 12 and 2) in stream mode on the music
                // stream, with twice the minimum buffer. Any construction failure ends the thread
                // without playing.
                int bufferSize = AudioTrack.getMinBufferSize(this.sampleRates[this.sampleRateIndex], 12, 2);
                this.audioTrack = new AudioTrack(3, this.sampleRates[this.sampleRateIndex], 12, 2, bufferSize * 2, 1);
            } catch (Exception e) {
                return;
            }
            this.audioTrack.play();
        }
        while (this.running) {
            byte[] bytes = (byte[]) this.dataQueue.poll();
            // poll does not block, so an empty queue only costs one 10 ms sleep per pass.
            if (bytes != null && bytes.length > 0) {
                this.audioTrack.write(bytes, 0, bytes.length);
            }
            try {
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.dataQueue.clear();
        this.audioTrack.stop();
        this.audioTrack.release();
    }
}
