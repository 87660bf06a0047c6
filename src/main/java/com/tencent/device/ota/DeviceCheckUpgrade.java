/*
 * Keeps one LocalUpdateState per device, keyed by deviceDin, to track firmware-update checks. The
 * single instance registers a receiver for the two OTA query actions when it is built.
 * queryUpgrade is the main entry point: it records state, starts a shared one-second timer task,
 * sends the OTA queries and broadcasts start-check or end-check intents that are limited to a
 * permission. A red-dot preference is cached in memory and mirrored to shared preferences.
 */
package com.tencent.device.ota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.OtaMsgPkg;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.activities.DeviceOTAActivity;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.ota.entity.LocalUpdateState;
import com.tencent.mobileqq.msf.core.NetConnInfoCenter;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.util.HashMap;
import java.util.Timer;

import unnamed.CheckUpgradeTask;
import unnamed.OtaQueryReceiver;

public class DeviceCheckUpgrade {

    private static final String LOG_TAG = "smartdevice::otachecker";

    /**
     * 600 seconds. queryUpgrade uses this as the window in which an earlier check result for an
     * unchanged product version is reused.
     */
    private static final int CHECK_TIMEOUT_SECONDS = 10 * 60;
    private static final int EXTENDED_CHECK_TIMEOUT_SECONDS = 11 * 60;

    private static DeviceCheckUpgrade instance = null;

    /**
     * Creates the instance lazily on first call, and that first construction also registers
     * queryReceiver with the application context.
     */
    public static DeviceCheckUpgrade getInstance() {
        if (instance == null)
            instance = new DeviceCheckUpgrade();

        return instance;
    }
    
    /**
     * Static entry point that lets callers holding an instance broadcast the end-check intent,
     * which sendEndCheck keeps private.
     */
    public static void endCheck(DeviceCheckUpgrade check, long deviceDin) {
    	check.sendEndCheck(deviceDin);
    }

    public Timer timer;

    /**
     * Built with this instance so the receiver can act on the checker; the constructor registers
     * it.
     */
    BroadcastReceiver queryReceiver = new OtaQueryReceiver(this);

    private DeviceCheckUpgrade() {

        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("onOtaQueryResult");
        localIntentFilter.addAction("onOtaQueryDeviceState");
        BaseApplication.getContext().registerReceiver(queryReceiver, localIntentFilter);
    }

    /**
     * Cancels the shared polling timer, then clears and drops the state map, so later calls start
     * without a timer.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (updateStates != null) {
            synchronized (updateStates) {
                updateStates.clear();
            }
            updateStates = null;
        }
    }

    /**
     * Returns true only when a recent matching check is reused; otherwise returns false after
     * possibly starting a new query. Example: a state checked 300 s ago with phase 5 and device
     * productVer 5, called with check=true while idle and not forced, gives 300 < 600, so
     * end-check is broadcast and true returned.
     */
    public boolean queryUpgrade(long deviceDin, boolean check) {
        boolean errored = false;

        LocalUpdateState state = (LocalUpdateState) updateStates.get(deviceDin);
        if ((state != null) && (state.isNotified())) {
            // A device that was pending and is now asked without check triggers a status refresh
            // before pending is overwritten.
            if ((state.pending) && (!check)) {
                TencentIMEngine.updateDeviceStatus();
            }

            state.pending = check;

            // A notified state older than 60 seconds is treated as stale, so both notification
            // flags are cleared for the next call.
            if (state.elapsedSeconds() > 60) {
                state.endNotified = false;
                state.startNotified = false;

                if (QLog.isColorLevel()) {
                    QLog.e(LOG_TAG, 2, "state step into unexcepted state.");
                }
            }

        } else {

            DeviceInfo deviceInfo = TencentIMEngine.getDeviceInfoByDin(deviceDin);
            // A device not seen before gets a fresh state marked notified and stored under the map
            // lock before any query is sent.
            if (state == null) {
                state = new LocalUpdateState();
                state.markNotified();

                state.deviceDin = deviceDin;
                state.pending = check;
                synchronized (updateStates) {
                    updateStates.put(deviceDin, state);
                }
            } else {

                state.pending = check;

                if (check && state.isCheckIdle()) {
                    if (!state.isForceUpgrade()) {
                        if (state.elapsedSeconds() < CHECK_TIMEOUT_SECONDS) {
                            if (deviceInfo != null && state.phase == deviceInfo.productVer) {
                                sendEndCheck(deviceDin);
                                return true;
                            }
                        }
                    }
                }
                state.markNotified();
            }

            if (!check) {
                TencentIMEngine.updateDeviceStatus();
            }
            
            // Restarts the elapsed-time clock from server time, so elapsedSeconds and the 600 s
            // window count from this query.
            state.startTimeMillis = NetConnInfoCenter.getServerTimeMillis();
            // One timer serves every device. It is created on the first query, runs immediately
            // and then every 1000 ms.
            if (timer == null) {
                this.timer = new Timer();
                this.timer.schedule(new CheckUpgradeTask(this, null), 0L, 1000L);
            }

            if (deviceInfo != null) {
            	// The last argument is 0 when pending (check=true) and 1 otherwise.
            	TencentIMEngine.queryOTAUpdate(deviceInfo.serialNum, deviceInfo.productId, state.pending ? 0 : 1);
                // Stores the queried product version in phase, so a later check can see whether
                // the version is unchanged.
                state.phase = deviceInfo.productVer;
            }
            
            TencentIMEngine.sendOtaMsg(deviceDin, OtaMsgPkg.CMD_OTA_QUERY_OTA_STATE);
            sendStartCheck(deviceDin);

        }
        return errored;
    }

