/*
 * Turns device broadcasts into JavaScript calls on the page of the DeviceInterface it belongs to.
 * Actions are matched case-insensitively. Incoming data points for this device's din become
 * onReceiveDataPoint. List and connection changes become onDeviceInfoChange with the device's
 * current state. Send results from the CC and CS paths become onSendDataPointResult, with cc set
 * to 1 or 0. Each script goes through DeviceInterface.runScript. A JSONException while building a
 * payload is only printed, and the script still runs with the fields added before it.
 */
package com.tencent.device.lightapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.MsgPack;
import com.tencent.open.base.LogUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInterface$NotifyReceiver extends BroadcastReceiver
{
  final DeviceInterface deviceInterface;

  /**
   * Keeps the owning interface so the receiver can read its din and settingInfo and run scripts;
   * DeviceInterface creates one in its constructor.
   */
  protected DeviceInterface$NotifyReceiver(DeviceInterface dv)
  {
    this.deviceInterface = dv;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Bundle bundle = intent.getExtras();
    if (intent.getAction().equalsIgnoreCase("SmartDevice_receiveDPMsg")) {
      DataPoint dp = null;
      if (bundle != null) {
        dp = (DataPoint)bundle.getParcelable("dataPoint");
      }
      if (dp != null) {
        LogUtility.info("smartdevice::ligtapp.interface", "ReceiveDPMsg " + dp.toString());
        // Data points for other devices are logged but dropped, so each receiver forwards only its
        // own device's traffic.
        if (dp.mDin == Long.valueOf(this.deviceInterface.din)) {
          JSONObject obj1 = new JSONObject();
          try {
            obj1.put("value", dp.mValue);
            obj1.put("apiName", dp.mApiName);
            obj1.put("id", dp.mProperityId);
            obj1.put("type", dp.mValueType);
            obj1.put("seq", dp.mSeq);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          // The JSON object is inlined as a bare literal argument rather than a quoted string, so
          // the page receives an object.
          String url = "javascript:onReceiveDataPoint(" + obj1.toString() + ");void(0)";
          this.deviceInterface.runScript(url);
        }
      }
    }
    else if ((intent.getAction().equalsIgnoreCase("SmartDevice_devListChang")) || 
      (intent.getAction().equalsIgnoreCase("onDeviceDisconnected")) || 
      (intent.getAction().equalsIgnoreCase("onDeviceLogined"))) {
      LogUtility.info("smartdevice::ligtapp.interface", "onDeviceListChange");
      // The whole server list is re-read on every change broadcast and scanned for this din. A
      // null list sends nothing, while a list without the din reports unbind 1.
      DeviceInfo[] lst = TencentIMEngine.getServerDeviceList();
      DeviceInfo tmpDev = null;
      if (lst != null) {
        for (DeviceInfo info : lst) {
          if (info.din == Long.valueOf(this.deviceInterface.din).longValue()) {
            tmpDev = info;
            break;
          }
        }
        JSONObject obj = new JSONObject();
        try {
          if (tmpDev != null) {
            // 蓝牙设备以蓝牙链路状态为准
            if (this.deviceInterface.settingInfo.bindType == 4) {
              // With bindType 4, online is 1 only when a GattManager instance exists and its peer
              // for this serial number is connected; in every other case it is 0.
              if (GattManager.getInstance() != null) {
                PeerInfo peerInfo = GattManager.getInstance().getPeerInfo(tmpDev.serialNum);
                if ((peerInfo != null) && (peerInfo.connected))
                  obj.put("online", 1);
                else
                  obj.put("online", 0);
              } else {
                obj.put("online", 0);
              }
            } else
              obj.put("online", tmpDev.userStatus == 10 ? 1 : 0);

            obj.put("netType", tmpDev.netType);
            obj.put("netDetail", tmpDev.netDetail);
            obj.put("netAPN", tmpDev.netAPN);
            obj.put("netAddress", tmpDev.netAddress);
            obj.put("isAdmin", tmpDev.isAdmin);
            obj.put("status", tmpDev.status);
            // unbind 0 means the device is still in the server list; the network, admin and status
            // fields are sent only in that case.
            obj.put("unbind", 0);
          } else {
            obj.put("unbind", 1);
          }
        }
        catch (JSONException e) {
          e.printStackTrace();
        }
        // 转义后放入单引号字符串字面量
        String json = obj.toString().replace("\\", "\\\\").replace("'", "\\'");
        String url = "javascript:onDeviceInfoChange('" + json + "');void(0)";
        this.deviceInterface.runScript(url);
      }
    }
    else if (intent.getAction().equalsIgnoreCase("SmartDevice_sendCCDataPointMsgResult")) {
      MsgPack msgPack = null;
      if (bundle != null) {
        msgPack = (MsgPack)bundle.getSerializable("msgpack");
      }
      if (msgPack != null) {
        JSONObject obj1 = new JSONObject();
        try {
          obj1.put("cookie", msgPack.dwMsgSequence);
          // cc 1 marks a result from the CC path; the CS branch below sends the same fields with
          // cc 0.
          obj1.put("sendResult", msgPack.bSendResult == true ? 1 : 0);
          obj1.put("cc", 1);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        LogUtility.debug("smartdevice::ligtapp.interface", "onSendDataPointResult " + obj1.toString());
        String url = "javascript:onSendDataPointResult('" + obj1.toString() + "');void(0)";
        this.deviceInterface.runScript(url);
      }
    }
    else if (intent.getAction().equalsIgnoreCase("SmartDevice_sendCSDataPointMsgResult") && 
      (bundle != null)) {
      int cookie = bundle.getInt("cookie");
      boolean result = bundle.getBoolean("bSendResult");
      JSONObject obj1 = new JSONObject();
      try {
        obj1.put("cookie", cookie);
        obj1.put("sendResult", result ? 1 : 0);
        obj1.put("cc", 0);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      LogUtility.debug("smartdevice::ligtapp.interface", "onSendDataPointResult " + obj1.toString());
      String url = "javascript:onSendDataPointResult('" + obj1.toString() + "');void(0)";
      this.deviceInterface.runScript(url);
    }
  }
}
