// Stand-in for the host AV report: keeps the focus times the call screen records; nothing is sent.
package com.tencent.av.report;

public class AVReport {
    private static final AVReport instance = new AVReport();
    public boolean enabled;
    public long lastFocusElapsed;
    public long lastFocusElapsedAlt;

    public static AVReport getInstance() {
        return instance;
    }
}
