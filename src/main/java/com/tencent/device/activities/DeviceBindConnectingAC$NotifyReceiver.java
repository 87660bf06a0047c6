/*
 * Forwards broadcasts to the connecting screen. Voice-link "start" and "stop" commands start or
 * stop the audio playback. While the screen awaits a bind flow, the first config or scan result
 * picks the next screen: confirm on success, the timeout screen otherwise. The current screen is
 * then closed.
 */
package com.tencent.device.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.qphone.base.util.QLog;

public class DeviceBindConnectingAC$NotifyReceiver extends BroadcastReceiver
{
    final DeviceBindConnectingAC activity;

    public DeviceBindConnectingAC$NotifyReceiver(final DeviceBindConnectingAC activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equalsIgnoreCase("onVoiceLinkNotify")) {
            final Bundle data = intent.getExtras();
            final String action = data.getString("cmd");
            QLog.d("DeviceBindFlow", 2, "receive voiceLink cmd: " + action);
            // Other cmd values are logged and ignored.
            if (action.equalsIgnoreCase("start")) {
                this.activity.startVoiceLink(null);
            }
            else if (action.equalsIgnoreCase("stop")) {
                this.activity.voiceLinkHelper.stop();
            }
        }
        else if (intent.getAction().equalsIgnoreCase("onBindFlowNotify") && this.activity.awaitingBindFlow) {
            final Bundle data = intent.getExtras();
            if (data != null) {
                final String action = data.getString("cmd");
                // Clearing the flag makes later bind-flow broadcasts no-ops. productType is copied
                // first, so jumpToConfirm forwards the reported type.
                if (action.equalsIgnoreCase("SD_DEVICE_BIND_FLOW_CONFIG") || action.equalsIgnoreCase("SD_DEVICE_BIND_FLOW_SCAN")) {
                    this.activity.awaitingBindFlow = false;
                    final int result = data.getInt("result", 0);
                    this.activity.productType = data.getInt("productType", 0);
                    // Success means CONFIG with result 0, or SCAN with result 4. For example, SCAN
                    // with result 0 opens DeviceBindConTimeOutAc.
                    if ((action.equalsIgnoreCase("SD_DEVICE_BIND_FLOW_CONFIG") && result == 0) || (action.equalsIgnoreCase("SD_DEVICE_BIND_FLOW_SCAN") && result == 4)) {
                        this.activity.jumpToConfirm();
                    }
                    else {

                        Intent timeout = new Intent(activity, DeviceBindConTimeOutAc.class);
                        activity.startActivity(timeout);


                    }
                    // Runs after either branch, so the connecting screen always closes once a
                    // result is handled.
                    this.activity.finish();
                }
            }
        }
    }
}
