// Stand-in for the host app's leak fixes (clearing framework references that keep a closed screen or
// dialog alive). Android's own objects here hold no host caches, so there is nothing to clear.
// fixInputMethodLeak and fixAudioLeak have nothing to clear either.
package com.tencent.mfsdk.LeakInspector;

public class ActivityLeakSolution {
    public static void releaseReferences(Object owner) {
    }

    public static void fixInputMethodLeak(Object owner) {
    }

    public static void fixAudioLeak(Object owner) {
    }

    public static void fixLeaks(Object owner) {
    }
}
