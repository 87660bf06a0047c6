/*
 * Bridges the app and a native smart-device library: static native methods send commands and
 * queries into it, and static Java methods turn results and events into Android broadcasts. Almost
 * every callback builds an Intent with a fixed action string, packs its arguments into extras, and
 * sends it through sendBroadcastWithPermission, so receivers register for those action strings
 * instead of being called directly. A few Java helpers read the native device and product lists to
 * pick display names, match serial numbers or decide whether a status refresh is due. The static
 * initializer has to load the native libraries before any native method can run, and timePerfStart
 * and timePerfEnd share the static timeRecord map to time device registration and binding.
 */
package com.tencent.device.JNICallCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.MsgPack;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.datamodel.DeviceBinderListHelper;
import com.tencent.device.ota.entity.DeviceUpgradeInfo;
import com.tencent.device.utils.LightAppUtil;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.msf.core.NetConnInfoCenter;
import com.tencent.mobileqq.utils.SoLoadUtil;
import com.tencent.open.base.ToastUtil;
import com.tencent.qphone.base.util.QLog;

import java.util.HashMap;

public class TencentIMEngine {
    private static final String TAG = "smartdevice::jni";
    private static final String OTA_TAG = "smartdevice::jni::ota";
    private static final String QFIND_TAG = "smartdevice::jni::qfind";
    public static final String CHECKONLINE = "*#checkonline#*";
    public static final String REPLYONLINE = "*#isonline#*";
    private static DeviceBindFlowListener bindFlowCallBack;
    /**
     * Maps an event name to the SystemClock.elapsedRealtime value taken when timing began;
     * timePerfStart fills an entry and timePerfEnd reads and removes it, so each name holds at
     * most one pending start.
     */
    private static HashMap timeRecord;

    /**
     * DEFAULT and SRV share the value 1, so a channel value and a server value cannot be told
     * apart by number alone; the other two are distinct.
     */
    public static final int MSG_CHANNEL_DEFAULT   = 1 ;     // 默认的业务通道
    public static final int MSG_CHANNEL_NFC       = 2 ;     // NFC 通道
    public static final int MSG_CHANNEL_SRV       = 1 ;     // 默认业务 Server
    public static final int MSG_CHANNEL_SRV_NFC   = 3 ;     // NFC 通道 Server
    public static final int MSG_LIFE_TIME_DEFAULT = -1;     // 消息存活时间默认

    /**
     * Takes a flow id and a Bundle; onDeviceBindFlow in this class reports bind progress by
     * broadcast rather than through this listener.
     */
    public interface DeviceBindFlowListener {
        public void onBindFlow(int flowId, Bundle b);
    }

    static {
        // Each library load sits in its own try, so a failed load is logged and skipped without
        // stopping the others or failing class initialization; only UnsatisfiedLinkError is
        // caught, and a native method whose library did not load throws that same error when it is
        // called.
        try {
            if (QLog.isColorLevel()) QLog.d(TAG, 2, "load so");
            SoLoadUtil.loadNativeLibrary(BaseApplicationImpl.getContext(), "xplatform", 0, false);
        } catch (UnsatisfiedLinkError e) {
            if (QLog.isColorLevel()) QLog.e(TAG, 2, "load xplatform so error");
            e.printStackTrace();
        }
        try {
            System.loadLibrary("Audio");
        } catch (UnsatisfiedLinkError e) {
            if (QLog.isColorLevel()) QLog.e(TAG, 2, "load Audio so error");
            e.printStackTrace();
        }
        try {
            System.loadLibrary("txdevicesdk");
        } catch (UnsatisfiedLinkError e) {
            if (QLog.isColorLevel()) QLog.e(TAG, 2, "load txdevicesdk so error");
            e.printStackTrace();
        }
        // Created after the loads and outside their try blocks, so the timing helpers work even
        // when every library failed to load.
        timeRecord = new HashMap();
    }

    /**
     * The native methods have no Java body; they run inside the libraries loaded above and fail
     * with UnsatisfiedLinkError if those did not load.
     */
    public static native DeviceInfo getDeviceInfoByDin(long din);

    /**
     * Native lookup keyed by serial number and product id together; the one-argument overload
     * below drops the product id and scans the server list in Java instead.
     */
    public static native DeviceInfo getDeviceInfoBySerialNum(String serialNum, int productId);

    public static native DeviceInfo getDeviceInfoBySerialNumInNFCList(String serialNum, int productId);

    /**
     * The bound device (from the server device list) with this serial number, whatever its
     * product; null when none has it.
     */
    public static DeviceInfo getDeviceInfoBySerialNum(String serialNum) {
        // A null list or a null serial returns null; null entries are skipped, and the first match
        // in list order wins, so when two products share a serial the earlier entry is returned.
        DeviceInfo[] devices = getServerDeviceList();
        if (devices != null && serialNum != null) {
            for (int i = 0; i < devices.length; i++) {
                if (devices[i] != null && serialNum.equals(devices[i].serialNum)) {
                    return devices[i];
                }
            }
        }
        return null;
    }

    public static native void sendMsg(String jsonMsg, long toUin);

    public static native DeviceInfo[] getNFCDeviceList();

    public static native DeviceInfo[] getServerDeviceList();

    public static native void setNetSender(IDeviceNetSender netSender);

    public static native void onRecvData(int cmd, String serialNum, byte[] data);

    public static native void onRecvPushMsg(long fromUin, long fromTinyid, int fromType, long seq, int pushType, String msg, byte[] data);

    public static native void onTimeOut(int packageId);

    public static native void setAccountInfo(long uin, int appid);

    public static native void login(int UserType, long uin, byte[] userToken, String hexDeviceId, String qua);

    public static native void logout();

    public static native void startDeviceBind(int productId, String serialNum, String ownerUin, int flag);

    public static native void startDeviceScan(int productId, String ownerUin, String deviceDesc);

    public static native boolean setRemark(String mac, int productId, String remark);

    public static native boolean unBind(String mac, int productId);

    public static native boolean bindCloudDevice(String serialNum, int productId, String ownerUin, String remark);

    public static native boolean addDevice2List(String hardwareId, String mac, int productId, int flag, byte[] currentUin, byte[] mMid, String ownerUin);

