/*
 * Binds a device reached over Wi-Fi to the current account, then sends a nickname update for it.
 * bindDevice checks the shared TaskManager device record and the runnable's device, then fills
 * this binder's fields. A type-17 device is registered and synced at once. Any other device first
 * gets the phone's earlier network back through resumeNetwork and is then looked up in the given
 * list. When it is not found, the binder parks itself in TaskManager.deviceBinder and reports 100.
 * onBindSuccess later clears that slot, rejoins the device's network, syncs and calls attach.
 * onBindSuccess and attach read fields that bindDevice sets, so bindDevice must run first.
 */
package com.tencent.device.qqwifi.task;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.data.QWIFIDeviceInfo;
import com.tencent.device.qqwifi.utils.UToken;
import com.tencent.device.qqwifi.wifi.WIFIStation;
import com.tencent.mobileqq.utils.HexUtil;
import com.tencent.mqq.shared_file_accessor.LogUtil;

import unnamed.AttachHttpCallback;

public class DeviceBinder
{
  /**
   * Supplies the device being bound, its context, createWifiConfiguration and reportResult.
   * bindDevice uses it without a null check, so the constructor needs a non-null runnable.
   */
  public ConnectRunnable connectRunnable = null;
  Context context = null;
  String deviceId = null;
  byte[] licence = null;
  /**
   * Parsed from the record's pid string in bindDevice. onBindSuccess reuses it for getProductInfo
   * and the list sync.
   */
  int productId = 0;
  String serialNumber = null;
  /**
   * Set from getEffectiveAccount in bindDevice. attach overwrites it with the record's
   * reservedTextTwo when that is non-empty.
   */
  String sessionKey = null;
  String ssid = null;
  String uin = null;

  public DeviceBinder(ConnectRunnable paramConnectRunnable)
  {
    this.connectRunnable = paramConnectRunnable;
  }

  /**
   * The record's owner and reservedTextTwo, when non-empty, replace uin and sessionKey for good,
   * so later syncs use them too. The token is built from whichever uin remains, and
   * AttachHttpCallback receives this binder.
   */
  public void attach()
  {
    LogUtil.d("WIFIX", "attach :" + this.uin);
    if (TaskManager.getInstance().qwifiDevice != null)
    {
      if (!TextUtils.isEmpty(TaskManager.getInstance().qwifiDevice.owner))
      {
        this.uin = TaskManager.getInstance().qwifiDevice.owner;
      }
      if (!TextUtils.isEmpty(TaskManager.getInstance().qwifiDevice.reservedTextTwo))
      {
        this.sessionKey = TaskManager.getInstance().qwifiDevice.reservedTextTwo;
      }
    }
    TaskManager.getInstance().requestUpdateNickname(new AttachHttpCallback(this), this.uin, UToken.generateToken(this.uin), this.sessionKey);
  }

