/*
 * Keeps a report state for each of the user's trackable devices, keyed by din, and sends their
 * steps values with the phone's location through TencentIMEngine.qfindReportMyDev. init or
 * getInstance creates one shared instance. Its start runs only on API 18 or later with an
 * available Bluetooth adapter: it loads the interval and step settings, restores cached states,
 * registers two receivers and schedules checkTask every 180000 ms. checkDevices marks stale
 * devices lost and decides whether a report is due; startReport gets a location; reportDevices
 * builds the payload, sends it and saves the cache. The static accessors let the receivers and
 * tasks reach private timing fields, the device map and the wake lock.
 */
package com.tencent.device.qfind;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;
import com.tencent.device.ble.ScanManager;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.mobileqq.app.soso.SosoInterface;
import com.tencent.mobileqq.utils.StringUtil;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BleReportAlarmReceiver;
import unnamed.DeviceReportState;
import unnamed.ReportCheckTask;
import unnamed.ReportLocationListener;
import unnamed.ReportStartTask;
import unnamed.ReportTimerTask;

public class DevReporter {
    private static final String TAG = "QFindDevReporter";

    /**
     * nType codes for startReport; reportNewDevices, reportDevice and reportLostDevices pass the
     * literals 1, 4 and 5 instead.
     */
    public static final int TYPE_MANUAL = 0;
    public static final int TYPE_PERIODIC = 1;
    public static final int TYPE_ALL = 2;

    /**
     * Keys in the qsmart_preference store. NotifyReceiver writes the interval (seconds) and count
     * from a successful report reply. Start reads them back.
     */
    private static final String KEY_REPORT_INTERVAL = "qfind_report_mydev_interval";
    private static final String KEY_REPORT_COUNT = "qfind_report_mydev_count";
    private static final String KEY_WIFI_SLEEP_POLICY = "qfind_WIFI_SLEEP_POLICY";
    private static final String KEY_BLEDEVICE_STEPS = "qfind_bledevice_steps";
    /**
     * JSON array text of every DeviceReportState, written by saveCache and read by restoreCache.
     */
    private static final String KEY_DEVICE_STATE_CACHE = "qfind_bledevice_state_cache";
    /**
     * Watched devices by din; null until start succeeds. getDevices hands out this same map, which
     * NotifyReceiver clears and refills.
     */
    private HashMap<Long, DeviceReportState> devices;
    private IntentFilter filter;
    private BleReportAlarmReceiver locationReceiver;
    private SosoInterface.SosoLbsInfo lastLocation;
    private Context context;
    private SmartDeviceAppInterface appInterface;
    private PowerManager.WakeLock wakeLock;
    /**
     * Wall-clock milliseconds. checkDevices sets lastCheckTime. lastLocationTime is when
     * lastLocation was obtained. lastReportTime marks when a location request for a report began.
     */
    private long lastCheckTime;
    private long lastLocationTime;
    private long lastReportTime;
    /**
     * Package-visible so NotifyReceiver can drop device-list broadcasts that arrive within 10000
     * ms of the last handled one.
     */
    long lastDeviceListTime;
    /**
     * Main-looper handler created at the end of start; used for the delayed report, check and
     * receiver tasks.
     */
    Handler handler;
    private Timer timer;
    /**
     * Run by timer every 180000 ms once scheduleCheck has been called.
     */
    TimerTask checkTask = new ReportTimerTask(this);
    private NotifyReceiver notifyReceiver;

    /**
     * Set once by init or getInstance; every later call keeps or returns the same object.
     */
    private static DevReporter instance;

    private static String ACTION_SCAN_INTENT = "Q_Find_Scan_Intent";
    private static String ACTION_WAKEUP = "com.tencent.mobileqq.msf.wakeup";

    // Accessors used by the receivers and tasks working for this reporter.
    public static long getLastCheckTime(DevReporter reporter) {
        return reporter.lastCheckTime;
    }

    /**
     * Setters return the value they store, so a caller can assign and use it in one expression.
     */
    public static long setLastReportTime(DevReporter reporter, long lastReportTime) {
        reporter.lastReportTime = lastReportTime;
        return lastReportTime;
    }

    public static Context getContext(DevReporter reporter) {
        return reporter.context;
    }

