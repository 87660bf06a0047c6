// Stand-in for the host app's AV helper: a sequence for telling screen instances apart, the
// elapsed-time clock, and debug switches (none is on here).
package com.tencent.mobileqq.utils;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

public class AudioHelper {
    private static final AtomicLong classSeq = new AtomicLong();
    // Whether an AV call screen is active.
    public static boolean avActive;

    public static long generateClassSeq() {
        return classSeq.incrementAndGet();
    }

    public static long getTickMillis() {
        return SystemClock.elapsedRealtime();
    }

    // The host's debug switch by index; 0 (off) for every index here.
    public static int getDebugValue(int index) {
        return 0;
    }
}
