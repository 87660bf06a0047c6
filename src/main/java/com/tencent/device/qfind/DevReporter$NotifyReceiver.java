/*
 * Keeps a DevReporter's device map in step with the device-list, bind, unbind, scan-timeout,
 * report-result and logout broadcasts. List broadcasts are throttled through the reporter's
 * lastListUpdate field. Each accepted list broadcast rebuilds the map from the server list, keeps
 * earlier states for ids already tracked and restarts scanning. It posts a delayed report when the
 * device count changes. Other actions remove or add one device, check for lost devices, store
 * report settings, or clear the map.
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
import java.util.Set;

import unnamed.DelayedReportTask;
import unnamed.QFindDeviceState;

public class DevReporter$NotifyReceiver
        extends BroadcastReceiver {
    /**
     * Owner whose device map, lastListUpdate timestamp and handler this receiver reads and
     * changes.
     */
    public final DevReporter reporter;

    public DevReporter$NotifyReceiver(DevReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("SmartDevice_devListChang".equals(action)
                || "SmartDevice_UpdateDeviceListResult".equals(action))
        {
            Date time = new Date();
            // Broadcasts within 10000 ms of the last accepted update are only logged. For example,
            // last 1000 and now 9000 gives 8000, which is at most 10000, so the broadcast is
            // skipped.
            if ((time.getTime() - this.reporter.lastListUpdate) <= 10 * 1000) {
                if (QLog.isColorLevel()) {
                    long whe = time.getTime();
                    long elapse = this.reporter.lastListUpdate;
                    QLog.i("QFindDevReporter", 2, "missed [" + action + "] within " + (whe - elapse) + " seconds[" + whe + "-" + elapse);
                }

            } else {
                if (QLog.isColorLevel()) {
                    long whe = time.getTime();
                    long elapse = this.reporter.lastListUpdate;
                    QLog.i("QFindDevReporter", 2, "[" + action + "] within " + (whe - elapse) + " seconds[" + whe + "-" + elapse);
                }
                // Stamped before rebuilding, so any list broadcast in the next ten seconds is
                // dropped even while this one is still being handled.
                this.reporter.lastListUpdate = time.getTime();

                DeviceInfo[] devices = TencentIMEngine.getServerDeviceList();
                // A copy is taken because the live map is cleared below, and the earlier states
                // must survive that clear.
                HashMap old = new HashMap(DevReporter.getDevices(this.reporter));
                long oldSize = DevReporter.getDevices(this.reporter).size();

                HashMap devs = new HashMap();
                for (DeviceInfo dev : devices) {
                    // A device is kept if its product is supported or it was already tracked. The
                    // map is keyed by din and holds the serial number, so a repeated din keeps the
                    // last serial.
                    if ((QFindUtil.isSupportedProduct(dev.productId)) || (old.containsKey(Long.valueOf(dev.din))))
                        devs.put(Long.valueOf(dev.din), dev.serialNum);
                }
                // The map is refilled from scratch: known ids get their previous state back
                // through putDevice, and new ids are added from their serial.
                DevReporter.getDevices(this.reporter).clear();

                if (devs.size() > 0) {

                    for (Long din : ((Set<Long>) devs.keySet())) {
                        if (old.containsKey(din))
                            this.reporter.putDevice(din.longValue(), (QFindDeviceState) old.get(din));
                        else
                            this.reporter.addDeviceWithSerial(din.longValue(), (String)devs.get(din));
                    }
                }
                if (DevReporter.getDevices(this.reporter).size() > 0) {
                    if (QLog.isColorLevel()) {
                        long nowDevSize = DevReporter.getDevices(this.reporter).size();
                        QLog.i("QFindDevReporter", 2, action + " has more than one devices[" + nowDevSize + "]");
                    }
                    // Scanning is switched off and then on again with the argument 20000, but only
                    // when at least one device is tracked.
                    QFindScanManager.getInstance().setScanEnabled(false, 0);
                    QFindScanManager.getInstance().setScanEnabled(true, 20000);
                }

                // Only the count is compared, so swapping one device for another posts no report.
                // For example, going from 2 to 3 devices logs 1 added and posts DelayedReportTask
                // after 5000 ms; a removal logs a negative number.
                if ( DevReporter.getDevices(this.reporter).size() != oldSize) {
                    this.reporter.handler.postDelayed(new DelayedReportTask(this), 5000L);
                    if (QLog.isColorLevel())
                    {
                        long nowDevSize = DevReporter.getDevices(this.reporter).size();
                        QLog.i("QFindDevReporter", 2, action + " added devices["
                                + (nowDevSize - oldSize)
                                + "]");
                    }
                }
                QFindUtil.refreshState();
            }
        }
        else if ("SmartDevice_DeviceAdminUnbind".equals(action)) {
            long din = intent.getLongExtra("deviceopdin", 0L);
            // A missing extra defaults to 0, so zero and negative ids are ignored.
            if ((din == 0L) || (din <= 0L)) {
                return;
            }

            this.reporter.removeDevice(din);
        }
        else if ("SmartDevice_DeviceBindRst".equals(action)) {
            // A device is added only when the result code is 0 and the id passes
            // isSupportedDevice.
            int code = intent.getExtras().getInt("deviceoprstcode");
            if (code == 0) {
                long newDin = intent.getExtras().getLong("deviceopdin", 0L);
                if (QFindUtil.isSupportedDevice(newDin))
                    this.reporter.addDevice(newDin);
            }
        }
        else if (("onQFindScanTimeout".equals(action))
                || ("onScanTimeout".equals(action))) {
            this.reporter.checkLostDevices();
        }
        else if ("onQFindReportMyDev".equals(action)) {
            if (QLog.isColorLevel()) {
                QLog.i("QFindDevReporter", 2, action + "ble up success.");
            }

            // The default of 1 means a missing result extra counts as failure.
            int result = intent.getExtras().getInt("qfind_result", 1);
            if (result == 0) {
                SharedPreferences pre = BaseApplication.getContext().getSharedPreferences("qsmart_preference", 0);
                SharedPreferences.Editor editor = pre.edit();
                int report_interval = intent.getExtras().getInt("qfindReportInterval", 0);
                int report_count = intent.getExtras().getInt("qfindReportCount", 0);
                editor.putInt("qfind_report_mydev_interval", report_interval);
                editor.putInt("qfind_report_mydev_count", report_count);
                // The raw values are stored even when they are zero, while the fallbacks below
                // apply only to the in-memory fields. For example, interval 0 is saved as 0, but
                // reportInterval becomes 600.
                editor.commit();

                QFindDef.reportInterval = report_interval;
                if (QFindDef.reportInterval <= 0) {
                    QFindDef.reportInterval = 600;
                }
                QFindDef.reportCount = report_count;
                if (QFindDef.reportCount <= 0) {
                    QFindDef.reportCount = 100;
                }
            }
            // The wake lock for slot 6 is released whether or not the result was 0.
            DevReporter.releaseWakeLockFor(this.reporter, 6);
        }
        else if (("mqq.intent.action.LOGOUT".equals(action))
                || ("mqq.intent.action.ACCOUNT_CHANGED".equals(action))) {
            if (QLog.isColorLevel()) {
                QLog.d("QFindDevReporter", 2, "on qq logout " + action);
            }
            // lastListUpdate is not reset here, so a list broadcast within ten seconds of the last
            // accepted one is still skipped after the clear.
            DevReporter.getDevices(this.reporter).clear();
        }
        else if (QLog.isColorLevel()) {
            // Any other action is only logged.
            QLog.d("QFindDevReporter", 2, action);
        }
    }
}
