package com.tencent.device.superav.media;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.device.av.AudioRecorder;

/**
 * The live view's microphone: an AudioRecorder that encodes the given audio type from the start
 * and can ask the platform for echo cancellation while the device's audio plays.
 */
public class LiveAudioRecorder extends AudioRecorder
{
    private final AudioManager audioManager;
    private boolean echoCancel;

    public LiveAudioRecorder(Context context, int audioType)
    {
        super(context);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The type is fixed here, before initRecord would fall back to AMR.
        setTypeDetectEnabled(true);
        onAudioTypeChanged(audioType);
        setTypeDetectEnabled(false);
    }

    /**
     * Communication mode turns on the platform's echo canceller for the microphone, so the device's
     * audio played here is not sent back to it.
     */
    public void setEchoCancel(boolean enabled)
    {
        this.echoCancel = enabled;
        if (audioManager != null)
        {
            audioManager.setMode(enabled ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        }
    }

    @Override
    public int release()
    {
        if (echoCancel)
        {
            setEchoCancel(false);
        }
        return super.release();
    }
}