    public static native boolean fetchProductInfo(int productId);

    public static native boolean updateServerDeviceList();

    public static native boolean queryIsDeviceHasBeenBinded(int productId, String serialNum);

    public static native ProductInfo getProductInfo(int productId);

    public static native void updateDeviceStatus();

    public static native boolean sendCSMsg(String serialNum, int iRequestId, int iCmd, byte[] pReqData, int iLen);


    public static native short[] convertMsg2Voice(byte[] shape, byte[] detail, int sampleRate, short ch, int bps);


    public static native int sendFileTo(int msgType, long to, String serialNum, long fileType, String deviceid, String strFilePath);


    public static native int sendImageMsg(long to, String strimagefilepath, String strthumbimagefilepath);


    public static native int sendTextMsg(String strmsg, long to, long msgtype, long replytome);

    public static native int sendAudioMsg(long to, String strvoicefilepath, int localid);
    public static native int sendVideoMsg(long to, String strvideofilepath, long iPrivilege, int localid, String thumbPath);

    public static native void scanNearByDevice(boolean needInsertToDevList);

    public static native boolean initApp(String docPath);

    public static native long getSelfUin();


    public static native void transferMsgSharp2SDK(byte[] msgs);


    public static native int sendCCDataPointMsg(DataPoint msg, int uRequestId, long uToUin, boolean bResponse, int uLifeTime, int uDstServer);

    public static native int sendCCDataPointArrayMsg(DataPoint[] msg, int uRequestId, long uToUin, boolean bResponse, int uLifeTime, int uDstServer);

    public static native boolean sendCSDataPointMsg(DataPoint Data, int uRequestId, int uLifeTime, int uDstServer);

    public static native boolean transferRequest(long toDin, long toUin);

    public static native boolean authRequest(long din);


    public static native boolean isVasFlagEnable(long compareDin, int flag);

    public static native void setDeviceVasFlag(long toDin, int flag, int seq, int flag_data);

    public static native void startWifiConfig(int total_packet, byte[] random_key, byte[] rand_sand_key, byte[] ssid, int seqno, short flag, int packet_index);

    public static native int startSmartlink(byte[] session_key, byte[] ssid, byte[] apPasswd, int seqno, short flag, int length, int packet_index);


    public static native void stopSmartlink();

    public static native void checkHearBeat();

    public static native void datalineSetInfo();

    public static native boolean datalineSendCCMsg(long toDin, int uCookie, byte[] data);

    public static native boolean datalineSendCSMsg(int uCookie, int uCmd, byte[] data);


    public static native void occupyMicrophone(long devdin, int fd);

    public static native byte[] formVideoOperation(long devdin, String servicename, int operationType, int timeline);

    public static native boolean FreqCheckForSendDPMsg();

    public static native void loadLocalData(int encrytionmode, long tinyid, byte[] decrytionkey);

    public static native boolean queryOTAUpdate(String serialNum, int productId, int versionId);

    public static native void startRtmp(long din, String rtmpServerUrl, int rtmpKey);

    public static native void stopRtmp();

    public static native boolean sendOtaMsg(long otaFrom, int cmd);

    /**
     * Returns a cookie for the transfer; uploadMiniFileWithBroadcast wraps this call so the cookie
     * is also announced by broadcast.
     */
    public static native long uploadMiniFile(String filePath, int type);

    public static native long downloadMiniFile(String fileId, String fileKey, int type);

    public static native String genDownloadMiniFileUrl(String fileId, int type);


    public static native void sendCSDataPointMsgForBlueTooth(DataPoint msg, int uRequestId, long uToDin);

    public static native boolean fetchBlueToothDeviceSessionKey(int type, String serialNum, byte[] pwdMD5, byte[] macMD5);

    public static native boolean fetchBinderList(long binderId, long cookie, int index, int count);


    public static native void startLanDeviceScan(int productId, String thirdSerialNum, int flag);


    public static native boolean qfindReportMyDev(String thirdSerialNum, long[] binderUinList, String devIcon, int timeInterval, String devExt);

    public static native boolean qfindClearTrack(long deviceId);

    public static native boolean qfindQueryLostStatus(long[] deviceIdList);


    public static native boolean sendCloudPrintCmd(long uDstDin, String strJobId, String url, String strCmd, int nContentType, int nOptionType, int nEventValue);

    /**
     * Every broadcast in this class goes through here; Android delivers it only to receivers that
     * hold the named permission, so a receiver registered without that permission silently gets
     * nothing.
     */
    private static void sendBroadcastWithPermission(Intent intent) {
        BaseApplicationImpl.getApplication().sendBroadcast(intent, "com.tencent.tim.smartdevice.permission.broadcast");
    }

    /**
     * Scans the server device list and answers whether any device qualifies for a status refresh:
     * its product has no known info or has one of the listed bind types, its status is 3 and its
     * isAdmin is 0 or 1.
     */
    public static boolean needUpdateDeviceStatus() {
        DeviceInfo[] mDevInfos = getServerDeviceList();
        if (mDevInfos != null) {
            for (DeviceInfo tmp : mDevInfos) {
                if (tmp != null) {
                    ProductInfo info = getProductInfo(tmp.productId);
                    // A product with no cached info is treated like a listed bind type, so devices
                    // of unknown products can still trigger a refresh.
                    if ((info == null) ||
                            (info.bindType == 3 ||
                                    info.bindType == 7 ||
                                    info.bindType == 8 ||
                                    info.bindType == 9 ||
                                    info.bindType == 5 ||
                                    info.bindType == 1)) {
                        // Returns on the first qualifying device, so later devices are neither
                        // checked nor logged.
                        if ((tmp.status == 3) && (tmp.isAdmin == 0 || tmp.isAdmin == 1)) {
                            return true;
                        }
                        if (QLog.isColorLevel()) {
                            QLog.d(TAG, 2, "it's time to updateDeviceStatus device: " + tmp.name + ", status: " + (int) tmp.status + ", isadmin:" + tmp.isAdmin + " no update");
                        }
                    } else {
                        // info is non-null on this branch, because a null info always takes the
                        // first branch.
                        if (QLog.isColorLevel()) {
                            QLog.d(TAG, 2, "it's time to updateDeviceStatus device: " + tmp.name + ", pid: " + tmp.productId + ", bindtype:" + info.bindType + " no update");
                        }
                    }
                }
            }
        }
        // Also the result for a null or empty list and for a list whose entries are all null.
        return false;

    }