  public void bindDevice(Context paramContext, SmartDeviceAppInterface paramSmartDeviceAppInterface, DeviceInfo[] paramArrayOfDeviceInfo)
  {
    QWIFIDeviceInfo localQWIFIDeviceInfo = TaskManager.getInstance().qwifiDevice;
    // If the runnable has no device or address, or there is no shared record, pid or serial, it
    // reports (true, -100) and stops before storing anything.
    if ((this.connectRunnable.device == null) || (this.connectRunnable.device.netAddress == null) || (localQWIFIDeviceInfo == null) || (localQWIFIDeviceInfo.pid == null) || (localQWIFIDeviceInfo.sn == null))
    {
      this.connectRunnable.reportResult(true, -100);
      return;
    }
    this.context = paramContext;
    this.serialNumber = localQWIFIDeviceInfo.sn;
    this.ssid = localQWIFIDeviceInfo.deviceName;
    // With no app interface, uin and sessionKey keep any earlier values, which are null on a new
    // binder.
    if (paramSmartDeviceAppInterface != null)
    {
      this.uin = paramSmartDeviceAppInterface.getCurrentAccountUin();
      this.sessionKey = paramSmartDeviceAppInterface.getEffectiveAccount();
    }
    // A non-numeric pid throws NumberFormatException here, and nothing in this method catches it.
    int i = Integer.parseInt(localQWIFIDeviceInfo.pid);
    this.productId = i;
    byte[] arrayOfByte = null;
    if (localQWIFIDeviceInfo.licence != null) {
      arrayOfByte = HexUtil.hexToBytes(localQWIFIDeviceInfo.licence);
    }
    // A din of 0 means the device has no id yet, so deviceId stays null and is passed to the sync
    // as null.
    if (this.connectRunnable.device.din != 0L) {
      this.deviceId = String.valueOf(this.connectRunnable.device.din);
    }
    LogUtil.d("WIFIX", "addDevice2List pid:" + i + " SN:" + this.serialNumber + " licence:" + arrayOfByte);
    // Type 17 skips all Wi-Fi work: no list search, no network restore, and syncDevices is used in
    // place of syncDeviceList.
    if (this.connectRunnable.device.productType == 17)
    {
      TencentIMEngine.addDevice2List(this.ssid, this.serialNumber, i, 2, null, arrayOfByte, null);
      TaskManager.getInstance().syncDevices(paramSmartDeviceAppInterface, paramArrayOfDeviceInfo);
      attach();
      return;
    }
    LogUtil.d("WIFIX", "DeviceBinder ap" + this.connectRunnable.device.netAddress + ":" + TaskManager.getInstance().lastToken);
    WifiManager localWifiManager = WIFIStation.getWifiManager(this.connectRunnable.context);
    // Without a WifiManager it reports (false, -100), unlike the early check, which passes true.
    if (localWifiManager == null)
    {
      this.connectRunnable.reportResult(false, -100);
      return;
    }
    DeviceInfo localDeviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(this.serialNumber, i);
    boolean bool;
    // The device counts as bound when the runnable's device or the lookup by serial and product id
    // has a non-zero din. Only an unbound device is searched for and has its network restored.
    if ((this.connectRunnable.device.din == 0L) && ((localDeviceInfo == null) || (localDeviceInfo.din == 0L)))
    {
      // Not yet bound: look for the device in the given list
      bool = false;
      if (paramArrayOfDeviceInfo != null)
      {
        for (int j = 0; j < paramArrayOfDeviceInfo.length; j++)
        {
          // A match needs both the same product id and an equal serial. serialNumber cannot be
          // null here because a null sn was rejected above.
          if ((paramArrayOfDeviceInfo[j].productId == i) && (this.serialNumber.equals(paramArrayOfDeviceInfo[j].serialNum)))
          {
            bool = true;
            break;
          }
        }
      }
      // This runs whether or not a match was found, and it blocks the caller for several seconds.
      resumeNetwork(localWifiManager, paramContext, paramSmartDeviceAppInterface);
    }
    else
    {
      bool = true;
    }
    LogUtil.d("WIFIX", "DeviceBinder " + bool);
    // With no match, the binder is left in TaskManager so onBindSuccess can finish the bind, and
    // 100 is reported.
    if (!bool)
    {
      TaskManager.getInstance().deviceBinder = this;
      this.connectRunnable.reportResult(false, 100);
      return;
    }
    TencentIMEngine.addDevice2List(this.ssid, this.serialNumber, i, 2, null, arrayOfByte, null);
    TaskManager.getInstance().syncDeviceList(paramSmartDeviceAppInterface, paramArrayOfDeviceInfo, this.uin, this.deviceId, this.sessionKey, i);
    attach();
  }

