/*
 * Runs BLE scanning in two modes: a one-shot timed scan (scanLe) used by the push flow, and a
 * repeating cycle (enableScan/restartLeScan) that looks for one target until it is connected. init
 * registers the GATT receiver and creates the main-looper handler and two separate scan callbacks.
 * Each restart stops and restarts the LE scan and posts a ScanStopTask one second later;
 * restartScan is the static entry for another restart. The connected flag, set by setTargetAddress
 * and the NotifyReceiver, together with keepScanning decides whether a restart goes ahead.
 * getRecentDevices filters scannedDevices by last-seen time.
 */
package com.tencent.device.qfind;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;
import com.tencent.mobileqq.utils.StringUtil;
import com.tencent.qphone.base.util.BaseApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.QFindLeScanCallback;
import unnamed.ScanStopTask;
import unnamed.ScanTimeoutTask;

public class QFindScanManager
{
  public static final String TAG = "QFindScanManager";
  private static final long SCAN_TIMEOUT_MS = 30000L;
  private static QFindScanManager instance;
  private String targetAddress = "";
  public boolean connected;
  private Context context;
  public BluetoothAdapter bluetoothAdapter;
  private QFindLeScanCallback rescanCallback;
  private QFindLeScanCallback scanCallback;
  Handler handler;
  public HashMap scannedDevices = new HashMap();
  private boolean keepScanning;
  public boolean scanning;
  private QFindScanManager$NotifyReceiver receiver;
  
  public static QFindLeScanCallback getScanCallback(QFindScanManager paramQFindScanManager)
  {
    return paramQFindScanManager.scanCallback;
  }
  
  public static void restartScan(QFindScanManager paramQFindScanManager)
  {
    paramQFindScanManager.restartLeScan();
  }
  
  public static QFindScanManager getInstance()
  {
    if (instance == null)
    {
      instance = new QFindScanManager();
      // init's result is ignored, so the instance is returned even when init stopped early, with
      // no handler, receiver or callbacks.
      instance.init();
    }
    return instance;
  }
  
  public boolean init()
  {
    // Assigned before any early return, so the hasSystemFeature guards in the other methods work
    // even when init fails.
    context = BaseApplicationImpl.getContext();
    if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
      return false;
    }
    bluetoothAdapter = ((BluetoothManager)context.getSystemService("bluetooth")).getAdapter();
    if (bluetoothAdapter == null) {
      return false;
    }
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("com.tencent.device.ble.ACTION_GATT_CONNECTED");
    localIntentFilter.addAction("com.tencent.device.ble.ACTION_GATT_DISCONNECTED");
    localIntentFilter.addAction("com.tencent.device.ble.ACTION_RSSI_READ");
    receiver = new QFindScanManager$NotifyReceiver(this);
    BaseApplication.getContext().registerReceiver(receiver, localIntentFilter);
    // Main-looper handler, so posted timeout and stop tasks run on the UI thread.
    handler = new Handler(Looper.getMainLooper());
    // Separate callbacks let the repeating cycle stop its own scan without stopping a scanLe scan,
    // since stopLeScan matches by callback instance.
    rescanCallback = new QFindLeScanCallback(this);
    scanCallback = new QFindLeScanCallback(this);
    return true;
  }
  
  public void setTargetAddress(String paramString)
  {
    if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
      return;
    }
    // An empty address clears the target and stops the repeating scan.
    if (StringUtil.isEmpty(paramString))
    {
      targetAddress = paramString;
      connected = false;
      enableScan(false);
      return;
    }
    // Re-setting the same address is a no-op, so a running cycle is not restarted.
    if (paramString.equals(targetAddress)) {
      return;
    }
    targetAddress = paramString;
    // A peer GattManager already knows by this serial is treated as connected, and no scan starts.
    if (GattManager.getInstance().findPeerBySerial(paramString) != null)
    {
      connected = true;
      return;
    }
    connected = false;
    enableScan(true);
  }
  
  public boolean isTarget(String paramString)
  {
    // Empty input never matches, even when the target is empty; the comparison is case-sensitive.
    if (StringUtil.isEmpty(paramString)) {
      return false;
    }
    return paramString.equals(targetAddress);
  }
  
  public boolean scanLe(boolean paramBoolean, int paramInt)
  {
    if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
      return false;
    }
    if (paramBoolean)
    {
      // The timeout is posted before the scan starts, so it fires even if startLeScan fails or
      // Bluetooth is off.
      handler.postDelayed(new ScanTimeoutTask(this), paramInt);
      try
      {
        // With Bluetooth off, scanning keeps its previous value, and that value is returned.
        if (bluetoothAdapter.isEnabled()) {
          scanning = bluetoothAdapter.startLeScan(scanCallback);
        }
      }
      catch (Exception localException)
      {
        if ((localException instanceof DeadObjectException)) {}
        scanning = false;
      }
      return scanning;
    }
    // Stopping only acts if a scan is recorded as running; it always returns true.
    if (scanning)
    {
      scanning = false;
      bluetoothAdapter.stopLeScan(scanCallback);
    }
    return true;
  }
  
  private void restartLeScan()
  {
    // A restart is refused, and keepScanning cleared, once the target is connected, no target is
    // set, or scanning was disabled.
    if ((connected) || (StringUtil.isEmpty(targetAddress)) || (!keepScanning))
    {
      keepScanning = false;
      return;
    }
    try
    {
      if (bluetoothAdapter.isEnabled()) {
        bluetoothAdapter.stopLeScan(rescanCallback);
      }
      // Blocks the calling thread for 100 ms between stop and start.
      Thread.sleep(100L);
      if (bluetoothAdapter.isEnabled()) {
        bluetoothAdapter.startLeScan(rescanCallback);
      }
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    // Scheduled even when the restart threw.
    handler.postDelayed(new ScanStopTask(this), 1000L);
  }
  
  public boolean enableScan(boolean paramBoolean)
  {
    if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
      return false;
    }
    if (paramBoolean)
    {
      keepScanning = true;
      restartLeScan();
      // Returns false when restartLeScan refused to run.
      return keepScanning;
    }
    // Disabling stops only the repeating-scan callback; a scanLe scan keeps running.
    if (keepScanning)
    {
      keepScanning = false;
      if (bluetoothAdapter.isEnabled()) {
        bluetoothAdapter.stopLeScan(rescanCallback);
      }
    }
    return true;
  }
  
  public ArrayList getRecentDevices(int paramInt)
  {
    // paramInt is a window in seconds compared in milliseconds; with 60, peers last seen within
    // 60000 ms of now are kept. Above 2147483 the int product overflows.
    long l = new Date().getTime();
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = scannedDevices.values().iterator();
    while (localIterator.hasNext())
    {
      PeerInfo localPeerInfo = (PeerInfo)localIterator.next();
      if (l - localPeerInfo.lastSeenTime <= paramInt * 1000) {
        localArrayList.add(localPeerInfo);
      }
    }
    return localArrayList;
  }
}
