/*
 * Handles broadcasts for a GattManager by branching on the action. The actions cover device
 * handshake requests and session-key answers, bind requests and bind-flow results, and property
 * set, get and post-result messages forwarded to the server as DataPoints. They also cover server
 * send results, connectivity changes and retry-connect requests. The branches read and change the
 * manager's fields directly, so currentPeer, timer, bindInProgress, connectTime and the two send
 * lists are shared with GattManager. Handshake, session-key and bind failures all close the
 * connect timing the same way: stamp appConnectEnd, pack the intervals, report them with a code
 * specific to the path, clear connectTime, then disconnect the peer.
 */
package com.tencent.device.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.qphone.base.util.QLog;

import java.util.Iterator;

import unnamed.RetryRunnable;

public class GattManager$NotifyReceiver extends BroadcastReceiver
{

    /**
     * Owning manager; its package-private fields are used here without accessors, and its private
     * ones through the static helpers.
     */
    final GattManager manager;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (QLog.isColorLevel())
        {
            QLog.i("DeviceBLE", 2, (new StringBuilder()).append("NotifyReceiver onReceive action=").append(action).toString());
        }
        // The device asks to handshake, so the pending timeout is stopped first. If no peer is in
        // flight, this peer leaves connectedPeers and becomes currentPeer. Its login state, safety
        // flag and stored session key are all reset, so it has to earn them again.
        if (action.equals("onDeviceHandshakeReq"))
        {
            manager.timer.cancel();
            Bundle extras = intent.getExtras();
            int serialNo = extras.getInt("bleId");
            PeerInfo peerInfo = manager.findPeerById(serialNo);
            if (peerInfo != null)
            {
                if (manager.currentPeer == null)
                {
                    GattManager.getConnectedPeers(manager).remove(peerInfo);
                    manager.currentPeer = peerInfo;
                    manager.currentPeer.paired = false;
                    JNIEngine.setLogined(manager.currentPeer.serialNo, false);
                    manager.currentPeer.handshakeDone = false;
                    JNIEngine.setSafe(manager.currentPeer.serialNo, false);
                    SKeyStorage.removeSKey(manager.currentPeer.address, manager.context);
                }
                byte hsBuffer[] = extras.getByteArray("buffer");
                byte puk[] = extras.getByteArray("puk");
                // With both the handshake buffer and the public key present, they go to the server
                // together with the product id and short uuid to fetch a session key. If either
                // one is missing, the attempt ends below.
                if (hsBuffer != null && puk != null)
                {
                    TencentIMEngine.fetchBlueToothDeviceSessionKey(peerInfo.productId, peerInfo.getShortUuid(), hsBuffer, puk);
                } else
                {
                    // Only the timing record that belongs to this peer is closed: it is reported
                    // with code 6 and then dropped, so no later path reports it again.
                    if (GattManager.getConnectTime(manager) != null && GattManager.getConnectTime(manager).bleId == serialNo)
                    {
                        GattManager.getConnectTime(manager).appConnectEnd = System.currentTimeMillis();
                        int intervalParam = 0;
                        intervalParam = GattManager.getConnectTime(manager).packIntervals();
                        SmartDeviceReport.report(null, "Net_Bind_BLE_Connect_Time_Used", "", 6, intervalParam, peerInfo.productId, 0, (new StringBuilder()).append(peerInfo.getShortUuid()).append("_").append(Build.BRAND).append("_").append(Build.MODEL).toString(), "");
                        if (QLog.isColorLevel())
                        {
                            QLog.i("DeviceBLE", 2, (new StringBuilder()).append("NotifyReceiver onDeviceHandshakeReq mCurrentConnectTime = ").append(GattManager.getConnectTime(manager).toString()).toString());
                        }
                        GattManager.setConnectTime(manager, null);
                    }
                    manager.disconnectPeer(peerInfo);
                    if (QLog.isColorLevel())
                    {
                        QLog.i("DeviceBLE", 2, (new StringBuilder()).append("onDeviceHandshakeReq hsBuffer.length=").append(hsBuffer != null ? hsBuffer.length : 0).append(", puk.length=").append(puk != null ? puk.length : 0).toString());
                    }
                }
            }
        } else
        if (action.equals("onDeviceBindReq"))
        {
            if (QLog.isColorLevel())
            {
                QLog.i("DeviceBLE", 2, "GattManager onDeviceBindReq");
            }
            // The device sends its license, and currentPeer, not a bleId extra, names the device.
            // bindInProgress is raised before startDeviceBind so that the onBindFlowNotify branch
            // will accept the result.
            manager.timer.cancel();
            Bundle extras = intent.getExtras();
            SmartDeviceReport.getInstance().reportEvent(null, "Net_Fetch_BLE_License", 0);
            byte devInfo[] = extras.getByteArray("license");
            boolean result = TencentIMEngine.addDevice2List(manager.currentPeer.name, manager.currentPeer.getShortUuid(), manager.currentPeer.productId, 2, null, devInfo, "");
            if (QLog.isColorLevel())
            {
                QLog.i("DeviceBLE", 2, (new StringBuilder()).append("addDevice2List result = ").append(result).toString());
            }
            manager.bindInProgress = true;
            TencentIMEngine.startDeviceBind(manager.currentPeer.productId, manager.currentPeer.getShortUuid(), "", 2);
            if (QLog.isColorLevel())
            {
                QLog.i("DeviceBLE", 2, (new StringBuilder()).append("bind result = ").append(result).toString());
            }
        } else
        if (action.equals("onDeviceSetProperty"))
        {
            // A property value pushed by the device becomes a report_datapoint. Its value is
            // Base64 text; flag 2 is NO_WRAP, so the text has no line breaks.
            Bundle extras = intent.getExtras();
            int serialNo = extras.getInt("bleId");
            PeerInfo peerInfo = manager.findPeerById(serialNo);
            byte value[] = extras.getByteArray("propValue");
            DataPoint dataPoint = new DataPoint();
            // The peer for "bleId" must exist; din holds its DIN.
            dataPoint.mDin = peerInfo.din;
            dataPoint.mApiName = "report_datapoint";
            dataPoint.mProperityId = extras.getInt("propId");
            dataPoint.mSeq = Integer.toString(extras.getInt("seqNo"));
            dataPoint.mValueType = "bytearray";
            dataPoint.mValue = Base64.encodeToString(value, 2).trim();
            // The static counter is bumped once per value and then serves as the cookie for this
            // send. The SmartDevice_sendCSDataPointMsgResult branch finds the package in
            // sendingList by this number.
            GattManager.sequence++;
            // Values of 512 bytes or more skip the local broadcast, but they are still queued and
            // sent to the server below.
            if (value.length < 512)
            {
                GattManager.sendDataPointBroadcast(manager, dataPoint);
            } else
            if (QLog.isColorLevel())
            {
                QLog.i("DeviceBLE", 2, (new StringBuilder()).append("onDeviceSetProperty to long:").append(value.length).toString());
            }
            // Queued in sendingList until its send result arrives; a failed result moves it to
            // failedSendList so it can be resent.
            DataPointPkg dataPkg = new DataPointPkg(dataPoint, GattManager.sequence, peerInfo.din);
            manager.sendingList.add(dataPkg);
            TencentIMEngine.sendCSDataPointMsgForBlueTooth(dataPoint, GattManager.sequence, peerInfo.din);
        } else
        if (action.equals("onDeviceGetProperty"))
        {
            // A property read goes to the server with cookie 0 and is never put in sendingList, so
            // it is neither tracked nor resent.
            Bundle extras = intent.getExtras();
            int serialNo = extras.getInt("bleId");
            PeerInfo peerInfo = manager.findPeerById(serialNo);
            DataPoint dataPoint = new DataPoint();
            dataPoint.mDin = peerInfo.din;
            dataPoint.mApiName = "report_datapoint";
            dataPoint.mProperityId = extras.getInt("propId");
            dataPoint.mSeq = Integer.toString(extras.getInt("seqNo"));
            TencentIMEngine.sendCSDataPointMsgForBlueTooth(dataPoint, 0, peerInfo.din);
        } else
        if (action.equals("onDevicePostResult"))
        {
            Bundle extras = intent.getExtras();
            int serialNo = extras.getInt("bleId");
            int retCode = extras.getInt("retCode");
            // retCode 2 is counted as a write-back and stops the pending timeout. Of all other
            // codes, only 1 enters the next branch.
            if (retCode == 2)
            {
                SmartDeviceReport.getInstance().reportEvent(null, "Net_BLE_Write_Back", 0);
                manager.timer.cancel();
            } else
            if (retCode != 34 && retCode != 33 && retCode == 1)
            {
                PeerInfo peerInfo = manager.findPeerById(serialNo);
                // The device's error code and message go back to the server in a report_data_point
                // with cookie 0.
                DataPoint dataPoint = new DataPoint();
                dataPoint.mDin = peerInfo.din;
                dataPoint.mApiName = "report_data_point";
                dataPoint.mProperityId = extras.getInt("propId");
                dataPoint.mSeq = Integer.toString(extras.getInt("seqNo"));
                dataPoint.mRetCode = extras.getInt("errCode");
                dataPoint.mErrMsg = extras.getString("msg");
                TencentIMEngine.sendCSDataPointMsgForBlueTooth(dataPoint, 0, peerInfo.din);
            }
            if (QLog.isColorLevel())
            {
                QLog.i("DeviceBLE", 2, (new StringBuilder()).append("onDevicePostResult retCode=").append(retCode).toString());
            }
            // Closes this peer's timing record: code 0 after retCode 2, and code 5 for any other
            // retCode.
            if (GattManager.getConnectTime(manager) != null && GattManager.getConnectTime(manager).bleId == serialNo)
            {
                PeerInfo peerInfo = manager.findPeerById(serialNo);
                GattManager.getConnectTime(manager).appConnectEnd = System.currentTimeMillis();
                int intervalParam = GattManager.getConnectTime(manager).packIntervals();
                if (retCode == 2)
                {
                    SmartDeviceReport.report(null, "Net_Bind_BLE_Connect_Time_Used", "", 0, intervalParam, peerInfo.productId, 0, (new StringBuilder()).append(peerInfo.getShortUuid()).append("_").append(Build.BRAND).append("_").append(Build.MODEL).toString(), "");
                } else
                {
                    SmartDeviceReport.report(null, "Net_Bind_BLE_Connect_Time_Used", "", 5, intervalParam, peerInfo.productId, 0, (new StringBuilder()).append(peerInfo.getShortUuid()).append("_").append(Build.BRAND).append("_").append(Build.MODEL).toString(), "");
                }
                if (QLog.isColorLevel())
                {
                    QLog.i("DeviceBLE", 2, (new StringBuilder()).append("NotifyReceiver onDevicePostResult mCurrentConnectTime = ").append(GattManager.getConnectTime(manager).toString()).toString());
                }
                GattManager.setConnectTime(manager, null);
            }
        } else
        if (action.equals("SmartDevice_BlueToothDeviceSesssionKey"))
        {
            // The server's answer to the session-key request. It is matched to a peer by its
            // serial string rather than by bleId.
            Bundle extras = intent.getExtras();
            int deviceoprstcode = extras.getInt("deviceoprstcode");
            int State = extras.getInt("State");
            byte SvrEncryptData[] = extras.getByteArray("SvrEncryptData");
            byte SessionKey[] = extras.getByteArray("SessionKey");
            String DeviceSerialNum = extras.getString("DeviceSerialNum");
            PeerInfo peerInfo = manager.findPeerBySerial(DeviceSerialNum);
            if (peerInfo == null)
            {
                if (QLog.isColorLevel())
                {
                    QLog.e("DeviceBLE", 2, "BlueToothDeviceSesssionKey peerInfo=null");
                }
            } else
            {
                // The session-key event is counted only for safe peers.
                if (peerInfo.safe)
                {
                    SmartDeviceReport.getInstance().reportEvent(null, "Net_Fetch_BLE_SessionKey", deviceoprstcode);
                }
                // On deviceoprstcode 0 the key is stored twice, on disk under the address and in
                // the JNI engine, and handshakeDone is set. State then picks the path: 0 logs the
                // peer in and lets onLoginComplete promote the next pending peer. Otherwise a safe
                // peer answers with flag 3, and a peer that is not safe is disconnected.
                if (deviceoprstcode == 0)
                {
                    peerInfo.handshakeDone = true;
                    JNIEngine.setSafe(peerInfo.serialNo, true);
                    SKeyStorage.saveSKey(peerInfo.address, SessionKey, manager.context);
                    JNIEngine.setSkey(peerInfo.serialNo, SessionKey);
                    int flag = 0;
                    if (State == 0)
                    {
                        peerInfo.paired = true;
                        JNIEngine.setLogined(peerInfo.serialNo, true);
                        manager.onLoginComplete();
                    } else
                    if (peerInfo.safe)
                    {
                        flag = 3;
                    } else
                    {
                        manager.disconnectPeer(peerInfo);
                    }
                    // The reply is issued even after disconnectPeer, but sendHandshakeRsp writes
                    // only while peerInfo.connected is true.
                    manager.sendHandshakeRsp(peerInfo, deviceoprstcode, flag, SvrEncryptData);
                } else
                {
                    // Any nonzero code closes this peer's timing record with code 7, logs the code
                    // and disconnects the peer.
                    if (GattManager.getConnectTime(manager) != null && GattManager.getConnectTime(manager).bleId == peerInfo.serialNo)
                    {
                        GattManager.getConnectTime(manager).appConnectEnd = System.currentTimeMillis();
                        int intervalParam = GattManager.getConnectTime(manager).packIntervals();
                        SmartDeviceReport.report(null, "Net_Bind_BLE_Connect_Time_Used", "", 7, intervalParam, peerInfo.productId, 0, (new StringBuilder()).append(peerInfo.getShortUuid()).append("_").append(Build.BRAND).append("_").append(Build.MODEL).toString(), "");
                        if (QLog.isColorLevel())
                        {
                            QLog.i("DeviceBLE", 2, (new StringBuilder()).append("NotifyReceiver BlueToothDeviceSesssionKey mCurrentConnectTime = ").append(GattManager.getConnectTime(manager).toString()).toString());
                        }
                        GattManager.setConnectTime(manager, null);
                    }
                    if (QLog.isColorLevel())
                    {
                        QLog.e("DeviceBLE", 2, (new StringBuilder()).append("BlueToothDeviceSesssionKey retCode=").append(deviceoprstcode).toString());
                    }
                    manager.disconnectPeer(peerInfo);
                }
            }
        } else
        if (intent.getAction().equalsIgnoreCase("onBindFlowNotify"))
        {
            // Ignored unless onDeviceBindReq started a bind. Only the SD_DEVICE_BIND_FLOW_BIND
            // command clears the flag, so other bind-flow commands leave it waiting.
            if (!manager.bindInProgress)
            {
                return;
            }
            Bundle extras = intent.getExtras();
            if (extras == null)
            {
                return;
            }
            if (extras.getString("cmd").equalsIgnoreCase("SD_DEVICE_BIND_FLOW_BIND"))
            {
                manager.bindInProgress = false;
                // A missing result extra defaults to 0 and so takes the success path. Only a safe
                // currentPeer is handled at all.
                int retCode = extras.getInt("result", 0);
                if (manager.currentPeer != null && manager.currentPeer.safe)
                {
                    // On success the peer is logged in and no longer marked safe, and the bind
                    // response is written with the fetched DIN. onLoginComplete then moves the
                    // peer into connectedPeers and promotes the next pending one.
                    if (retCode == 0)
                    {
                        JNIEngine.setLogined(manager.currentPeer.serialNo, true);
                        manager.currentPeer.paired = true;
                        manager.currentPeer.safe = false;
                        DeviceInfo deviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(manager.currentPeer.getShortUuid(), manager.currentPeer.productId);
                        // The DIN kept in din is what findPeerByDin and the data-point
                        // paths read.
                        manager.currentPeer.din = deviceInfo.din;
                        GattManager.sendBindResponse(manager, manager.currentPeer, retCode, deviceInfo.din);
                        manager.onLoginComplete();
                    } else
                    {
                        // Unlike the other branches, this one does not compare bleId, so any open
                        // timing record is closed with code 8.
                        if (GattManager.getConnectTime(manager) != null)
                        {
                            GattManager.getConnectTime(manager).appConnectEnd = System.currentTimeMillis();
                            int intervalParam = GattManager.getConnectTime(manager).packIntervals();
                            SmartDeviceReport.report(null, "Net_Bind_BLE_Connect_Time_Used", "", 8, intervalParam, manager.currentPeer.productId, 0, (new StringBuilder()).append(manager.currentPeer.getShortUuid()).append("_").append(Build.BRAND).append("_").append(Build.MODEL).toString(), "");
                            if (QLog.isColorLevel())
                            {
                                QLog.i("DeviceBLE", 2, (new StringBuilder()).append("NotifyReceiver onBindFlowNotify mCurrentConnectTime = ").append(GattManager.getConnectTime(manager).toString()).toString());
                            }
                            GattManager.setConnectTime(manager, null);
                        }
                        if (QLog.isColorLevel())
                        {
                            QLog.e("DeviceBLE", 2, (new StringBuilder()).append("DeviceBindRst retCode=").append(retCode).toString());
                        }
                        manager.disconnectPeer(manager.currentPeer);
                    }
                }
            }
        } else
        if (intent.getAction().equalsIgnoreCase("SmartDevice_sendCSDataPointMsgResult"))
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                DataPoint dataPoint = (DataPoint)extras.getParcelable("dataPoint");
                extras.getLong("din");
                boolean bSendResult = extras.getBoolean("bSendResult");
                // cookie is the sequence given at send time. The matching package always leaves
                // sendingList, and it is kept in failedSendList for resendOnNetworkConnected when
                // bSendResult is false.
                int cookie = extras.getInt("cookie");
                DataPointPkg pkg = null;
                for (Iterator iterator = manager.sendingList.iterator(); iterator.hasNext();)
                {
                    DataPointPkg item = (DataPointPkg)iterator.next();
                    if (item.seqNo != cookie)
                    {
                        continue;
                    }
                    pkg = item;
                    break;
                }

