/*
 * Tracks whether the scan target is connected by watching GATT broadcasts. Each broadcast's BLE id
 * is resolved to a PeerInfo through GattManager, and the peer's short UUID is compared with the
 * manager's target. A connect or RSSI read for the target sets connected; a disconnect clears it
 * and restarts the repeating scan through enableScan.
 */
package com.tencent.device.qfind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;

public class QFindScanManager$NotifyReceiver
  extends BroadcastReceiver
{
  final QFindScanManager manager;
  
  public QFindScanManager$NotifyReceiver(QFindScanManager paramQFindScanManager)
  {
    super();
    manager = paramQFindScanManager;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String str = paramIntent.getAction();
    if ("com.tencent.device.ble.ACTION_GATT_CONNECTED".equals(str))
    {
      // A missing id extra defaults to 0 and is looked up like any other id.
      int i = paramIntent.getIntExtra("com.tencent.device.ble.EXTRA_BLEID", 0);
      PeerInfo localPeerInfo = GattManager.getInstance().findPeerById(i);
      if ((localPeerInfo != null) && (manager.isTarget(localPeerInfo.getShortUuid()))) {
        manager.connected = true;
      }
    }
    else if ("com.tencent.device.ble.ACTION_GATT_DISCONNECTED".equals(str))
    {
      int j = paramIntent.getIntExtra("com.tencent.device.ble.EXTRA_BLEID", 0);
      PeerInfo localPeerInfo = GattManager.getInstance().findPeerById(j);
      if ((localPeerInfo != null) && (manager.isTarget(localPeerInfo.getShortUuid())))
      {
        manager.connected = false;
        // With connected now false, enableScan(true) passes restartLeScan's check and resumes the
        // scan cycle.
        manager.enableScan(true);
      }
    }
    else if ("com.tencent.device.ble.ACTION_RSSI_READ".equals(str))
    {
      int k = paramIntent.getIntExtra("com.tencent.device.ble.EXTRA_BLEID", 0);
      // Any RSSI reading for the target counts as a live connection; the value does not affect the
      // flag.
      paramIntent.getIntExtra("com.tencent.device.ble.EXTRA_RSSI", 0);
      PeerInfo localPeerInfo = GattManager.getInstance().findPeerById(k);
      if ((localPeerInfo != null) && (manager.isTarget(localPeerInfo.getShortUuid()))) {
        manager.connected = true;
      }
    }
  }
}
