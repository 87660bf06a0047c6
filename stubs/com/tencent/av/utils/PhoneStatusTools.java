// Stand-in for the host AV phone-state checks: hands on to AudioManager (a ring plays when the
// ringer is in normal mode; otherwise only the audio route is set).
package com.tencent.av.utils;

import android.content.Context;
import android.media.AudioManager;

public class PhoneStatusTools {
    public static boolean shouldPlayRing(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public static boolean shouldSetAudioRoute(Context context) {
        return !shouldPlayRing(context);
    }
}
