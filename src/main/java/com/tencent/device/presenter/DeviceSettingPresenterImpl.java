/*
 * Settings-page presenter built on DevicePresenterImpl. It keeps the attached view a second time
 * as a DeviceSettingView. It adds four broadcast actions to the parent's receiver filter and
 * routes them either to that view or to the OTA progress display. Group-chat flag and admin
 * broadcasts reach the view only when their Din or DeviceSerialNum matches the current device.
 * onReceive dereferences view2, which setDeviceView sets and detachView clears.
 */
package com.tencent.device.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.device.activities.DeviceSettingView;
import com.tencent.device.activities.DeviceView;
import com.tencent.device.ota.DeviceCheckUpgrade;

public class DeviceSettingPresenterImpl extends DevicePresenterImpl {

    /**
     * The same object as the parent's device view, cast to DeviceSettingView; set in setDeviceView
     * and null after detachView.
     */
    DeviceSettingView view2;

    @Override
    public void attachView(Object view) {
        // Goes through setDeviceView so that both the parent's view and view2 are set; a view that
        // is not a DeviceView throws ClassCastException here.
        this.setDeviceView((DeviceView) view);
    }

    @Override
    public void setDeviceView(DeviceView view) {
        super.setDeviceView(view);
        // Throws ClassCastException unless the view also implements DeviceSettingView, so only
        // settings views can be attached to this presenter.
        view2 = (DeviceSettingView) view;
    }

    @Override
    public void detachView() {
        super.detachView();
        view2 = null;
    }

    @Override
    protected void addReceiverActions(IntentFilter intentFilter) {
        // Keeps every action the parent registers and adds the settings-page actions to the same
        // filter.
        super.addReceiverActions(intentFilter);
        intentFilter.addAction("SmartDevice_receiveVasFlagResult");
        intentFilter.addAction("SmartDevice_QueryIsDeviceBinded");
        intentFilter.addAction("ota_notifystartcheck");
        intentFilter.addAction("ota_notifyendcheck");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The parent handles every broadcast first; the branches below only add settings-specific
        // handling.
        super.onReceive(context, intent);
        if (intent.getAction().equalsIgnoreCase("SmartDevice_receiveVasFlagResult")) {
            Bundle bundle = intent.getExtras();
            // getLong gives 0 when Din is missing, so such a broadcast matches only a device whose
            // din is 0.
            if (bundle != null && bundle.getLong("Din") == getDeviceInfo(this).din) {
                int flag = bundle.getInt("Flag", 0);
                view2.onGroupChatStatusChanged(flag);
            }
        } else if (intent.getAction().equalsIgnoreCase("SmartDevice_QueryIsDeviceBinded")) {
            Bundle bundle = intent.getExtras();
            // Calling equals on the device's own serial means a missing DeviceSerialNum extra
            // simply fails the match.
            if (bundle != null && getDeviceInfo(this).serialNum.equals(bundle.getString("DeviceSerialNum"))) {
                long uin = bundle.getLong("AdminBinderUin", 0L);
                view2.onAdminChanged(uin);
            }
        } else if (intent.getAction().equalsIgnoreCase("ota_notifystartcheck")) {
            // Progress is shown while the upgrade check runs; the matching end broadcast dismisses
            // it.
            showOtaProgress(null);
        } else if (intent.getAction().equalsIgnoreCase("ota_notifyendcheck")) {
            dismissOtaProgress();
        }
    }

    /**
     * Fixed answers for the parent: this presenter is never treated as a hub, BLE or admin device.
     */
    @Override
    protected boolean isHubDevice() {
        return false;
    }

    @Override
    protected boolean isBleDevice() {
        return false;
    }

    @Override
    protected boolean isAdmin() {
        return false;
    }

    /**
     * Runs the update check the settings page asks for (checkDeviceUpdate): a user check for this
     * device, whose start and end come back as ota_notifystartcheck / ota_notifyendcheck.
     */
    public void refreshDeviceInfo() {
        DeviceCheckUpgrade.getInstance().queryUpgrade(getDeviceInfo(this).din, true);
    }

    public void initBleConnection() {
        // Only shows the OTA progress display; nothing else is started here.
        showOtaProgress(null);
    }

}
