/*
 * Plays audio on background threads and offers small audio-state and GIF helpers. Each playAudio
 * call starts a VoicePlaybackThread built with this helper, and the static accessors expose the
 * private track, buffer size and playing flag to code outside the instance. initAudioTrack runs
 * findSampleRate, which creates the track and sets bufferSize, so the track exists only after it
 * has returned a nonzero rate. stop only clears the playing flag.
 */
package com.tencent.device.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.tencent.image.GifDrawable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.VoicePlaybackThread;

public class VoiceLinkHelper {

    private static final String TAG = VoiceLinkHelper.class.getSimpleName();

    /** audio sample rates */
    private int[] SAMPLE_RATES = new int[] { 48000, 44100, 16000, 8000 };

    private AudioTrack audioTrack;
    private boolean playing;

    /**
     * Minimum buffer size in bytes for the chosen rate (the track gets twice this), or 0 when no
     * rate worked; setBufferSize can overwrite it from outside.
     */
    private int bufferSize;

    // Accessors used by the playback thread.
    public static int initAudioTrack(VoiceLinkHelper helper) {
        return helper.findSampleRate();
    }

    public static int setBufferSize(VoiceLinkHelper helper, int bufferSize) {
        helper.bufferSize = bufferSize;
        return bufferSize;
    }

    public static AudioTrack getAudioTrack(VoiceLinkHelper helper) {
        return helper.audioTrack;
    }

    public static String getTag() {
        return TAG;
    }

    public static boolean isPlaying(VoiceLinkHelper helper) {
        return helper.playing;
    }

    public static boolean setPlaying(VoiceLinkHelper helper, boolean playing) {
        helper.playing = playing;
        return playing;
    }

    public static int getBufferSize(VoiceLinkHelper helper) {
        return helper.bufferSize;
    }

    public void playAudio(byte[] ret, byte[] source, int orderNumber, short conversationUniNumber) {
        Thread playbackThread = new VoicePlaybackThread(this, ret, source, orderNumber, conversationUniNumber);
        playbackThread.start();
    }

    /**
     * Creates the audio track with the first sample rate that works and returns that rate,
     * or 0 if none does.
     */
    private int findSampleRate() {
        int sampleRate = 0;
        // Rates go from highest to lowest and the first that works wins; e.g. if 48000 fails and
        // 44100 has a minimum of 3528 bytes, the track gets 7056 bytes and 44100 is returned.
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            // try channel mono, PCM audio and pre-defined sample rates
            bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATES[i], AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize gives a negative error code for an unsupported rate or format, so
            // only a positive size leads to a track.
            if (bufferSize > 0) {
                try {
                    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATES[i],
                            AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2,
                            AudioTrack.MODE_STREAM);
                } catch (IllegalArgumentException ex) {
                    bufferSize = 0;
                    continue;
                }

                sampleRate = SAMPLE_RATES[i];
                break;
            }
            // Reached only after a non-positive size, turning an error code into 0, so when every
            // rate fails bufferSize ends at 0.
            bufferSize = 0;
        }
        return sampleRate;
    }

    public void stop() {
        // The track itself is neither stopped nor released here.
        playing = false;
    }

    public static boolean isWiredHeadsetOn2(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }

    public static int getMusicVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Current volume index of the music stream, the stream the track plays on.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Copies the smart link GIF from the assets into the app's files and loads it.
     * Returns null on failure.
     */
    public GifDrawable loadSmartLinkGif(Context activity) {
        GifDrawable loadingGif = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = activity.getAssets().open("voice_smartlink.gif");
            fos = activity.openFileOutput("voice_smartlink.gif", Context.MODE_PRIVATE);
            final int BUF_LEN = 1024 * 1024;
            byte[] buf = new byte[BUF_LEN];
            int len;
            while ((len = is.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            loadingGif = new GifDrawable(activity.getFileStreamPath("voice_smartlink.gif"), activity.getResources());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // silent
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // silent
                }
            }
        }
        return loadingGif;
    }

}