                if (pkg != null)
                {
                    if (!bSendResult)
                    {
                        manager.failedSendList.add(pkg);
                    }
                    manager.sendingList.remove(pkg);
                }
            }
        } else
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
        {
            NetworkInfo info = (NetworkInfo)intent.getParcelableExtra("networkInfo");
            // Only a CONNECTED state in the networkInfo extra triggers the resend of failed data
            // points.
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED)
            {
                manager.resendOnNetworkConnected();
            }
        } else
        if (action.equals("__BLE_RETRY_CONNECT__"))
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                PeerInfo peer = null;
                // sn names the peer by short uuid, and only peers in retryPeers are retried.
                String uuid = extras.getString("sn");
                for (Iterator iterator1 = GattManager.getRetryPeers(manager).iterator(); iterator1.hasNext();)
                {
                    PeerInfo candidate = (PeerInfo)iterator1.next();
                    if (candidate.getShortUuid().equals(uuid))
                    {
                        peer = candidate;
                        break;
                    }
                }

                if (peer != null)
                {
                    if (QLog.isColorLevel())
                    {
                        QLog.i("DeviceBLE", 2, (new StringBuilder()).append("BLE start to retry connect for ").append(uuid).append(", retryCount = ").append(peer.retryCount).toString());
                    }
                    // The peer is removed before posting, so a repeat broadcast for the same sn
                    // finds nothing until the peer is queued again. The RetryRunnable runs one
                    // second later on the main looper; nothing is posted while handler is null.
                    GattManager.getRetryPeers(manager).remove(peer);
                    if (manager.handler != null)
                    {
                        manager.handler.postDelayed(new RetryRunnable(this, peer), 1000L);
                    }
                }
            }
        }
    }

    public GattManager$NotifyReceiver(GattManager manager1)
    {
        super();
        manager = manager1;
    }
}
