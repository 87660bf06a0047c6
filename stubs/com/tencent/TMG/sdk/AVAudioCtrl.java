// Stand-in for the TMG AV SDK's audio control: no audio engine runs; it keeps the microphone,
// speaker and output-mode state it is given and reports each change as done.
package com.tencent.TMG.sdk;

public class AVAudioCtrl {
    boolean traeServiceStarted;
    boolean micEnabled;
    boolean speakerEnabled;
    int audioOutputMode;

    public static class EnableMicCompleteCallback {
        protected void onComplete(boolean enable, int result) {
        }
    }

    public static class EnableSpeakerCompleteCallback {
        protected void onComplete(boolean enable, int result) {
        }
    }

    public void startTRAEService() {
        traeServiceStarted = true;
    }

    public boolean setAudioOutputMode(int mode) {
        audioOutputMode = mode;
        return true;
    }

    public boolean enableMic(boolean enable, EnableMicCompleteCallback callback) {
        micEnabled = enable;
        if (callback != null) {
            callback.onComplete(enable, 0);
        }
        return true;
    }

    public boolean enableSpeaker(boolean enable, EnableSpeakerCompleteCallback callback) {
        speakerEnabled = enable;
        if (callback != null) {
            callback.onComplete(enable, 0);
        }
        return true;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public int getAudioOutputMode() {
        return audioOutputMode;
    }
}
