/*
 * Lazily created shared object that runs Bluetooth Low Energy scans for a set of device serial
 * numbers. addScan queues a serial, starts a scan through toggleLeScan unless GattManager already
 * has a peer for it, and posts a restart task after 30000 ms; removeScan drops the serial and
 * stops scanning. toggleLeScan owns the scanning flag, start time and stamp, and arms message 1002
 * on a main-looper handler for 30000 ms whenever a scan starts. The static accessors let the
 * callback, timeout and restart objects made in the constructor read and change this shared state.
 */
package com.tencent.device.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.PeerScanCallback;
import unnamed.ScanRestartTask;
import unnamed.TimeoutCallback;

/**
 * 蓝牙扫描管理
 */
@TargetApi(18)
public class ScanManager {
    /**
     * Created on the first getInstance call, which also runs initAdapter.
     */
    private static ScanManager instance = null;
    /**
     * 蓝牙适配器，全局只维持一个实例
     */
    private BluetoothAdapter bluetoothAdapter;
    private Context context;
    /**
     * 蓝牙状态变化广播接收器
     */
    private ScanManager$NotifyReceiver stateReceiver;
    /**
     * Created in initAdapter on the calling thread's looper, and only when that setup succeeds;
     * addScan skips its timeout post while it is null.
     */
    private Handler handler;
    /**
     * 本次扫描的的开始时间
     */
    private long scanStartTime;
    /**
     * 本次扫描的的时间戳
     */
    private long scanStamp;
    /**
     * 本次扫描是否正在进行中
     */
    private boolean scanning;

    /**
     * 设备SN
     */
    public String deviceSn;
    /**
     * 将要扫描的设备SN队列
     */
    private List<String> pendingScanSns;
    /**
     * 已发现的设备SN队列，在每次开始扫描时清除
     */
    private List<String> foundSns;
    /**
     * 是否激活扫描
     */
    public boolean scanActive;
    /**
     * Per-serial flags; removeScan drops a serial's entry, other changes go through getSnFlags.
     */
    private HashMap<String, Boolean> snFlags;
    /**
     * Runs on the main looper, and its messages are handled by TimeoutCallback.
     */
    private Handler timeoutHandler;
    private Runnable scanTimeoutTask;
    private BluetoothAdapter.LeScanCallback leScanCallback;

    /**
     * Lists, handlers and callbacks are built here; the Bluetooth adapter, context, receiver and
     * plain handler wait for initAdapter.
     */
    public ScanManager() {
        this.pendingScanSns = new ArrayList();
        this.foundSns = new ArrayList();
        this.scanActive = true;
        this.snFlags = new HashMap();
        this.timeoutHandler = new Handler(Looper.getMainLooper(), new TimeoutCallback(this));
        this.scanTimeoutTask = new ScanRestartTask(this);
        this.leScanCallback = new PeerScanCallback(this);
    }

    public static long getScanStamp(ScanManager manager) {
        return manager.scanStamp;
    }

    /**
     * Setters return the value they store.
     */
    public static long setScanStamp(ScanManager manager, long scanStamp) {
        manager.scanStamp = scanStamp;
        return scanStamp;
    }

    public static BluetoothAdapter.LeScanCallback getLeScanCallback(ScanManager manager) {
        return manager.leScanCallback;
    }

    public static BluetoothAdapter getBluetoothAdapter(ScanManager manager) {
        return manager.bluetoothAdapter;
    }

    public static Handler getHandler(ScanManager manager) {
        return manager.handler;
    }

    public static Runnable getScanTimeoutTask(ScanManager manager) {
        return manager.scanTimeoutTask;
    }

    public static HashMap<String, Boolean> getSnFlags(ScanManager manager) {
        return manager.snFlags;
    }

    public static List getPendingScanSns(ScanManager manager) {
        return manager.pendingScanSns;
    }

    public static boolean isScanning(ScanManager manager) {
        return manager.scanning;
    }

    public static boolean setScanning(ScanManager manager, boolean scanning) {
        manager.scanning = scanning;
        return scanning;
    }

    public static long getScanStartTime(ScanManager manager) {
        return manager.scanStartTime;
    }

    public static List getFoundSns(ScanManager manager) {
        return manager.foundSns;
    }

