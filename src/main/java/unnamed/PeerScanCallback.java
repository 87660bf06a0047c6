/*
 * Filters BLE scan results and starts connections for devices the ScanManager is waiting on. Each
 * advertisement is parsed into a PeerInfo and must carry the expected service, a nonzero product
 * id and advertisement data; its step count is then reported before the check against the
 * found-serial set. A peer whose advertised MAC matches its address either ends a bind scan for
 * deviceSn with a scan-time report and an onScanFound broadcast, or, if it is a pending serial
 * known to the engine, is marked found, takes the engine's product id and din, and is connected on
 * the scan manager's handler through ConnectTask.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;
import com.tencent.device.ble.ScanManager;
import com.tencent.device.ble.Utils;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qfind.DevReporter;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.qphone.base.util.QLog;

/**
 * 搜索回调.
 */
public class PeerScanCallback implements BluetoothAdapter.LeScanCallback {

  /**
   * Owner of the found, pending and flag collections, the timestamps and the handler that this
   * callback reads and writes.
   */
  final ScanManager scanManager;

  public PeerScanCallback(ScanManager scanManager) {
    this.scanManager = scanManager;
  }

  @Override
  public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    PeerInfo peer = new PeerInfo();
    peer.name = device.getName();
    peer.address = device.getAddress();
    Utils.parseAdvertisement(scanRecord, peer);
    if (QLog.isColorLevel()) {
      QLog.i("DeviceBLE", 2, "onLeScan name= " + peer.name + "; adress = " + peer.address);
    }
    if (!peer.serviceList.contains(Utils.valueA) || peer.productId == 0 || peer.advertisementData == null) {
      return;
    }
    // Steps are reported for each qualifying advertisement, including repeats from serials already
    // found, because this runs before the found-set check.
    DevReporter.getInstance().updateDeviceSteps(peer.getShortUuid(), peer.productId, peer.steps, peer.stepsTime);
    if (ScanManager.getFoundSns(scanManager).contains(peer.getShortUuid())) {
      return;
    }
    String addr = Utils.bytesToMacString(peer.advertisementData);
    if (addr == null || !addr.equals(peer.address) || peer.productId == 0) {
      return;
    }

    String serialId = peer.getShortUuid();
    ScanManager.setScanStamp(scanManager, System.currentTimeMillis());
    if (QLog.isColorLevel()) {
      QLog.i("DeviceBLE", 2,
          "mBluetoothAdapter.startLeScan end mScanEndTime =" + ScanManager.getScanStamp(scanManager)
              + "; mScanStartTime = " + ScanManager.getScanStartTime(scanManager));
    }
    // Elapsed scan time in whole seconds, capped at 255 to fit the report's byte field; for
    // example, 300500 ms gives 300, which is reported as 255.
    int timeUsedSec =
        Math.round((ScanManager.getScanStamp(scanManager) - ScanManager.getScanStartTime(scanManager))
            / 1000L);
    if (timeUsedSec > 255) {
      timeUsedSec = 255;
    }
    // A match with deviceSn takes precedence over the pending-serial path and returns after
    // broadcasting, without connecting.
    if ((scanManager.deviceSn != null) && (scanManager.deviceSn.equals(serialId))) {
      SmartDeviceReport.report(null,
          "Net_Bind_BLE_Scan_Time_Used", "", 0, 0xFF & timeUsedSec,
          peer.productId, 0, peer.getShortUuid() + "_" + Build.BRAND + "_" + Build.MODEL, "");

      ScanManager.getFoundSns(scanManager).add(serialId);
      Intent scanIntent = new Intent();
      scanIntent.setAction("onScanFound");
      Bundle params = new Bundle();
      params.putString("sn", peer.getShortUuid());
      params.putInt("pid", peer.productId);
      scanIntent.putExtras(params);
      BaseApplicationImpl.getApplication().sendBroadcast(scanIntent);
      return;
    }

    if (!ScanManager.getPendingScanSns(scanManager).contains(serialId)) {
      return;
    }
    // The scan time is reported once per pending serial: a missing or false flag triggers the
    // report and sets the flag to true.
    if (ScanManager.getSnFlags(scanManager).containsKey(serialId)
        ? !ScanManager.getSnFlags(scanManager).get(serialId) : true) {
      ScanManager.getSnFlags(scanManager).put(serialId, true);
      SmartDeviceReport.report(null,
          "Net_Bind_BLE_Scan_Time_Used", "", 0, 0xFF & timeUsedSec, peer.productId,
          0, peer.getShortUuid() + "_" + Build.BRAND + "_" + Build.MODEL, "");
    }

    DeviceInfo bleDev = TencentIMEngine
        .getDeviceInfoBySerialNum(serialId, peer.productId);
    if (bleDev == null) {
      return;
    }
    // Only a serial that the engine knows is added to the found set, so an unknown serial is tried
    // again on later advertisements.
    ScanManager.getFoundSns(scanManager).add(serialId);
    peer.productId = bleDev.productId;
    peer.din = bleDev.din;
    // Any earlier peer for this serial is removed before connecting with the fresh PeerInfo.
    GattManager.getInstance().removePeerBySerial(serialId);
    Intent activeIntent = new Intent();
    activeIntent.setAction("onConnectBegin");
    BaseApplicationImpl.getApplication().sendBroadcast(activeIntent);
    // The connection is made on the scan manager's handler rather than inside this scan callback.
    ScanManager.getHandler(scanManager).post(new ConnectTask(this, peer));
  }

}