  /**
   * Completes a bind that bindDevice deferred. It relies on context, productId, uin, sessionKey
   * and deviceId already being set. The server list is fetched first, before the network switch,
   * and that list is what gets synced.
   */
  public void onBindSuccess(SmartDeviceAppInterface paramSmartDeviceAppInterface)
  {
    LogUtil.d("WIFIX", "onBindSuccess ");
    TaskManager.getInstance().deviceBinder = null;
    WifiManager localWifiManager = WIFIStation.getWifiManager(this.connectRunnable.context);
    DeviceInfo[] arrayOfDeviceInfo = TencentIMEngine.getServerDeviceList();
    TencentIMEngine.getProductInfo(this.productId);
    // After Wi-Fi is switched on, a fixed three-second sleep gives it time before configurations
    // are searched.
    if (!WIFIStation.isWifiEnabled(this.context))
    {
      WIFIStation.setWifiEnabled(this.context, true);
      try
      {
        Thread.sleep(3000L);
      }
      catch (InterruptedException localInterruptedException1)
      {
        localInterruptedException1.printStackTrace();
      }
    }
    WifiConfiguration localWifiConfiguration = WIFIStation.findConfigurationByAddress(localWifiManager, this.connectRunnable.device.netAddress);
    // A missing configuration, or a networkId of 0 or less, drops any saved configuration named
    // after the device and builds a fresh one.
    if ((localWifiConfiguration == null) || (localWifiConfiguration.networkId <= 0))
    {
      WIFIStation.removeConfiguration(localWifiManager, this.connectRunnable.device.name);
      localWifiConfiguration = this.connectRunnable.createWifiConfiguration();
    }
    LogUtil.d("WIFIX", "onBindSuccess " + localWifiConfiguration.networkId + " >" + this.connectRunnable.device.netAddress);
    localWifiManager.enableNetwork(localWifiConfiguration.networkId, true);
    WIFIStation.waitForConnection(localWifiManager, localWifiConfiguration.networkId, 280);
    WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
    // If the supplicant has not reached COMPLETED, it waits another 2.8 seconds. A null WifiInfo
    // skips this pause.
    if ((localWifiInfo != null) && (localWifiInfo.getSupplicantState() != SupplicantState.COMPLETED)) {
      try
      {
        Thread.sleep(2800L);
      }
      catch (InterruptedException localInterruptedException2)
      {
        localInterruptedException2.printStackTrace();
      }
    }
    TaskManager.getInstance().syncDeviceList(paramSmartDeviceAppInterface, arrayOfDeviceInfo, this.uin, this.deviceId, this.sessionKey, this.productId);
    attach();
  }

  /**
   * Rejoins the network chosen in TaskManager. It normally uses the configuration found for
   * lastToken, or id 0 if none is found. A non-zero stationIndex wins: if lastToken finds network
   * 5 but stationIndex is 3, network 3 is joined.
   */
  public void resumeNetwork(WifiManager paramWifiManager, Context paramContext, SmartDeviceAppInterface paramSmartDeviceAppInterface)
  {
    String str = TaskManager.getInstance().lastToken;
    LogUtil.d("WIFIX", "DeviceBinder id:" + str);
    WifiConfiguration localWifiConfiguration = WIFIStation.findConfiguration(paramWifiManager, str);
    int i;
    if (localWifiConfiguration != null) {
      i = localWifiConfiguration.networkId;
    } else {
      i = 0;
    }
    LogUtil.d("WIFIX", "DeviceBinder :" + i + " " + TaskManager.getInstance().stationIndex);
    if (TaskManager.getInstance().stationIndex != 0) {
      i = TaskManager.getInstance().stationIndex;
    }
    boolean bool = WIFIStation.connectNetwork(this.connectRunnable.context, null, i);
    WIFIStation.waitForConnection(paramWifiManager, i, 280);
    LogUtil.d("WIFIX", "DeviceBinder resumeNet:" + i + " " + bool);
    // Give the connection up to three waits to complete
    for (int j = 0; j < 3; j++)
    {
      WifiInfo localWifiInfo = paramWifiManager.getConnectionInfo();
      // Each of the three passes waits up to three seconds on this binder's monitor, but only
      // while the supplicant is not COMPLETED. That adds up to nine seconds, and a notify on this
      // binder cuts a wait short.
      if ((localWifiInfo != null) && (localWifiInfo.getSupplicantState() != SupplicantState.COMPLETED))
      {
        synchronized (this)
        {
          try
          {
            wait(3000L);
          }
          catch (Throwable localThrowable1)
          {
            localThrowable1.printStackTrace();
          }
        }
      }
    }
    WifiInfo localWifiInfo = paramWifiManager.getConnectionInfo();
    // Unlike the loop above, a null WifiInfo here also triggers the extra five-second sleep.
    if ((localWifiInfo == null) || (localWifiInfo.getSupplicantState() != SupplicantState.COMPLETED)) {
      try
      {
        Thread.sleep(5000L);
      }
      catch (Throwable localThrowable2)
      {
        localThrowable2.printStackTrace();
      }
    }
    // After the callback is scheduled with this binder and a delay of 500, the thread sleeps 2.4
    // seconds. The next log records the time actually slept.
    WIFIStation.scheduleCallback(paramContext, 500, this);
    long l = System.currentTimeMillis();
    try
    {
      Thread.sleep(2400L);
    }
    catch (Throwable localThrowable3)
    {
      localThrowable3.printStackTrace();
    }
    LogUtil.d("WIFIX", "DeviceBinder sleep:" + (System.currentTimeMillis() - l));
    LogUtil.d("WIFIX", "DeviceBinder in:" + localWifiInfo);
  }
}