    /**
     * Picks a name by precedence: the device remark, then the product's deviceName, then the
     * device name, then the din as a decimal string. Example: remark empty, product name empty,
     * name "Lamp" gives "Lamp"; all three empty with din 42 gives "42".
     */
    public static String getDisplayName(DeviceInfo tmp) {
        if (tmp != null) {
            if (!TextUtils.isEmpty(tmp.remark)) return tmp.remark;

            // The product is looked up only once the remark is found empty, so a device with a
            // remark never triggers this lookup.
            ProductInfo productInfo = getProductInfo(tmp.productId);
            if (productInfo != null && !TextUtils.isEmpty(productInfo.deviceName)) {
                return productInfo.deviceName;
            } else if (!TextUtils.isEmpty(tmp.name)) {
                return tmp.name;
            } else if (tmp.din > 0) {
                return String.valueOf(tmp.din);
            }
        }
        return null;
    }

    /**
     * Broadcasts the login code under "logincode" first and then reports it as the Net_Tinyid
     * event, so both paths see the same code.
     */
    public static void onCallbackLogin(int code) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("logincode", code);
        intent.putExtras(bundle);
        intent.setAction("SmartDevice_login");
        sendBroadcastWithPermission(intent);
        SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_Tinyid", 0, code, 0);
    }

    /**
     * Carries no extras; receivers learn only that the list changed and read the current list
     * through getServerDeviceList. The UI variant below uses a separate action, so a receiver must
     * register for whichever one it needs.
     */
    public static void onDeviceListChange() {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_devListChang");
        sendBroadcastWithPermission(intent);
    }

    public static void onDeviceListChangeForUI() {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_devListChangeUI");
        sendBroadcastWithPermission(intent);
    }

    public static void onNFCDeviceListChange() {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_nfcDevLstChange");
        sendBroadcastWithPermission(intent);
    }

    /**
     * The result is wrapped in a serializable MsgPack under "msgpack" rather than as separate
     * extras, so receivers must unpack that object.
     */
    public static void OnSendMsgResult(int session_id, long reserve, boolean ret) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_sendMsgResult");
        Bundle bundle = new Bundle();
        MsgPack msgpack = new MsgPack();
        msgpack.initSendMsgResult(session_id, reserve, ret);
        bundle.putSerializable("msgpack", msgpack);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    public static void OnSendCCDataPointMsgResult(int session_id, long send_tinyid, long recv_tinyid, boolean ret) {
        if (QLog.isColorLevel())
            QLog.d(TAG, 2, "OnSendCCDataPointMsgResult cookie[" + session_id + "] send uin[" + send_tinyid + "] recv uin[" + recv_tinyid + "] ret[" + ret + "]");
        Intent intent = new Intent();
        intent.setAction("SmartDevice_sendCCDataPointMsgResult");
        Bundle bundle = new Bundle();
        MsgPack msgpack = new MsgPack();
        // The sender id goes into the slot OnSendMsgResult fills with its reserve value, and the
        // receiver id is set on uRecvUin afterwards.
        msgpack.initSendMsgResult(session_id, send_tinyid, ret);
        msgpack.uRecvUin = recv_tinyid;
        bundle.putSerializable("msgpack", msgpack);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    /**
     * Reports only the cookie and the success flag; OnRetCSDataPointForBlueTooth reuses this
     * action with extra keys.
     */
    public static void OnSendCSDataPointMsgResult(int nCookie, boolean bSendResult) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_sendCSDataPointMsgResult");
        Bundle bundle = new Bundle();
        bundle.putInt("cookie", nCookie);
        bundle.putBoolean("bSendResult", bSendResult);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    /**
     * Maps the operation type to a broadcast action and a report event name, broadcasts device id,
     * code and admin uin, records timing for registration and bind, and finally tells
     * DeviceBinderListHelper about the change.
     */
    public static void OnDeviceOperationRst(long din, int type, int code, long adminuin) {
        Intent intent = new Intent();
        if (type == 2) {
            intent.setAction("SmartDevice_DeviceBindRst");
            SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_BindDevice", 0, code, 0);
        } else if (type == 3) {
            // Types 3 and 7 share the unbind action and differ only in the report event name, so
            // receivers cannot tell them apart from the action.
            intent.setAction("SmartDevice_DeviceUnBindRst");
            SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_Erase", 0, code, 0);
        } else if (type == 7) {
            intent.setAction("SmartDevice_DeviceUnBindRst");
            SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_Unbind", 0, code, 0);
        } else if (type == 4) {
            intent.setAction("SmartDevice_DeviceSetRemarkRst");
            SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_SetRemark", 0, code, 0);
        } else if (type == 1) {
            // For the registration-style types 1, 8, 12 and 9 an action is set only on failure; on
            // success the intent is still sent below with no action, and the binder helper still
            // runs.
            if (code != 0) intent.setAction("SmartDevice_DeviceRegError");
            SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_Reg_Router", 0, code, 0);
        } else if (type == 8) {
            if (code != 0) intent.setAction("SmartDevice_DeviceRegError");
            SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_Reg_MidSrv", 0, code, 0);
        } else if (type == 12) {
            if (code != 0) intent.setAction("SmartDevice_DeviceRegError");
            SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_Reg_BLE", 0, code, 0);
        } else if (type == 9) {
            if (code != 0) intent.setAction("SmartDevice_DeviceRegError");
            SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_Recover", 0, code, 0);
        } else if (type == 10) {
            intent.setAction("SmartDevice_UpdateDeviceListResult");
            SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_FetchDeviceList", 0, code, 0);
        } else if (type == 11) {
            intent.setAction("SmartDevice_UpdateDeviceStatusResult");
            SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_FetchOnlineStatus", 0, code, 0);
        } else if (type == 5) {
            intent.setAction("SmartDevice_ProductFetchRst");
            SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_FetchProductInfo", 0, code, 0);
        } else if (type == 15) {
            // Types 15 to 18 are broadcast without any report call.
            intent.setAction("DeviceSomebodyJoin");
        } else if (type == 16) {
            intent.setAction("DeviceSomebodyQuit");
        } else if (type == 17) {
            intent.setAction("DeviceSomebodyReject");
        } else if (type == 18) {
            intent.setAction("DeviceAdminTransfer");
        } else {
            // Unlisted types leave here: no broadcast, no timing and no DeviceBinderListHelper
            // call.
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("deviceopdin", din);
        bundle.putInt("deviceoprstcode", code);
        bundle.putLong("deviceopuin", adminuin);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
        // A successful registration (type 1) closes the registerDin timer and opens deviceBind,
        // which a successful bind (type 2) then closes, so the bind time covers only the span
        // after registration. On failure a count of 1 is reported instead of a duration and the
        // timer entry stays in the map.
        if (type == 1) {
            if (code != 0) {
                if (QLog.isColorLevel()) {
                    QLog.d("IOTPerf", 2, "registerDin failed");
                }
                SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "registerDin", 0, 1, 0);
            } else {
                timePerfEnd("registerDin");
                timePerfStart("deviceBind");
            }
        }
        if (type == 2) {
            if (code != 0) {
                if (QLog.isColorLevel()) {
                    QLog.d("IOTPerf", 2, "deviceBind failed");
                }
                SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "deviceBind", 0, 1, 0);
            } else {
                timePerfEnd("deviceBind");
            }
        }
        // Runs for every listed type after the broadcast and timing, with the raw arguments,
        // whatever the code.
        DeviceBinderListHelper.onBinderChanged(din, type, code, adminuin);
    }

    public static void OnQueryIsDeviceHasBeenBinded(String serialNum, int errcode, int beenbinded, long adminuin, long deviceopdin, int attrib, String deviceName) {
        // The check result is reported before the broadcast; the seven values travel as separate
        // extras under the keys below.
        SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_CheckReg", 0, errcode, 0);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("DeviceSerialNum", serialNum);
        bundle.putInt("deviceoprstcode", errcode);
        bundle.putInt("IsDeviceBinded", beenbinded);
        bundle.putLong("AdminBinderUin", adminuin);
        bundle.putLong("deviceopdin", deviceopdin);
        bundle.putInt("PublicDeviceAttrib", attrib);
        bundle.putString("PublicDeviceName", deviceName);
        intent.setAction("SmartDevice_QueryIsDeviceBinded");
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    /**
     * Reports the result code, then broadcasts the server-encrypted buffer and the session key as
     * byte arrays exactly as received.
     */
    public static void OnFetchBlueToothDeviceSessionKey(int result, int type, String serialNum, byte[] buffer, byte[] sessionKey) {
        SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_FetchBlueToothDeviceSessionKey", 0, result, 0);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("deviceoprstcode", result);
        bundle.putInt("State", type);
        bundle.putString("DeviceSerialNum", serialNum);
        bundle.putByteArray("SvrEncryptData", buffer);
        bundle.putByteArray("SessionKey", sessionKey);
        intent.setAction("SmartDevice_BlueToothDeviceSesssionKey");
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    public static void OnReceiveMsg(int MsgType, long tinyid, String msgjson) {
        return;
    }

    /**
     * The DataPoint goes in as a Parcelable under "dataPoint", so receivers read the whole object
     * rather than single fields.
     */
    public static void OnReceiveDPMsg(DataPoint msg) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_receiveDPMsg");
        Bundle bundle = new Bundle();
        if (QLog.isColorLevel())
            QLog.d(TAG, 2, "OnReceiveDPMsg [din:" + msg.mDin + "],[SendUinType:" + msg.mSendUinType + "],[Propertyid:" + msg.mProperityId + "],[valuetype:" + msg.mValueType + "],[value:" + msg.mValue);
        bundle.putParcelable("dataPoint", msg);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    /**
     * MsgPack.initRawMsg receives the length along with the buffer, and the packed object travels
     * under "msgpack".
     */
    public static void OnReceiveRawMsg(int iSendUinType, long from_tinyid, byte[] msg, int length) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_receiveRawMsg");
        Bundle bundle = new Bundle();
        MsgPack msgpack = new MsgPack();
        msgpack.initRawMsg(iSendUinType, from_tinyid, msg, length);
        bundle.putSerializable("msgpack", msgpack);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    /**
     * The length arguments are not put in the bundle; receivers get the whole request and response
     * arrays plus the timeout flag, keyed as in the CS reply below.
     */
    public static void OnDatalineRecvCCReply(int nCookie, byte[] pCmd, int nLen, byte[] pData, int nDataLen, boolean bTimeout) {
        Bundle bundle = new Bundle();
        bundle.putInt("nCookie", nCookie);
        bundle.putByteArray("reqBuff", pCmd);
        bundle.putByteArray("rspBuff", pData);
        bundle.putBoolean("isTimeout", bTimeout);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("SmartDevice_receiveDatalineCCReply");
        sendBroadcastWithPermission(intent);
    }

    /**
     * The push payload travels under "reqBuff", the same key the reply broadcasts use for the
     * request buffer.
     */
    public static void OnDatalineRecvCCPush(long fromDin, byte[] pData, int nDataLen) {
        Bundle bundle = new Bundle();
        bundle.putLong("fromDin", fromDin);
        bundle.putByteArray("reqBuff", pData);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("SmartDevice_receiveDatalineCCPush");
        sendBroadcastWithPermission(intent);
    }

    /**
     * Same keys as the CC reply; only the action string tells the two apart.
     */
    public static void OnDatalineRecvCSReply(int nCookie, byte[] pCmd, int nLen, byte[] pData, int nDataLen, boolean bTimeout) {
        Bundle bundle = new Bundle();
        bundle.putInt("nCookie", nCookie);
        bundle.putByteArray("reqBuff", pCmd);
        bundle.putByteArray("rspBuff", pData);
        bundle.putBoolean("isTimeout", bTimeout);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("SmartDevice_receiveDatalineCSReply");
        sendBroadcastWithPermission(intent);
    }


    /**
     * Copies each DeviceStatus field into its own extra; a null status would fail on the first
     * field read.
     */
    public static void onDeviceVideoStatus(DeviceStatus status) {
        Intent intent = new Intent();
        intent.setAction("OnHistoryVideoResponse");
        Bundle bundle = new Bundle();
        bundle.putLong("uin", status.uin);
        bundle.putString("nickname", status.nickname);
        bundle.putInt("operation", status.operation);
        bundle.putInt("opvalue", status.opvalue);
        bundle.putInt("timeline", status.timeline);
        bundle.putInt("videodefination", status.videodefination);
        bundle.putInt("videostatus", status.videostatus);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    /**
     * The whole build-and-send sits in a try, so an exception here is printed and not rethrown to
     * the caller. The log line is written at level 1 with no color-level check.
     */
    static void onDeviceBindFlow(String cmd, int result, int errorCode, int productType, long deviceId, long binderUin, boolean publicDevice, String deviceName, String serialNumber) {
        try {
            QLog.d("DeviceBindFlow", 1, "DeviceBindFlowNotify cmd: " + cmd + " result:" + result + " errCode:" + errorCode);
            Bundle bundle = new Bundle();
            bundle.putInt("result", result);
            bundle.putString("cmd", cmd);
            bundle.putInt("errorCode", errorCode);
            bundle.putInt("productType", productType);
            bundle.putLong("deviceId", deviceId);
            bundle.putLong("binderUin", binderUin);
            bundle.putBoolean("publicDevice", publicDevice);
            bundle.putString("deviceName", deviceName);
            bundle.putString("serialNumber", serialNumber);
            Intent intent = new Intent();
            intent.setAction("onBindFlowNotify");
            intent.putExtras(bundle);
            sendBroadcastWithPermission(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void onVoiceLinkNotify(String cmd, short[] voiceData) {
        QLog.d("DeviceBindFlow", 2, "voiceLink cmd: " + cmd);
        Intent intent = new Intent();
        intent.setAction("onVoiceLinkNotify");
        Bundle bundle = new Bundle();
        bundle.putString("cmd", cmd);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    /**
     * Sends a fraction, not a percentage: progress 250 of total 1000 gives 0.25. Because the
     * division is in floating point, a total of 0 yields NaN or Infinity instead of throwing.
     */
    public static void OnDataPointFileMsgProgress(int cookie, long progress, long total) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_OnDataPointFileMsgProgress");
        Bundle bundle = new Bundle();
        bundle.putInt("cookie", cookie);
        bundle.putFloat("percent", (float) ((float) progress * 1.0 / (float) total));
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    public static void OnDataPointFileMsgSendRet(int cookie, int errCode) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_OnDataPointFileMsgSendRet");
        Bundle bundle = new Bundle();
        bundle.putInt("cookie", cookie);
        bundle.putInt("err_code", errCode);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    /**
     * Uses the same "Din" and "Flag" keys as OnDeviceVasFlagChange; only the action separates a
     * query result from a change notice.
     */
    public static void OnReceiveVasFlagResult(long din, int flag) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_receiveVasFlagResult");
        Bundle bundle = new Bundle();
        bundle.putLong("Din", din);
        bundle.putInt("Flag", flag);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    /**
     * Calls the native upload first to get its cookie, then broadcasts that cookie, so receivers
     * can pair it with the later progress and completion broadcasts, which carry a cookie too.
     */
    public static long uploadMiniFileWithBroadcast(String filePath, int type) {
        long cookie = uploadMiniFile(filePath, type);
        Intent intent = new Intent();
        intent.setAction("SmartDevice_UploadMiniFileBegin");
        Bundle bundle = new Bundle();
        bundle.putLong("cookie", cookie);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
        return cookie;
    }

    /**
     * Raw progress and total go out unconverted, unlike the data-point file progress, which sends
     * a fraction.
     */
    public static void OnMiniFileTransferProgress(long cookie, long progress, long total) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_OnMiniFileTransferProgress");
        Bundle bundle = new Bundle();
        bundle.putLong("cookie", cookie);
        bundle.putLong("progress", progress);
        bundle.putLong("total", total);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    /**
     * The file key travels under "fileKey2" and the error code under "err_code".
     */
    public static void OnMiniFileTransferComplete(long cookie, int errCode, String filePath, String fileKey) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_OnMiniFileTransferComplete");
        Bundle bundle = new Bundle();
        bundle.putLong("cookie", cookie);
        bundle.putInt("err_code", errCode);
        bundle.putString("filepath", filePath);
        bundle.putString("fileKey2", fileKey);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    public static void OnDeviceVasFlagChange(long din, int flag) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_DeviceVasFlagChange");
        Bundle bundle = new Bundle();
        bundle.putLong("Din", din);
        bundle.putInt("Flag", flag);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    /**
     * Wraps the query fields into a DeviceUpgradeInfo Parcelable under "otaUpdateInfo", while the
     * overall result, product id and serial go as separate extras.
     */
    public static void onQueryOtaUpdate(int result, int productId, String serialNum, int queryResult, String title, String desc, int targetVer, long pkgSize) {
        if (QLog.isColorLevel()) {
            QLog.d(OTA_TAG, 2, "onQueryOtaUpdate result=" + result + ",pid:" + productId + ", sn=" + serialNum + ", queryResult=" + queryResult + ", title=" + title + ", desc=" + desc + ", targetVer=" + targetVer + ", pkgSize=" + pkgSize);
        }
        Bundle bundle = new Bundle();
        DeviceUpgradeInfo info = new DeviceUpgradeInfo(queryResult, pkgSize, title, desc, targetVer);
        bundle.putInt("otaResult", result);
        bundle.putInt("ProductId", productId);
        bundle.putString("otaSerialNum", serialNum);
        bundle.putParcelable("otaUpdateInfo", info);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("onOtaQueryResult");
        sendBroadcastWithPermission(intent);
    }

    /**
     * Dispatches an OTA package by its cmd to one broadcast action with cmd-specific extras; every
     * sent broadcast also carries the source under "from".
     */
    public static void onReceiveOtaMsg(OtaMsgPkg pkg) {
        // A null package, or a source of 0 or below, is only logged as an error; nothing is
        // broadcast.
        if (pkg != null && pkg.from > 0L) {
            Bundle bundle = new Bundle();
            String action = null;
            if (pkg.cmd == OtaMsgPkg.CMD_OTA_DOWNLOAD_COMPLETE) {
                if (QLog.isColorLevel()) {
                    QLog.d(OTA_TAG, 2, "onDownloadComplete from=" + pkg.from + ", resultCode=" + pkg.resultCode);
                }
                action = "onOtaFileComplete";
                bundle.putInt("resultCode", pkg.resultCode);
            } else if (pkg.cmd == OtaMsgPkg.CMD_OTA_START_OTA) {
                if (QLog.isColorLevel()) {
                    QLog.d(OTA_TAG, 2, "onStartOta from=" + pkg.from + ", resuldCode=" + pkg.resultCode + ", replaceTimeout=" + pkg.replaceTimeout);
                }
                action = "onStartOta";
                bundle.putInt("resultCode", pkg.resultCode);
                bundle.putLong("otaReplaceTimeout", pkg.replaceTimeout);
            } else if (pkg.cmd == OtaMsgPkg.CMD_OTA_REPORT_RESULT) {
                if (QLog.isColorLevel()) {
                    QLog.d(OTA_TAG, 2, "onReportOatResult from=" + pkg.from + ", resultCode=" + pkg.resultCode + ", errorMsg=" + pkg.errorMsg);
                }
                // The device status refresh is requested before the result is broadcast.
                updateDeviceStatus();
                action = "onReportOtaResult";
                bundle.putInt("resultCode", pkg.resultCode);
                bundle.putString("errorMsg", pkg.errorMsg);
            } else if (pkg.cmd == OtaMsgPkg.CMD_OTA_DOWNLOAD_PROGRESS) {
                if (QLog.isColorLevel()) {
                    QLog.d(OTA_TAG, 2, "onDownloadProgress from=" + pkg.from + ", progress=" + pkg.pkgProgress + ", progressMax=" + pkg.pkgProgressMax);
                }
                action = "onOtaFileProgress";
                bundle.putLong("progress", pkg.pkgProgress);
                bundle.putLong("progressMax", pkg.pkgProgressMax);
            } else if (pkg.cmd == OtaMsgPkg.CMD_OTA_QUERY_OTA_STATE) {
                if (QLog.isColorLevel()) {
                    QLog.d(OTA_TAG, 2, "onQueryOtaState from=" + pkg.from + ", result=" + pkg.resultCode + "curStep=" + pkg.curStep + ", version=" + pkg.targetVer + ", title=" + pkg.title + ", pkgsize=" + pkg.pkgSize);
                }
                // The upgrade result passed to the constructor is fixed at 0, and the reply's
                // result code goes separately under "otaResult". The state, progress and timestamp
                // fields are copied into the info's step and time fields.
                DeviceUpgradeInfo info = new DeviceUpgradeInfo(0, pkg.pkgSize, pkg.title, pkg.desc, pkg.targetVer);
                info.upgradeState = pkg.curStep;
                info.createTime = pkg.pkgProgress;
                info.startTime = pkg.pkgProgressMax;
                info.endTime = pkg.stepTimestamp;
                info.timeout = pkg.replaceTimeout;
                bundle.putParcelable("otaUpdateInfo", info);
                bundle.putInt("otaResult", pkg.resultCode);
                // Steps 2 and 5 log how long the device has been in its step; only step 5 can
                // trigger a reset.
                if (pkg.curStep == 5 || pkg.curStep == 2) {
                    // Server time is taken in whole seconds and the step timestamp subtracted.
                    // Example: server time 1,004,000 s and stepTimestamp 1,000,000 give a timespan
                    // of 4000.
                    int timespan = (int) (NetConnInfoCenter.getServerTimeMillis() / 1000L) - pkg.stepTimestamp;
                    QLog.e(TAG, 2, "current step is = " + pkg.curStep + ", timespan=" + timespan);
                    int replaceTimeout = pkg.replaceTimeout;
                    // fall back to one hour when the device gives no replace timeout
                    int timeout = replaceTimeout <= 0 ? 3600 : replaceTimeout;
                    // With the example timespan of 4000 and no replace timeout (limit 3600), a
                    // device still at step 5 is sent CMD_OTA_RESET_STEP; at 3000 it is left alone.
                    // The broadcast goes out either way.
                    if (pkg.curStep == 5 && timespan > timeout) {
                        sendOtaMsg(pkg.from, OtaMsgPkg.CMD_OTA_RESET_STEP);
                    }
                }
                action = "onOtaQueryDeviceState";
            } else if (pkg.cmd == OtaMsgPkg.CMD_OTA_NOTIFY) {
                action = "onOtaNotify";
                bundle.putInt("resultCode", pkg.resultCode);
            }
            // A cmd matching none of the branches leaves action null, so nothing is broadcast for
            // it.
            if (action != null) {
                bundle.putLong("from", pkg.from);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setAction(action);
                sendBroadcastWithPermission(intent);
            }
        } else {
            QLog.e(OTA_TAG, 2, "onReceiveOtaMsg with null msg or otaFrom=" + (pkg == null ? "" : String.valueOf(pkg.from)));
        }
    }

    /**
     * Reports the outcome of a sendOtaMsg call, keyed by source and cmd so receivers can tell
     * which request it answers.
     */
    public static void onSendOtaMsgResult(long from, int cmd, int resultCode) {
        if (QLog.isColorLevel()) {
            QLog.d(OTA_TAG, 2, "onSendOtaMsgResult from=" + from + " cmd=" + cmd + ", resultCode=" + resultCode);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("otaCmd", cmd);
        bundle.putInt("resultCode", resultCode);
        bundle.putLong("from", from);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("onOtaSendResult");
        sendBroadcastWithPermission(intent);
    }

    /**
     * Carries the error type under "Type" and the message under "Msg".
     */
    public static void OnServerKickout(int errType, String errMsg) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_KickOut");
        Bundle bundle = new Bundle();
        bundle.putInt("Type", errType);
        bundle.putString("Msg", errMsg);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    public static void showToastLog(String tips) {
    }

    /**
     * Level 1 always logs as an error and level 2 always logs as debug, both at log level 1; any
     * other level logs debug at level 2 only when color-level logging is on.
     */
    public static void showNativeLog(int level, String tag, String msg) {
        if (level == 1) QLog.e(tag, 1, msg);
        else if (level == 2) QLog.d(tag, 1, msg);
        else if (QLog.isColorLevel()) QLog.d(tag, 2, msg);

    }

    /**
     * Broadcasts the device id under "deviceopdin", the key OnDeviceOperationRst uses for the
     * device.
     */
    public static void OnAdminUnBind(long din, int errcode, String errMsg) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_DeviceAdminUnbind");
        Bundle bundle = new Bundle();
        bundle.putLong("deviceopdin", din);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    /**
     * A null device only shows a fixed toast and opens nothing; otherwise the display name is
     * resolved through getDisplayName and the light app is opened with no extra data.
     */
    public static void openDeviceChatActivity(Activity activity, DeviceInfo tmp, boolean isCheckTempConfig) {
        if (tmp == null) {
            ToastUtil.getInstance().showToast("\u8bbe\u5907\u4fe1\u606f\u4e3a\u7a7a");
        } else {
            // Writes the resolved name onto the caller's DeviceInfo object, so the caller sees it
            // after this returns.
            tmp.displayName = getDisplayName(tmp);
            new LightAppUtil(activity).openLightApp(tmp, null, isCheckTempConfig);
        }
    }

    /**
     * Same as the overload above but passes a settings listener to LightAppUtil.
     */
    public static void openDeviceChatActivity(Activity activity, DeviceInfo tmp, boolean isCheckTempConfig, LightAppUtil.GetLightAppSettingListener Listener) {
        if (tmp == null) {
            ToastUtil.getInstance().showToast("\u8bbe\u5907\u4fe1\u606f\u4e3a\u7a7a");
        } else {
            tmp.displayName = getDisplayName(tmp);
            new LightAppUtil(activity, Listener).openLightApp(tmp, null, isCheckTempConfig);
        }
    }

    /**
     * Same as the listener overload but forwards the given Bundle to openLightApp instead of null.
     */
    public static void openDeviceChatActivity(Activity activity, DeviceInfo tmp, boolean isCheckTempConfig, Bundle data, LightAppUtil.GetLightAppSettingListener Listener) {
        if (tmp == null) {
            ToastUtil.getInstance().showToast("\u8bbe\u5907\u4fe1\u606f\u4e3a\u7a7a");
        } else {
            tmp.displayName = getDisplayName(tmp);
            new LightAppUtil(activity, Listener).openLightApp(tmp, data, isCheckTempConfig);
        }
    }

    /**
     * Reuses the CS data-point result action, adding the DataPoint and the source din, so a
     * receiver of that action may get either shape. bSendResult is true only for error code 0.
     */
    public static void OnRetCSDataPointForBlueTooth(int err_code, int nCookie, long fromDin, byte[] ncmd, DataPoint datapoint) {
        if (QLog.isColorLevel())
            QLog.d(TAG, 2, "=======================OnRetCSDataPointForBlueTooth:err_code[" + err_code + "] cookie[" + nCookie + "] din[" + fromDin + "]");
        Intent intent = new Intent();
        intent.setAction("SmartDevice_sendCSDataPointMsgResult");
        Bundle bundle = new Bundle();
        bundle.putInt("cookie", nCookie);
        bundle.putBoolean("bSendResult", err_code == 0);
        bundle.putParcelable("dataPoint", datapoint);
        bundle.putLong("din", fromDin);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);

    }

    public static void OnReceiveDataPointForBluetooth(long fromDin, DataPoint datapoint) {
        if (QLog.isColorLevel())
            QLog.d(TAG, 2, "=======================OnReceiveDataPointForBluetooth:din[" + fromDin + "]");
    }

    /**
     * The reply sequence goes out under "din" and the message sequence under "seq", next to the
     * cookie and result.
     */
    public static void OnSendTextMsg(int session_id, int ret, long uReplySeq, long msg_seq){
        if (QLog.isColorLevel()) QLog.d(TAG, 2, "TencentIMEngine OnSendTextMsg,cookie:"+session_id+",result:"+ret);
        Intent intent = new Intent();
        intent.setAction("SmartDevice_sendTextMsgResult");
        Bundle bundle = new Bundle();
        bundle.putInt("cookie", session_id);
        bundle.putInt("result", ret);
        bundle.putLong("din", uReplySeq);
        bundle.putLong("seq", msg_seq);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }
    /**
     * Forwards an event code to the report singleton with the current runtime.
     */
    public static void OnReport(String eventName, int code) {
        SmartDeviceReport.getInstance().reportEventCode(BaseApplicationImpl.getApplication().getRuntime(), eventName, code);
    }

    /**
     * The four-argument form reports a count, a code and an error message for the event.
     */
    public static void OnReport(String eventName, int nCount, int nCode, String errorMsg) {
        SmartDeviceReport.getInstance().reportEventError(BaseApplicationImpl.getApplication().getRuntime(), eventName, nCount, nCode, errorMsg);
    }

    /**
     * Server time in milliseconds, truncated to whole seconds and narrowed to int.
     */
    public static int OnGetServerTime() {
        return (int)(NetConnInfoCenter.getServerTimeMillis() / 1000);
    }

    public static void OnSmartlinkTimeout() {
        Intent intent = new Intent();
        intent.setAction("OnSmartlinkTimeout");
        sendBroadcastWithPermission(intent);
    }

    /**
     * Operation and result go out as plain ints under the qfind keys; the log uses the qfind tag
     * only when color-level logging is on.
     */
    public static void onQFindOperationRst(int op, int rst) {
        if (QLog.isColorLevel()) {
            QLog.d(QFIND_TAG, 2, "onQFindOperationRst op=" + op + ", result=" + rst);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("qfind_operation", op);
        bundle.putInt("qfind_result", rst);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("onQFindOperationRst");
        sendBroadcastWithPermission(intent);
    }

    /**
     * Carries the result plus the report interval and count under separate keys.
     */
    public static void onQFindReportMyDev(int result, int reportInterval, int reportCount) {
        if (QLog.isColorLevel()) {
            QLog.d(QFIND_TAG, 2, "onQFindReportMyDev result=" + result + ", reportInterval=" + reportInterval + ", reportCount=" + reportCount);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("qfind_result", result);
        bundle.putInt("qfindReportInterval", reportInterval);
        bundle.putInt("qfindReportCount", reportCount);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("onQFindReportMyDev");
        sendBroadcastWithPermission(intent);
    }

    /**
     * The device ids go out as a long array under "qfind_dins", next to the result.
     */
    public static void onQFindLostDeviceList(int result, long[] dins) {
        if (QLog.isColorLevel()) {
            QLog.d(QFIND_TAG, 2, "onQFindLostDeviceList result=" + result + ", dins=" + dins.length);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("qfind_result", result);
        bundle.putLongArray("qfind_dins", dins);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("onQFindLostDeviceList");
        sendBroadcastWithPermission(intent);
    }

    /**
     * The reply DataPoints travel as a Parcelable array under "dataPointArray", with the request
     * id under "cookie" for matching.
     */
    public static void OnACKDPMsg(long from_din, int nRequestId, DataPoint[] reply_msg) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_ReceiveDPACKMsg");
        Bundle bundle = new Bundle();
        bundle.putParcelableArray("dataPointArray", reply_msg);
        bundle.putInt("cookie", nRequestId);
        bundle.putLong("din", from_din);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    /**
     * Records the current elapsedRealtime for the name; calling it twice before timePerfEnd
     * replaces the first start. Any exception is swallowed.
     */
    public static void timePerfStart(String eventName) {
        try {
            timeRecord.put(eventName, SystemClock.elapsedRealtime());
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing for a name with no recorded start, so an end without a start reports nothing.
     */
    public static void timePerfEnd(String eventName) {
        try {
            if (timeRecord.containsKey(eventName)) {
                Long startTime = (Long) timeRecord.get(eventName);
                // Example: a start recorded at 12,000 ms and an end at 12,350 ms give 350, which
                // is reported as the value before the entry is removed, so a second end call
                // reports nothing.
                long endTime = SystemClock.elapsedRealtime() - startTime;
                if (QLog.isColorLevel()) {
                    QLog.d("IOTPerf", 2, eventName + ":" + endTime);
                }
                SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), eventName, 0, 0, (int) endTime);
                timeRecord.remove(eventName);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The code goes under "nType" and the event type under "nEventValue", so receivers must read
     * those key names.
     */
    public static void OnPrintJobNotify(int iCode, String strJobID, long uTargetUin, int nEventType) {
        Intent intent = new Intent();
        intent.setAction("CloudPrintJobNotifyEvent");
        Bundle bundle = new Bundle();
        bundle.putInt("nType", iCode);
        bundle.putString("strJobId", strJobID);
        bundle.putLong("uDin", uTargetUin);
        bundle.putInt("nEventValue", nEventType);
        intent.putExtras(bundle);
        sendBroadcastWithPermission(intent);
    }

    /**
     * Extras are put straight on the intent instead of through a Bundle; the sample buffer goes
     * under "SmartDevice_AudioData".
     */
    public static void onRevRtmpAudio(byte[] sampleData, int sampleRate, int channelConfig) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_RTMPAudioData");
        intent.putExtra("SmartDevice_AudioData", sampleData);
        intent.putExtra("SampleRate", sampleRate);
        intent.putExtra("ChannelConfig", channelConfig);
        sendBroadcastWithPermission(intent);
    }

    /**
     * Sends the event and result code as direct intent extras under the RTMP notify action.
     */
    public static void eventNotify(int event, int resultCode) {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_RTMPNotify");
        intent.putExtra("event", event);
        intent.putExtra("resultCode", resultCode);
        sendBroadcastWithPermission(intent);
    }

    /**
     * False when the product has no cached info, so an unknown product never counts as having the
     * given bind type.
     */
    public static boolean isSpecialBindType(int productId, int type) {
        ProductInfo info = getProductInfo(productId);
        if (info != null && info.bindType == type) return true;
        return false;
    }

    /**
     * Device id, code and message go under the same keys the device operation and kickout
     * broadcasts use.
     */
    public static void OnAuthRequestResult(long din, int error_code, String desc){
        Intent intent = new Intent();
        intent.setAction("On_Device_Auth_Request");
        intent.putExtra("deviceopdin", din);
        intent.putExtra("deviceoprstcode", error_code);
        intent.putExtra("Msg", desc);
        sendBroadcastWithPermission(intent);
    }

    /**
     * The sequence number travels under "deviceopdin", the key other results use for a device id.
     */
    public static void OnTransferRequestResult(long seq, int error_code, String desc){
        Intent intent = new Intent();
        intent.setAction("On_Device_Transfer_Request");
        intent.putExtra("deviceopdin", seq);
        intent.putExtra("deviceoprstcode", error_code);
        intent.putExtra("Msg", desc);
        sendBroadcastWithPermission(intent);

    }

    /**
     * The user list and admin list arrays go out as received, with the sequence and next index so
     * receivers can ask for the following page through fetchBinderList. Logging uses the qfind
     * tag.
     */
    public static void onFetchBinderList(long din, int result, long seq, int next_idx, long[] user_list, int[] admin_list) {
        if (QLog.isColorLevel()) {
            QLog.d(QFIND_TAG, 2, "onFetchBinderList din=" + din + ", result="+ result + ", seq=" + seq + ", nextIdx="+ next_idx);
        }
        Intent intent = new Intent();
        intent.setAction("On_Fetch_Binder_List");
        intent.putExtra("deviceopdin", din);
        intent.putExtra("deviceoprstcode", result);
        intent.putExtra("BindListSeq", seq);
        intent.putExtra("BindListNextIdx", next_idx);
        intent.putExtra("BindListUinList", user_list);
        intent.putExtra("BindListIsAdminList", admin_list);
        sendBroadcastWithPermission(intent);
    }

    /**
     * Static, so its value is shared by every reader in the process and outlives any single
     * activity.
     */
    public static Bundle sDeviceScanResultData;
}