    public static SosoInterface.SosoLbsInfo setLastLocation(DevReporter reporter,
            SosoInterface.SosoLbsInfo lastLocation) {
        reporter.lastLocation = lastLocation;
        return lastLocation;
    }

    public static String getScanIntentAction() {
        return ACTION_SCAN_INTENT;
    }

    public static HashMap<Long, DeviceReportState> getDevices(DevReporter reporter) {
        return reporter.devices;
    }

    public static void acquireWakeLock(DevReporter reporter) {
        reporter.acquireWakeLock();
    }

    public static void releaseWakeLock(DevReporter reporter, int r) {
        reporter.releaseWakeLock(r);
    }

    public static void reportDevices(DevReporter reporter, long din, int nType, SosoInterface.SosoLbsInfo lbsInfo,
            long lastLocationTime, ArrayList<PeerInfo> recentDevices) {
        reporter.reportDevices(din, nType, lbsInfo, lastLocationTime, recentDevices);
    }

    public static long getLastReportTime(DevReporter reporter) {
        return reporter.lastReportTime;
    }

    public static long setLastLocationTime(DevReporter reporter, long lastLocationTime) {
        reporter.lastLocationTime = lastLocationTime;
        return lastLocationTime;
    }

    public static long getLastLocationTime(DevReporter reporter) {
        return reporter.lastLocationTime;
    }

    public static void checkDevices(DevReporter reporter) {
        reporter.checkDevices();
    }

    /**
     * Only the first call creates the instance; a later init is ignored. If getInstance ran first,
     * appInterface stays null.
     */
    public static void init(SmartDeviceAppInterface app) {
        if (instance == null) {
            instance = new DevReporter(app);
            instance.start();
        }
    }

    /**
     * Creates the instance without an app interface when init has not run yet.
     */
    public static DevReporter getInstance() {
        if (instance == null) {
            instance = new DevReporter();
            instance.start();
        }
        return instance;
    }

    private DevReporter() {
        this.context = BaseApplicationImpl.getContext();
    }

    private DevReporter(SmartDeviceAppInterface app) {
        this.appInterface = app;
        this.context = BaseApplicationImpl.getContext();
    }