    public static ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
            instance.initAdapter();
        }
        return instance;
    }

    /**
     * Returns false, leaving bluetoothAdapter null, when the device lacks the BLE feature or the
     * system gives no adapter; isAdapterAvailable then reports false.
     */
    public boolean initAdapter() {
        this.context = BaseApplicationImpl.getContext();
        if (!this.context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            return false;
        }
        this.bluetoothAdapter = ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (this.bluetoothAdapter == null) {
            return false;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        this.stateReceiver = new ScanManager$NotifyReceiver(this);
        // Adapter state changes are delivered to NotifyReceiver through the application context.
        BaseApplication.getContext().registerReceiver(this.stateReceiver, intentFilter);
        this.handler = new Handler();
        return true;
    }

    public boolean isAdapterAvailable() {
        return this.bluetoothAdapter != null;
    }

    public boolean isBluetoothEnabled() {
        return this.bluetoothAdapter.isEnabled();
    }

    public void enableBluetooth() {
        this.bluetoothAdapter.enable();
    }

    public void disableBluetooth() {
        this.bluetoothAdapter.disable();
    }

    public void addScan(String sn) {
        if (QLog.isColorLevel()) {
            QLog.w("DeviceBLE", 2, "addScan sn=" + sn);
        }
        // A serial is queued once however often it is added, and dropping it from foundSns makes
        // it count as not yet found.
        if (!this.pendingScanSns.contains(sn)) {
            this.pendingScanSns.add(sn);
        }
        this.foundSns.remove(sn);
        // Scanning starts only when the adapter exists, is enabled, and GattManager knows no peer
        // for this sn yet.
        if (!(this.bluetoothAdapter == null || !this.bluetoothAdapter.isEnabled() || GattManager.getInstance().findPeerBySerial(sn) != null)) {
            // Starting is skipped when the adapter is missing or off, or when the serial already
            // has a peer; the serial still stays queued.
            toggleLeScan(true);
        }
        if (!this.scanActive) {
            this.scanActive = true;
        }
        // Each call with a handler posts another 30000 ms timeout task, even when one is already
        // queued.
        if (this.handler != null) {
            // Each call with a handler posts another restart task after 30000 ms, even while one
            // is queued.
            this.handler.postDelayed(this.scanTimeoutTask, 30000);
        }
    }

    public void removeScan(String sn) {
        this.snFlags.remove(sn);
        this.pendingScanSns.remove(sn);
        // Scanning stops even if other serials remain queued.
        toggleLeScan(false);
    }

    /**
     * When asked to start while already scanning, returns true at once. Otherwise clears foundSns,
     * re-arms message 1002 and returns whether startLeScan succeeded; with the adapter off it
     * returns false, though the message stays armed.
     */
    public boolean toggleLeScan(boolean enable) {
        if (enable) {
            if (!this.scanning) {
                this.foundSns.clear();
                this.timeoutHandler.removeMessages(1002);
                this.timeoutHandler.sendEmptyMessageDelayed(1002, 30000);
                try {
                    if (this.bluetoothAdapter.isEnabled()) {
                        if (QLog.isColorLevel()) {
                            QLog.i("DeviceBLE", 2, "call native mBluetoothAdapter.startLeScan with cb=" + this.leScanCallback + ", mScanning=" + this.scanning);
                        }
                        this.scanning = this.bluetoothAdapter.startLeScan(this.leScanCallback);
                        if (this.scanning) {
                            this.scanStartTime = System.currentTimeMillis();
                            if (QLog.isColorLevel()) {
                                QLog.i("DeviceBLE", 2, "mBluetoothAdapter.startLeScan begin mScanStartTime =" + this.scanStartTime);
                            }
                        }
                    }
                }
                catch (Exception e) {

                    // Every exception, a DeadObjectException included, resets the flag, start time
                    // and stamp, so the next call tries a fresh start.
                    if (e instanceof DeadObjectException) {
                    }
                    this.scanning = false;
                    this.scanStartTime = 0;
                    this.scanStamp = 0;
                }
                return this.scanning;
            }
            return true;
        }
        // Stopping always cancels message 1002 and zeroes the times, even when no scan was
        // running.
        this.timeoutHandler.removeMessages(1002);
        if (this.scanning) {
            if (QLog.isColorLevel()) {
                QLog.i("DeviceBLE", 2, "call native mBluetoothAdapter.stopLeScan with cb=" + this.leScanCallback + ", mScanning=" + this.scanning);
            }
            // The flag is cleared before stopLeScan is called.
            this.scanning = false;
            this.bluetoothAdapter.stopLeScan(this.leScanCallback);
        }
        this.scanStartTime = 0L;
        this.scanStamp = 0L;
        return true;
    }
}
