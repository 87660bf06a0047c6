/*
 * Runs a push-triggered device search. startPush records the target address, push key and device
 * cap, then either records an already connected target at once or starts a 30000 ms BLE scan
 * through QFindScanManager. Peers reported to onPeerFound are collected as QFind.DeviceInfo
 * entries keyed by address. The search ends when the target is seen or when the onQFindScanTimeout
 * broadcast reaches the NotifyReceiver; each path calls requestLocation, which starts a location
 * request carrying this object. The volatile flags searching, connecting and reporting are shared
 * with the receiver and gate re-entry.
 */
package com.tencent.device.qfind;

import android.content.IntentFilter;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;
import com.tencent.mobileqq.app.soso.SosoInterface;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.utils.StringUtil;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import tencent.im.oidb.qfind.QFind;

import unnamed.QFindLocationListener;

public class QFindPushBusiness
{
  public static final String TAG = "QFindPushBusiness";
  private static QFindPushBusiness instance;
  public SmartDeviceAppInterface appInterface;
  private volatile String connectedAddress = "";
  volatile boolean connecting;
  public List deviceList = new ArrayList();
  private HashMap deviceInfos;
  public int maxDeviceCount;
  public String pushKey;
  private QFindPushBusiness$NotifyReceiver receiver;
  public volatile boolean reporting;
  volatile boolean searching;
  public String targetAddress;
  
  private QFindPushBusiness() {}
  
  private QFindPushBusiness(SmartDeviceAppInterface paramSmartDeviceAppInterface)
  {
    appInterface = paramSmartDeviceAppInterface;
  }
  
  /**
   * Only the first creation uses the argument; if getInstance created the instance earlier,
   * appInterface stays null.
   */
  public static void init(SmartDeviceAppInterface paramSmartDeviceAppInterface)
  {
    if (instance == null)
    {
      instance = new QFindPushBusiness(paramSmartDeviceAppInterface);
      // registerReceiver2 also creates deviceInfos, which getDeviceInfoList, onPeerFound and
      // startPush all rely on.
      instance.registerReceiver2();
    }
  }
  
  public static QFindPushBusiness getInstance()
  {
    if (instance == null)
    {
      instance = new QFindPushBusiness();
      instance.registerReceiver2();
    }
    return instance;
  }
  
  /**
   * Returns a fresh list in HashMap order; changing it does not touch deviceInfos.
   */
  public List getDeviceInfoList()
  {
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = deviceInfos.values().iterator();
    while (localIterator.hasNext()) {
      localArrayList.add((QFind.DeviceInfo)localIterator.next());
    }
    return localArrayList;
  }
  
  public void onPeerFound(String paramString, PeerInfo paramPeerInfo)
  {
    // Peers are ignored outside a search, or when the address is empty or the PeerInfo is null.
    if ((searching) && (!StringUtil.isEmpty(paramString)) && (paramPeerInfo != null))
    {
      if (paramString.equalsIgnoreCase(connectedAddress))
      {
        searching = false;
        requestLocation();
      }
      else if ((!deviceInfos.containsKey(paramString)) && (deviceInfos.size() < maxDeviceCount))
      {
        QFind.DeviceInfo localDeviceInfo = new QFind.DeviceInfo();
        // Every entry gets service_uuid 2, as in startPush.
        localDeviceInfo.service_uuid.set(2L);
        localDeviceInfo.pid.set(paramPeerInfo.productId);
        localDeviceInfo.sn.set(ByteStringMicro.copyFromUtf8(paramPeerInfo.getShortUuid()));
        localDeviceInfo.din.set(paramPeerInfo.din);
        deviceInfos.put(paramString, localDeviceInfo);
        // The own device was found, so the report does not need to wait for the scan timeout
        if (paramString.equalsIgnoreCase(targetAddress))
        {
          searching = false;
          requestLocation();
          connecting = false;
        }
      }
    }
  }
  
  private void registerReceiver2()
  {
    deviceInfos = new HashMap();
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("onQFindScanTimeout");
    receiver = new QFindPushBusiness$NotifyReceiver(this);
    // Registered on the application context; this class never unregisters it.
    BaseApplication.getContext().registerReceiver(receiver, localIntentFilter);
  }
  
  public void startPush(String paramString1, String paramString2, int paramInt)
  {
    if (QLog.isColorLevel()) {
      QLog.i("QFindPushBusiness", 2, "receive QFinder_PushReportDev....");
    }
    // A missing push key aborts before any state changes; the target address is not checked.
    if ((paramString2 == null) || (paramString2.length() == 0)) {
      return;
    }
    searching = true;
    pushKey = paramString2;
    targetAddress = paramString1;
    maxDeviceCount = paramInt;
    // Zero or negative counts fall back to a cap of 200.
    if (paramInt <= 0) {
      maxDeviceCount = 200;
    }
    // While a scan or report is running, the new key, target and cap are still stored and
    // searching is set, so the running scan's onPeerFound checks use them; no new scan starts.
    if ((connecting) || (reporting)) {
      return;
    }
    connecting = true;
    // Cleared only after the re-entry check, so entries from a running session survive.
    deviceInfos.clear();
    PeerInfo localPeerInfo = GattManager.getInstance().findPeerBySerial(paramString1);
    // A target already connected over GATT becomes the sole entry and is reported without
    // scanning.
    if ((localPeerInfo != null) && (GattManager.getInstance().isConnected(localPeerInfo)))
    {
      if (QLog.isColorLevel()) {
        QLog.i("QFindPushBusiness", 2, "my device is connected. " + paramString1);
      }
      QFind.DeviceInfo localDeviceInfo = new QFind.DeviceInfo();
      localDeviceInfo.service_uuid.set(2L);
      localDeviceInfo.pid.set(localPeerInfo.productId);
      localDeviceInfo.sn.set(ByteStringMicro.copyFromUtf8(localPeerInfo.getShortUuid()));
      localDeviceInfo.din.set(localPeerInfo.din);
      deviceInfos.put(paramString1, localDeviceInfo);
      connecting = false;
      requestLocation();
      searching = false;
      return;
    }
    // The scan schedules its own timeout task; the search ends on the onQFindScanTimeout broadcast
    // or when onPeerFound sees the target.
    QFindScanManager.getInstance().scanLe(true, 30000);
  }
  
  final void requestLocation()
  {
    // reporting is set here and never cleared in this class, so later requestLocation calls and
    // startPush scans stay blocked until it is reset from outside.
    if (reporting) {
      return;
    }
    reporting = true;
    SosoInterface.startLocation(new QFindLocationListener(this, 0, true, false, 60000L, false, false, "smartdevice:lightapp"));
  }
}
