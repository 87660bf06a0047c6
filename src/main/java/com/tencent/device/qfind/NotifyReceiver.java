/*
 * Receiver registered by DevReporter.start that keeps the reporter's device map in line with
 * device-list, bind, unbind and account broadcasts. It also turns scan timeouts into device checks
 * and report replies into new interval settings. A device-list broadcast rebuilds the map from the
 * engine's server list: existing states are kept, new trackable products are added, and a BLE scan
 * is restarted when any device is watched. It reads and writes the reporter's map,
 * lastDeviceListTime and handler directly.
 */
package com.tencent.device.qfind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.DeviceReportState;
import unnamed.NotifyReceiverTask;

public class NotifyReceiver extends BroadcastReceiver {

    /**
     * The reporter whose state every branch reads or changes.
     */
    public final DevReporter reporter;

    public NotifyReceiver(DevReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("SmartDevice_devListChang".equals(action)
                || "SmartDevice_UpdateDeviceListResult".equals(action)) {
            long now = new Date().getTime();
            // Device-list broadcasts within 10000 ms of the last handled one are dropped. Example:
            // one 4000 ms later is ignored; one 12000 ms later is handled.
            if (now - reporter.lastDeviceListTime <= 10000L) {
                if (QLog.isColorLevel()) {
                    QLog.i("QFindDevReporter",
                            2,
                            "missed [" + action + "] within " + (now - reporter.lastDeviceListTime)
                                    + " seconds[" + now + "-" + reporter.lastDeviceListTime);
                }
                return;
            }
            if (QLog.isColorLevel()) {
                QLog.i("QFindDevReporter",
                        2,
                        "[" + action + "] within " + (now - reporter.lastDeviceListTime)
                                + " seconds[" + now + "-" + reporter.lastDeviceListTime);
            }
            // Stamped only when a rebuild goes ahead, so dropped broadcasts do not extend the
            // quiet window.
            reporter.lastDeviceListTime = now;
            final DeviceInfo[] devices = TencentIMEngine.getServerDeviceList();
            // A copy taken before clearing, so existing states keep their lost flags and report
            // times through the rebuild.
            HashMap<Long, DeviceReportState> oldDevices = new HashMap<Long, DeviceReportState>(
                    DevReporter.getDevices(reporter));
            // Size before the rebuild, used below to see whether the count changed.
            int count = DevReporter.getDevices(reporter).size();
            HashMap<Long, String> _devices = new HashMap<Long, String>();
            for (DeviceInfo deviceInfo : devices) {
                // 检查是否为QFind产品或者是已有设备
                boolean isQFind = QFindUtil.isQFindProduct(deviceInfo.productId);
                if (isQFind || oldDevices.containsKey(deviceInfo.din)) {
                    _devices.put(deviceInfo.din, deviceInfo.serialNum);
                }
            }
            // Watched devices absent from the server list are lost from the map by this clear.
            DevReporter.getDevices(reporter).clear();
            if (_devices.size() > 0) {
                Iterator<Long> it = _devices.keySet().iterator();
                while (it.hasNext()) {
                    long din = it.next();
                    // Old states are reused as the same objects; a new din gets a fresh state with
                    // the server's serial.
                    if (oldDevices.containsKey(din)) {
                        reporter.putDevice(din, oldDevices.get(din));
                    } else {
                        reporter.addDeviceWithSerial(din, _devices.get(din));
                    }
                }
            }
            // The scan calls run only when at least one device is watched after the rebuild.
            if (DevReporter.getDevices(reporter).size() > 0) {
                if (QLog.isColorLevel()) {
                    QLog.i("QFindDevReporter",
                            2,
                            action + " has more than one devices[" + DevReporter.getDevices(reporter).size() + "]");
                }
                QFindScanManager.getInstance().scanLe(false, 0);
                QFindScanManager.getInstance().scanLe(true, 20000);
            }
            // Any change in count, up or down, posts a NotifyReceiverTask on the reporter's
            // handler after 5000 ms. The logged difference is negative when devices were removed.
            if (DevReporter.getDevices(reporter).size() != count) {
                reporter.handler.postDelayed(new NotifyReceiverTask(this), 5000L);
                if (QLog.isColorLevel()) {
                    QLog.i("QFindDevReporter",
                            2,
                            action + " added devices["
                                    + (DevReporter.getDevices(reporter).size() - count) + "]");
                }
            }
            QFindUtil.updateLostStatus();
        } else if ("SmartDevice_DeviceAdminUnbind".equals(action)) {
            // Only a positive din is removed; 0 from a missing extra and negative values are
            // ignored.
            long din = intent.getLongExtra("deviceopdin", 0);
            if (din != 0) {
                if (din > 0) {
                    reporter.removeDevice(din);
                }
            }
        } else if ("SmartDevice_DeviceBindRst".equals(action)) {
            int errorcode = intent.getExtras().getInt("deviceoprstcode");
            // Only a successful bind (code 0) of a trackable device is added, at first with no
            // serial.
            if (errorcode == 0) {
                long din = intent.getExtras().getLong("deviceopdin", 0);
                if (QFindUtil.isQFindDeviceByDin(din)) {
                    reporter.addDevice(din);
                }
            }
        } else if ("onQFindScanTimeout".equals(action)
                || "onScanTimeout".equals(action)) {
            // Either timeout action runs the same check that the periodic task uses.
            reporter.checkDevices();
        } else if ("onQFindReportMyDev".equals(action)) {
            if (QLog.isColorLevel()) {
                QLog.i("QFindDevReporter", 2, action + "ble up success.");
            }

            // qfind_result defaults to 1, so a reply without it counts as failed and leaves the
            // settings unchanged.
            if (intent.getExtras().getInt("qfind_result", 1) == 0) {
                // 回包正常处理逻辑
                SharedPreferences qsmartPreference = BaseApplication.getContext().getSharedPreferences(
                        "qsmart_preference", 0);
                SharedPreferences.Editor editor = qsmartPreference.edit();
                // The reply's values are saved as given, even 0. The fallbacks of 600 seconds and
                // 100 apply only to the QFindDef fields, and start applies them again when it
                // reads the saved values.
                int interval = intent.getExtras().getInt("qfindReportInterval",
                        0);
                int count = intent.getExtras().getInt("qfindReportCount", 0);
                editor.putInt(
                        "qfind_report_mydev_interval", interval);
                editor.putInt("qfind_report_mydev_count",
                        count);
                editor.commit();

                QFindDef.duration = interval; // 上报间隔 单位秒
                if (QFindDef.duration <= 0) {
                    QFindDef.duration = 600;
                }
                QFindDef.step = count;
                if (QFindDef.step <= 0) {
                    QFindDef.step = 100;
                }
            }
            // Runs for every report reply, successful or not, ending the wake lock held for the
            // report.
            DevReporter.releaseWakeLock(reporter, 6);
        } else if ("com.tencent.tim.account.LOGOUT".equals(action)
                || "com.tencent.tim.account.ACCOUNT_CHANGED".equals(action)) {
            if (QLog.isColorLevel()) {
                QLog.d("QFindDevReporter", 2, "on qq logout " + action);
            }
            // Logout or account change forgets the watched devices in memory only; the saved cache
            // is left as it is. Kicked and forced-logout actions reach only the logging branch
            // below.
            DevReporter.getDevices(reporter).clear();
        } else {
            if (QLog.isColorLevel()) {
                QLog.d("QFindDevReporter", 2, action);
            }
        }

    }

}
