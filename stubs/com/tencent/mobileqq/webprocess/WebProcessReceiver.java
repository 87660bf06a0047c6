// Stand-in for the host app's web-process receiver, which downloads the X5 web kernel on request.
// Web pages here use Android's WebView, so there is no kernel to fetch: the request is only logged.
package com.tencent.mobileqq.webprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WebProcessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WebProcessReceiver", "received " + intent.getAction());
    }
}
