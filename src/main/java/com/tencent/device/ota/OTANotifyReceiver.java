/*
 * Turns OTA broadcasts into callback notifications. Each known action wraps the intent's extras in
 * a caller object and posts it through the upgrade's callback helper. onStartDownloadOtaFile maps
 * to DownloadStartCaller, onOtaFileProgress to DownloadProgressCaller, onOtaFileComplete to
 * DownloadResultCaller, onReportOtaResult to DownloadErrorCaller, onStartOta to
 * ReplaceTimeoutCaller and onOtaNotify to DownloadFinishCaller. A null intent or any other action
 * posts nothing.
 */
package com.tencent.device.ota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.DownloadFinishCaller;
import unnamed.DownloadErrorCaller;
import unnamed.DownloadProgressCaller;
import unnamed.DownloadResultCaller;
import unnamed.DownloadStartCaller;
import unnamed.ReplaceTimeoutCaller;

public class OTANotifyReceiver extends BroadcastReceiver {

    public final WifiDeviceUpgrade upgrade;

    public OTANotifyReceiver(WifiDeviceUpgrade upgrade) {
        this.upgrade = upgrade;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // The extras are passed to the callers unchanged, so they may be null when the intent
        // carries none.
        Bundle bundle = intent.getExtras();
        if (action.equals("onStartDownloadOtaFile")) {
            upgrade.postNotifyCallers(new DownloadStartCaller(this, bundle));
        } else if (action.equals("onOtaFileProgress")) {
            upgrade.postNotifyCallers(new DownloadProgressCaller(this, bundle));
        } else if (action.equals("onOtaFileComplete")) {
            upgrade.postNotifyCallers(new DownloadResultCaller(this, bundle));
        } else if (action.equals("onReportOtaResult")) {
            upgrade.postNotifyCallers(new DownloadErrorCaller(this, bundle));
        } else if (action.equals("onStartOta")) {
            upgrade.postNotifyCallers(new ReplaceTimeoutCaller(this, bundle));
        } else if (action.equals("onOtaNotify")) {
        	upgrade.postNotifyCallers(new DownloadFinishCaller(this, bundle));
        }
    }

}