    /**
     * Writes every state, lost or not, as one JSON array string; count only feeds the log. Any
     * failure is printed and swallowed before commit, so the stored cache keeps its previous text.
     */
    private void saveCache() {
        try {
            JSONArray sa;
            int count = 0;
            sa = new JSONArray();
            for (DeviceReportState s : devices.values()) {
                s.appendJson(sa);
                if (!s.lost) {
                    count++;
                }
            }
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "save cache with [" + count + "] online, total [ " + devices.size() + " ]");
            }
            Context ctx = BaseApplication.getContext();
            SharedPreferences qsmartPreference = ctx.getSharedPreferences("qsmart_preference", 0);
            SharedPreferences.Editor editor = qsmartPreference.edit();
            editor.putString(KEY_DEVICE_STATE_CACHE, sa.toString());
            editor.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills devices from the stored array; a later entry with the same din overwrites an earlier
     * one. If the text fails to parse, the catch ends the restore with whatever entries were
     * already put.
     */
    private void restoreCache() {
        try {
            Context ctx = BaseApplication.getContext();
            SharedPreferences qsmartPreference = ctx.getSharedPreferences("qsmart_preference", 0);
            String cache = qsmartPreference.getString(KEY_DEVICE_STATE_CACHE, "");
            JSONArray sa = new JSONArray(cache);
            int count = 0;
            for (int i = 0; i < sa.length(); i++) {
                DeviceReportState s = new DeviceReportState(sa.getJSONObject(i));
                devices.put(s.din, s);
                count += (s.lost ? 0 : 1);
            }
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "restore cache with [" + count + "] online, total [ " + devices.size() + " ]");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void start() {
        // Without API 18 or an available adapter, nothing is set up: devices, handler and the
        // receivers stay unset.
        if (Build.VERSION.SDK_INT >= 18 && ScanManager.getInstance().isAdapterAvailable()) {
            devices = new HashMap<Long, DeviceReportState>();
            Context ctx = BaseApplication.getContext();
            SharedPreferences qsmartPreference = ctx.getSharedPreferences("qsmart_preference", 0);
            QFindDef.duration = qsmartPreference.getInt(KEY_REPORT_INTERVAL, 0);// 上报间隔
                                                                         // 单位秒
            if (QFindDef.duration <= 0) {
                // A missing or non-positive setting becomes 600 seconds; NotifyReceiver applies
                // the same fallback when a reply brings new values.
                QFindDef.duration = 600;
            }
            QFindDef.step = qsmartPreference.getInt(KEY_REPORT_COUNT, 0);
            if (QFindDef.step <= 0) {
                // A missing or non-positive step count falls back to 100 the same way.
                QFindDef.step = 100;
            }
            // Restored before the receivers are registered, so the first device-list broadcast
            // merges the server list with the restored states.
            restoreCache();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.tencent.tim.account.LOGOUT");
            filter.addAction("com.tencent.tim.account.ACCOUNT_CHANGED");
            filter.addAction("com.tencent.tim.account.ACCOUNT_KICKED");
            filter.addAction("com.tencent.tim.account.FORCE_LOGOUT");
            filter.addAction("SmartDevice_devListChang");
            filter.addAction("SmartDevice_DeviceAdminUnbind");
            filter.addAction("SmartDevice_DeviceBindRst");
            filter.addAction("SmartDevice_UpdateDeviceListResult");
            filter.addAction("onQFindScanTimeout");
            filter.addAction("onScanTimeout");
            filter.addAction("onQFindReportMyDev");
            this.notifyReceiver = new NotifyReceiver(this);
            // From API 33, a receiver registered at runtime must state its export flag.
            // RECEIVER_NOT_EXPORTED keeps it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= 33) {
                BaseApplication.getContext().registerReceiver(this.notifyReceiver, filter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                BaseApplication.getContext().registerReceiver(this.notifyReceiver, filter);
            }

            // The timer starts with delay 0, so the first check is queued at once on the timer's
            // own thread.
            scheduleCheck();

            registerLocationReceiver();
            // Saves the current Wi-Fi sleep policy, then sets it to never sleep.
            keepWifiAwake();
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "init called");
            }
            handler = new Handler(Looper.getMainLooper());
        }
    }

    private void scheduleCheck() {
        this.timer = new Timer();
        // 180000 ms is three minutes between runs of checkTask.
        long period = 180000L;
        this.timer.schedule(this.checkTask, 0, period);
    }

    private void acquireWakeLock() {
        // Only one lock is held at a time; a call while the lock is held does nothing.
        if (this.wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, TAG);
            if (this.wakeLock != null) {
                this.wakeLock.acquire();
                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "acquireWakeLock");
                }
                // A ReportStartTask is posted to the main looper after 60000 ms. The lock stays
                // held until one of the releaseWakeLock calls.
                handler.postDelayed(new ReportStartTask(this), 60 * 1000);
            }
        }
    }

    /**
     * r is only logged; callers pass 0 to 6 to tell release points apart.
     */
    private void releaseWakeLock(int r) {
        if (this.wakeLock != null) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "releaseWakeLock:" + r);
            }
            this.wakeLock.release();
            // Clearing the field lets the next acquireWakeLock create a fresh lock.
            this.wakeLock = null;
        }
    }

    private void keepWifiAwake() {
        // Reads the system WIFI_SLEEP_POLICY, or the default when it is unset. It is stored under
        // KEY_WIFI_SLEEP_POLICY so restoreWifiSleepPolicy can write it back. NEVER is written only
        // when the policy is not already NEVER.
        int wifiSleepPolicy = android.provider.Settings.System.getInt(BaseApplication.getContext().getContentResolver(),
                android.provider.Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
        SharedPreferences qsmartPreference = BaseApplication.getContext()
                .getSharedPreferences("qsmart_preference", 0);
        SharedPreferences.Editor editor = qsmartPreference.edit();
        editor.putInt(KEY_WIFI_SLEEP_POLICY, wifiSleepPolicy);
        editor.commit();
        if (Settings.System.WIFI_SLEEP_POLICY_NEVER != wifiSleepPolicy) {
            android.provider.Settings.System.putInt(BaseApplication.getContext().getContentResolver(),
                    android.provider.Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
        }
    }

    private void restoreWifiSleepPolicy() {
        SharedPreferences qsmartPreference = BaseApplication.getContext()
                .getSharedPreferences("qsmart_preference", 0);
        // Puts back the policy saved by keepWifiAwake, or the default when none was saved.
        int wifiSleepPolicy = qsmartPreference.getInt(KEY_WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
        android.provider.Settings.System.putInt(BaseApplication.getContext().getContentResolver(),
                android.provider.Settings.System.WIFI_SLEEP_POLICY, wifiSleepPolicy);
    }

    private void registerLocationReceiver() {
        // Registers BleReportAlarmReceiver for the scan intent and wake-up actions, only when a
        // context is present.
        if (context != null) {
            this.locationReceiver = new BleReportAlarmReceiver(this, null);
            filter = new IntentFilter();
            filter.addAction(ACTION_SCAN_INTENT);
            filter.addAction(ACTION_WAKEUP);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(this.locationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this.locationReceiver, filter);
            }
        }
    }

    /**
     * Marks a device lost when unseen for over 30000 ms and GattManager has no peer with its
     * serial. A report is also due for live devices older than QFindDef.duration.
     */
    final void checkDevices() {
        long now = new java.util.Date().getTime();
        lastCheckTime = now;
        // scanned ends up true when a report is due: either a device just went lost or a live
        // device's last report is older than the interval.
        boolean scanned = false;
        for (DeviceReportState s : devices.values()) {
            if (!s.lost && (now - s.lastFoundTime) > 30000L) {
                PeerInfo p = GattManager.getInstance().findPeerBySerial(s.serialNum);
                if (p == null) {
                    s.markLost();
                    onDeviceChanged(s);
                    if (QLog.isColorLevel()) {
                        QLog.i(TAG, 2, "check device[" + s.serialNum + "] is lost");
                    }
                    scanned = true;
                }
            }
            // duration (the report interval) is in seconds, so 600 gives 600000 ms.
            if (!s.lost && (now - s.reportTime) > QFindDef.duration * 1000) {
                scanned = true;
            }
        }
        // A report started under 60000 ms ago may still be running. If one is due, the check is
        // retried through ReportCheckTask after 30000 ms; otherwise the wake lock is released.
        // Example: lastReportTime 20 s ago with a device just lost gives a retry 30 s later.
        if (lastReportTime > 0 && (now - lastReportTime) < 60000) {
            // wait for last report to complete
            if (scanned) {
                handler.postDelayed(new ReportCheckTask(this), 30 * 1000);
            } else {
                releaseWakeLock(2);
            }
        } else if (scanned) {
            // The wake lock is released later, when NotifyReceiver handles the report reply or
            // reportDevices finds nothing to send.
            reportAllDevices();
        } else {
            releaseWakeLock(3);
        }
    }

    public void reportLostDevices() {
        // Every public report entry goes through startReport. din 0 means all live devices and a
        // nonzero din means one device. nType 5 is logged as a lost-device report.
        startReport(0, 5);
    }

    public void reportAllDevices() {
        startReport(0, TYPE_ALL);
    }

    public void reportNewDevices() {
        startReport(0, 1);
    }

    public void reportDevice(long din) {
        startReport(din, 4);
    }

    public void removeDevice(long din) {
        // Only a din already watched is removed and has its track cleared through the engine.
        if (devices.get(din) != null) {
            this.removeDeviceEntry(din);
            TencentIMEngine.qfindClearTrack(din);
        }
    }

    public void updateDeviceSteps(String serialNum, int productId, int wSteps, int rSteps) {
        // An empty serial does nothing. A serial match in the map updates that state directly.
        // Otherwise the engine looks the device up by serial and product id, and the state is
        // updated only when that din is already watched. Unknown devices are never added here.
        if (!StringUtil.isEmpty(serialNum)) {
            for (DeviceReportState s : devices.values()) {
                if (serialNum.equals(s.serialNum)) {
                    s.markFound();
                    // state and mode hold the values later sent as wSteps and rSteps.
                    s.state = wSteps;
                    s.mode = rSteps;
                    onDeviceChanged(s);
                    return;
                }
            }
            DeviceInfo deviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(serialNum, productId);
            if (deviceInfo != null) {
                DeviceReportState s = devices.get(deviceInfo.din);
                if (s != null) {
                    // Stores the serial on a state that was added without one, so later updates
                    // match on the first loop.
                    s.serialNum = deviceInfo.serialNum;
                    s.markFound();
                    s.state = wSteps;
                    s.mode = rSteps;
                    onDeviceChanged(s);
                }
            }
        }
    }

    private void onDeviceChanged(DeviceReportState s) {
    }

    /**
     * Builds three JSON texts: steps per din, the location, and the nearby peers. It sends them
     * with the din array in one engine call. Each text has its own catch, so a failure leaves that
     * text empty while the call still goes out with the others.
     */
    private void sendTrackData(List<Long> dins, List<DeviceStepsInfo> orgSteps, int nType,
            SosoInterface.SosoLbsInfo lbsInfo, long lastReportTime, ArrayList<PeerInfo> recentDevices) {
        long[] _dins = new long[dins.size()];
        for (int i = 0; i < dins.size(); i++) {
            _dins[i] = dins.get(i).longValue();
        }

        String deviceSteps = "";
        try {
            JSONArray steps = new JSONArray();
            for (DeviceStepsInfo s : orgSteps) {
                JSONObject obj = new JSONObject();
                obj.put("din", s.din);
                obj.put("wSteps", s.wSteps);
                obj.put("rSteps", s.rSteps);
                steps.put(obj);
            }
            deviceSteps = steps.toString();
        } catch (Throwable e) {
        }
        String lbs = "";
        try {
            JSONObject obj = new JSONObject();
            // Coordinates go as integer micro-degrees, cut toward zero: a latitude of 30.5 becomes
            // 30500000.
            obj.put("lbs_lat", (int) (lbsInfo.location.latitude * 1E6));
            obj.put("lbs_lon", (int) (lbsInfo.location.longitude * 1E6));
            // Altitude and type are fixed at 0 and 1; precision is the location's accuracy.
            obj.put("lbs_alt", 0);
            obj.put("lbs_type", 1);
            obj.put("lbs_precision", lbsInfo.location.accuracy);
            lbs = obj.toString();
        } catch (Throwable e) {
        }

        String nodeRssi = "";
        try {
            JSONArray nodes = new JSONArray();
            for (PeerInfo n : recentDevices) {
                JSONObject obj = new JSONObject();
                // Each peer from the recent-scan list is sent with its short UUID, product id and
                // din.
                obj.put("sn", n.getShortUuid());
                obj.put("pid", n.productId);
                obj.put("din", n.din);
                nodes.put(obj);
            }
            nodeRssi = nodes.toString();
        } catch (Throwable e) {
        }
        TencentIMEngine.qfindReportMyDev(lbs, _dins, deviceSteps, nType, nodeRssi);
        if (QLog.isColorLevel()) {
            StringBuilder format = new StringBuilder();
            format.append("SendTrackData for [").append(deviceSteps).append("] ").append(deviceSteps)
                    .append(" devices with type[").append(nType).append("] loc(")
                    .append((int) (lbsInfo.location.latitude * 1E6)).append(",")
                    .append((int) (lbsInfo.location.longitude * 1E6))
                    .append(", ").append(lbsInfo.location.accuracy).append(")")
                    .append(nType == 5 ? " [lost device] " : "");
            QLog.i(TAG, 2, format.toString());
        }
    }

    private void reportDevices(long din, int nType, SosoInterface.SosoLbsInfo lbsInfo, long lastLocationTime,
            ArrayList<PeerInfo> recentDevices) {
        List<Long> dins = new ArrayList<Long>();
        List<DeviceStepsInfo> orgSteps = new ArrayList<DeviceStepsInfo>();
        // din 0 gathers every device not marked lost. Any other din reports just that device and
        // returns quietly if it is not watched.
        if (din == 0) {
            for (DeviceReportState s : devices.values()) {
                if (!s.lost) {
                    DeviceStepsInfo ds = new DeviceStepsInfo();
                    ds.din = s.din;
                    ds.wSteps = s.state;
                    ds.rSteps = s.mode;
                    dins.add(s.din);
                    // reportTime takes the location time, which checkDevices compares with the
                    // interval to decide when the next report is due.
                    s.reportTime = lastLocationTime;
                    orgSteps.add(ds);
                }
            }
        } else {
            DeviceReportState s = devices.get(din);
            if (s == null) {
                return;
            }
            s.reportTime = lastLocationTime;
            dins.add(din);
            DeviceStepsInfo ds = new DeviceStepsInfo();
            ds.din = din;
            ds.wSteps = s.state;
            ds.rSteps = s.mode;
            orgSteps.add(ds);
        }
        if (dins.size() > 0) {
            sendTrackData(dins, orgSteps, nType, lbsInfo, lastLocationTime, recentDevices);
            // Empties the caller's peer list once it has been sent.
            recentDevices.clear();
        }
        // orgSteps and dins always grow together. If something was sent, the states are saved. If
        // nothing was sent, the wake lock is released here, because no report reply will follow to
        // release it.
        if (orgSteps.size() > 0) {
            saveCache();
        } else {
            this.releaseWakeLock(4);
        }
    }

    public String getDeviceSteps(String serialNum) {
        DeviceStepsInfo ds = new DeviceStepsInfo();
        // With no break, the last matching state in map order wins. With no match, the info keeps
        // its default values.
        for (DeviceReportState s : devices.values()) {
            if (serialNum.equals(s.serialNum)) {

                ds.wSteps = s.state;
                ds.rSteps = s.mode;
            }
        }
        return ds.toJsonString();
    }

    private void startReport(long din, int nType) {
        // Peers come from QFindScanManager.getRecentDevices(30).
        ArrayList<PeerInfo> recentDevices = QFindScanManager.getInstance().getRecentDevices(30);
        long lastLocationTime = new java.util.Date().getTime();
        // A location under 10000 ms old is reused at once with its own time. Example: 4 s old
        // means reuse; 12 s old or no location means a new request.
        if (lastLocationTime - this.lastLocationTime < 10 * 1000 && lastLocation != null) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "StartReport[use last location] with din=" + din + ", nType=" + nType);
            }
            reportDevices(din, nType, lastLocation, this.lastLocationTime, recentDevices);
        } else {
            // Stamping lastReportTime here makes checkDevices wait up to 60 s for this request
            // before starting another report.
            lastReportTime = lastLocationTime;
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "Start get location nType=" + nType);
            }

            // The listener carries din, nType and the peer list, so the report can go out once a
            // location arrives.
            ReportLocationListener reportLocationListener = new ReportLocationListener(this, 0, true, true, 0, false,
                    false, "smartdevice:lightapp", din, nType, recentDevices);
            SosoInterface.startLocation(reportLocationListener);
        }
    }

    public void addDevice(long din) {
    	// Adds the device with an empty serial; updateDeviceSteps can fill the serial in later
    	// through the engine lookup.
    	DevReporter.this.addDeviceWithSerial(din, "");
    }

    public void addDeviceWithSerial(long din, String serialNum) {
        DeviceReportState deviceReportState = devices.get(din);
        // An existing din keeps its state and serial; only a new din gets a fresh state.
        if (deviceReportState == null) {
            deviceReportState = new DeviceReportState(din);
            deviceReportState.serialNum = serialNum;
            putDevice(din, deviceReportState);
        }
    }

    public void putDevice(long din, DeviceReportState deviceReportState) {
        devices.put(din, deviceReportState);
    }

    public void removeDeviceEntry(long din) {
        devices.remove(din);
    }
    

    /**
     * The steps last reported for the device with the serial, as a JSON object text
     * {"sn":..,"wSteps":..,"rSteps":..}; "{}" when the device is not watched.
     */
    public String getStepsInfo(String serialNum) {
        JSONObject info = new JSONObject();
        // The null check lets this run even when start was skipped and the map was never made.
        if (devices != null && !StringUtil.isEmpty(serialNum)) {
            for (DeviceReportState s : devices.values()) {
                if (serialNum.equals(s.serialNum)) {
                    try {
                        info.put("sn", serialNum);
                        info.put("wSteps", s.state);
                        info.put("rSteps", s.mode);
                    } catch (org.json.JSONException e) {
                        // the values are plain numbers and a string
                    }
                    break;
                }
            }
        }
        return info.toString();
    }
}