    private void sendStartCheck(long deviceDin) {
        Bundle localBundle = new Bundle();
        localBundle.putLong("din", deviceDin);
        Intent localIntent = new Intent();
        localIntent.putExtras(localBundle);
        localIntent.setAction("ota_notifystartcheck");
        // Only receivers holding this permission get the start-check intent.
        BaseApplicationImpl.getApplication().sendBroadcast(localIntent, "com.tencent.tim.smartdevice.permission.broadcast");
    }
    
    private void sendEndCheck(long deviceDin) {
        Bundle localBundle = new Bundle();
        localBundle.putLong("din", deviceDin);
        Intent localIntent = new Intent();
        localIntent.putExtras(localBundle);
        localIntent.setAction("ota_notifyendcheck");
        BaseApplicationImpl.getApplication().sendBroadcast(localIntent, "com.tencent.tim.smartdevice.permission.broadcast");
    }

    public void openOtaActivity(Context context, long deviceDin) {
    	// The static isRunning flag is set before launching, so repeated calls do not open a
    	// second OTA screen.
    	if (getUpdateState(deviceDin) != null && !DeviceOTAActivity.isRunning) {
    		DeviceOTAActivity.isRunning = true;
        	Intent i = new Intent();
            i.setClass(context, DeviceOTAActivity.class);
            i.putExtra("device_din", deviceDin);
            i.putExtra("device_Type", 0);

            context.startActivity(i);
    	}
    }

    private static final String KEY_SHOW_UPDATE_RED_DOT = "ota_showupdatereddot";

    /**
     * 0 means not yet loaded, 1 means shown and 2 means hidden.
     */
    private int redDotState = 0;

    /**
     * Reads the preference only while the cache is 0, defaulting to shown when the key is absent.
     */
    public boolean isRedDotEnabled() {
        if (redDotState == 0) {
            SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("qsmart_preference",
                    Context.MODE_PRIVATE);
            boolean localBoolean = prefs.getBoolean(KEY_SHOW_UPDATE_RED_DOT, true);
            redDotState = localBoolean ? 1 : 2;
        }
        if (redDotState == 1) {
            return true;
        }
        if (redDotState == 2) {
            return false;
        }
        return true;
    }

    /**
     * Returns early when the cache already matches, so unchanged values cause no preference write.
     */
    public void setRedDotEnabled(boolean showUpdateRedDot) {
        if ((showUpdateRedDot) && (redDotState == 1)) {
            return;
        }
        if ((!showUpdateRedDot) && (redDotState == 2)) {
            return;
        }

        redDotState = showUpdateRedDot ? 1 : 2;

        SharedPreferences preferences = BaseApplication.getContext().getSharedPreferences("qsmart_preference",
                Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_SHOW_UPDATE_RED_DOT, showUpdateRedDot).apply();
    }

    /**
     * Holds boxed deviceDin keys mapped to LocalUpdateState. Writes in this class lock the map
     * object itself.
     */
    public HashMap updateStates = new HashMap();

    public LocalUpdateState getUpdateState(long deviceDin) {
        return (LocalUpdateState) updateStates.get(deviceDin);
    }

    public void clearUpdateState(long deviceDin) {
        synchronized (updateStates) {
            updateStates.remove(deviceDin);
        }
    }

    /**
     * Acts only on states that are not notified. It sets checkState to -1 and zeroes currentInfo's
     * createTime when present.
     */
    public void resetCheckState(long deviceDin) {
        LocalUpdateState state = getUpdateState(deviceDin);
        if ((state != null) && (!state.isNotified())) {
            state.checkState = -1;
            if (state.currentInfo != null) {
                state.currentInfo.createTime = 0;
            }
        }
    }

}
