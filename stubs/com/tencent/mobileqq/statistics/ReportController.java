// Stand-in for the host app's statistics reporter: each event goes to the log; nothing is sent.
package com.tencent.mobileqq.statistics;

import android.util.Log;

public class ReportController {
    public static void reportEvent(Object app, String mainAction, String toUin, String subAction, String actionName,
                                   String actionName2, int fromType, int result, String r2, String r3, String r4, String r5) {
        Log.i("ReportController", mainAction + " " + actionName + " " + fromType + " " + result + " " + r2 + " " + r3 + " " + r4 + " " + r5);
    }
}
