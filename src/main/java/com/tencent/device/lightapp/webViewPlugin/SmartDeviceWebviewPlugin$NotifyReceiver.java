/*
 * Turns broadcasts from the device engine, Bluetooth and file-transfer layers into JavaScript
 * callbacks in the plugin's web page. onReceive branches on the intent action and reads that
 * action's extras, usually from the extras Bundle. Most branches first check that the message is
 * for the device this plugin is bound to (plugin.din). They build a JSON payload and hand a
 * javascript: URL to plugin.loadPageUrl. Some branches read or change state shared with the
 * plugin: the cached DeviceInfo, lightAppSetting.connectMode and the waitingNfcHostIp flag. A few
 * actions are handed straight to static helpers on the plugin.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.MsgPack;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.open.base.LogUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 消息数据接收（UI消息）
 */
public class SmartDeviceWebviewPlugin$NotifyReceiver extends BroadcastReceiver {

    /**
     * Owning plugin. Every branch uses it for the bound device id, logging tag, settings and page
     * loading.
     */
    final SmartDeviceWebviewPlugin plugin;

    /**
     * The receiver keeps a reference to the plugin that creates it, so it can push results into
     * that plugin's page.
     */
    protected SmartDeviceWebviewPlugin$NotifyReceiver(SmartDeviceWebviewPlugin plugin) {
        super();
        this.plugin = plugin;
    }

    /**
     * Makes a JavaScript argument from a raw string. A null string becomes the literal null. If
     * the whole text parses as exactly one JSON value, that value is written back as JSON, so "42"
     * becomes 42 and [1,2] stays an array, while strings are re-quoted. Text that fails to parse,
     * such as {oops, becomes one quoted string.
     */
    private static String toJsonLiteral(String raw) {
        if (raw == null) {
            return "null";
        }
        try {
            JSONTokener tokener = new JSONTokener(raw);
            Object value = tokener.nextValue();
            // nextClean returning 0 means the input ended after the first value. Any other
            // character means trailing content, so the whole raw text is quoted instead of
            // dropping the rest.
            if (tokener.nextClean() != 0) {
                return JSONObject.quote(raw);
            }
            return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
        } catch (JSONException e) {
            return JSONObject.quote(raw);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // May be null. Each branch that reads the bundle checks it before use.
        Bundle bundle = intent.getExtras();
        // Single data-point report. It is forwarded as a JSON object literal to
        // onReceiveDataPoint, but only when its mDin matches the plugin's device.
        if (intent.getAction().equalsIgnoreCase("SmartDevice_receiveDPMsg")) {
            DataPoint datapoint = null;
            if (bundle != null){
                datapoint = (DataPoint) bundle.getParcelable("dataPoint");
            }
            if (datapoint != null) {
                LogUtility.info(plugin.TAG, "ReceiveDPMsg " + datapoint.toString());
                if (datapoint.mDin == Long.valueOf(plugin.din)) {
                    JSONObject js = new JSONObject();
                    try {
                        // A JSONException from any put is only logged, so the page may still get a
                        // partly filled object.
                        js.put("value", datapoint.mValue);
                        js.put("apiName", datapoint.mApiName);
                        js.put("id", datapoint.mProperityId);
                        js.put("type", datapoint.mValueType);
                        js.put("seq", datapoint.mSeq);
                        js.put("ret", datapoint.mRetCode);
                        js.put("retmsg", datapoint.mErrMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The trailing void(0) makes the javascript: URL evaluate to undefined, so the
                    // WebView runs the call without replacing the page with its result.
                    String url = "javascript:onReceiveDataPoint(" + js.toString() + ");void(0)";
                    LogUtility.info(plugin.TAG, "javascript:onReceiveDataPoint--> " + js.toString());
                    plugin.loadPageUrl(url);
                }
            }
        } else if (intent.getAction().equalsIgnoreCase("SmartDevice_ReceiveDPACKMsg")) {
            try {
                Parcelable[] datapointRawArray = null;
                if (bundle != null){
                    datapointRawArray = bundle.getParcelableArray("dataPointArray");
                }

                // A null or empty array sends nothing to the page.
                if (datapointRawArray != null && datapointRawArray.length != 0) {
                    DataPoint[] datapoint = new DataPoint[datapointRawArray.length];

                    for (int i = 0; i < datapointRawArray.length; i++) {

                        datapoint[i] = (DataPoint)datapointRawArray[i];
                    }

                    LogUtility.info(plugin.TAG, "ReceiveDPACKMsg " + datapoint.toString());

                    // bundle is non-null here, because the array could only come from it. A
                    // missing din defaults to 0.
                    if (bundle.getLong("din", 0) == Long.valueOf(plugin.din)) {
                        JSONObject js = new JSONObject();
                        js.put("cookie", bundle.getInt("cookie", 0));
                        JSONArray dataPoints = new JSONArray();
                        for (int i =0; i<datapoint.length; i++){
                            JSONObject sub = new JSONObject();
                            sub.put("value", datapoint[i].mValue);
                            sub.put("id", datapoint[i].mProperityId);
                            sub.put("ret", datapoint[i].mRetCode);
                            dataPoints.put(sub);
                        }

                        // Omits the datapoint key when the array is empty. The page then gets only
                        // the cookie.
                        if (dataPoints.length() > 0) {
                            js.put("datapoint", dataPoints);
                        }
                        String url = "javascript:onAckDataPoint(" + js.toString() + ");void(0)";
                        LogUtility.info(plugin.TAG, "javascript:onAckDataPoint--> " + js.toString());
                        plugin.loadPageUrl(url);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equalsIgnoreCase("SmartDevice_devListChang")
                || intent.getAction().equalsIgnoreCase("onDeviceDisconnected")
                || intent.getAction().equalsIgnoreCase("onDeviceLogined")) {
            LogUtility.info(plugin.TAG, "onDeviceListChange");

            // Searches the server's device list by din. If the device is missing, the payload
            // carries only unbind=1, which tells the page it is no longer bound.
            DeviceInfo[] devs = TencentIMEngine.getServerDeviceList();
            if (devs != null){
                DeviceInfo tmpDev = null;
                int size = devs.length;
                for (int i  = 0; i< size; i++){
                    if (devs[i].din == Long.valueOf(plugin.din)){
                        tmpDev = devs[i];
                        break;
                    }
                }
                JSONObject js2 = new JSONObject();
                try {
                    if (tmpDev != null) {
                        // With connectMode 4, online comes from the GATT peer found by serial
                        // number: 1 only when that peer exists and is connected. Otherwise a
                        // userStatus of 10 counts as online.
                        if (plugin.lightAppSetting != null && plugin.lightAppSetting.connectMode == 4) {
                            if (GattManager.getInstance() != null){
                                PeerInfo peer = GattManager.getInstance().findPeerBySn(tmpDev.serialNum);
                                if (peer != null && peer.connected){
                                    js2.put("online", 1);
                                }else {
                                    js2.put("online", 0);
                                }
                            }else {
                                js2.put("online", 0);
                            }

                        }else {
                            js2.put("online", (tmpDev.userStatus == 10) ? 1 : 0);
                        }

                        js2.put("netType", tmpDev.netType);
                        js2.put("netDetail", tmpDev.netDetail);
                        js2.put("netAPN", tmpDev.netAPN);
                        js2.put("netAddress", tmpDev.netAddress);
                        js2.put("isAdmin", tmpDev.isAdmin);
                        js2.put("status", tmpDev.status);
                        js2.put("unbind", 0);
                    } else {
                        js2.put("unbind", 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ProductInfo product = TencentIMEngine.getProductInfo(SmartDeviceWebviewPlugin.getDeviceInfo(plugin).productId);
                // The page is not notified for products whose uConnectType is 1 and deviceType is
                // 17. The empty branch exists only to skip them.
                if (product != null && product.uConnectType == 1
                        && product.deviceType == 17) {
                }else {
                    // The JSON is passed as a quoted string literal, so the page gets JSON text to
                    // parse, not an object.
                    String url = "javascript:onDeviceInfoChange(" + JSONObject.quote(js2.toString()) + ");void(0)";
                    plugin.loadPageUrl(url);
                }

            }
        } else if (intent.getAction().equalsIgnoreCase("SmartDevice_sendCCDataPointMsgResult")) {
            MsgPack msgPack = null;
            if (bundle != null){
                msgPack = (MsgPack) bundle.getSerializable("msgpack");
            }
            if (msgPack != null) {
                JSONObject js = new JSONObject();
                try {
                    js.put("cookie", msgPack.dwMsgSequence);
                    js.put("sendResult", (msgPack.bSendResult) ? 1 : 0);
                    js.put("cc", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtility.debug(plugin.TAG, "onSendDataPointResult " + js.toString());

                // The JSON is wrapped in single quotes, so onSendDataPointResult gets it as a
                // string.
                String url = "javascript:onSendDataPointResult('" + js.toString() + "');void(0)";
                plugin.loadPageUrl(url);
            }
        }else if (intent.getAction().equalsIgnoreCase("onLightAPPSendResult")) {
            if (bundle != null) {
                int cookie = bundle.getInt("cookie");
                boolean bRet = bundle.getBoolean("retCode");

                JSONObject js = new JSONObject();
                try {
                    js.put("cookie", cookie);
                    js.put("sendResult", (bRet) ? 1 : 0);
                    js.put("cc", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtility.debug(plugin.TAG, "onSendDataPointResult " + js.toString());

                String url = "javascript:onSendDataPointResult('" + js.toString() + "');void(0)";
                plugin.loadPageUrl(url);
            }
        } else if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
            int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
            SmartDeviceWebviewPlugin.dispatchBluetoothStateChanged(plugin, state);
        } else if (intent.getAction().equals("onQFind_FIND_DEVICE")) {
            // Remote find-device message. Only forwarded when the bundle's din matches the
            // plugin's. toJsonLiteral lets JSON content arrive as a value and plain text arrive as
            // a string.
            if(bundle != null) {
                String msg = bundle.getString("find_device_content");
                long din = bundle.getLong("din");
                if(din == plugin.din) {
                    String url = "javascript:onRemoteFindDevice(" + toJsonLiteral(msg) + ");void(0)";
                    plugin.loadPageUrl(url);
                }
            }
        } else if (intent.getAction().equalsIgnoreCase("SmartDevice_OnMiniFileTransferComplete")) {
            if (bundle != null) {
                // The long cookie is sent as a string.
                String cookie = String.valueOf(bundle.getLong("cookie"));
                int errCode = bundle.getInt("err_code");
                String filePath = bundle.getString("filepath");
                String fileKey = bundle.getString("fileKey2");

                JSONObject js = new JSONObject();
                try {
                    js.put("type", "filekey");
                    JSONObject data = new JSONObject();
                    data.put("cookie", cookie);
                    data.put("err_code", errCode);
                    // The file path goes under the file_key key, and the engine's fileKey2 goes
                    // under its own name.
                    data.put("file_key", filePath);
                    data.put("fileKey2", fileKey);
                    js.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtility.debug(plugin.TAG, "pushData:" + js.toString());

                // The window.pushData&& guard calls pushData only if the page defines it. The JSON
                // goes in as a quoted string literal.
                String url = "javascript:window.pushData&&pushData(" + JSONObject.quote(js.toString()) + ");void(0)";
                plugin.loadPageUrl(url);
            }
        } else if (intent.getAction().equalsIgnoreCase("SmartDevice_UploadMiniFileBegin")){
            if (bundle != null) {
                String cookie = String.valueOf(bundle.getLong("cookie"));
                JSONObject js = new JSONObject();
                try {
                    js.put("type", "uploadminifile");
                    JSONObject data = new JSONObject();
                    data.put("cookie", cookie);
                    js.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtility.debug(plugin.TAG, "pushData:" + js.toString());

                // Same pushData guard, but the payload is wrapped in single quotes, not
                // JSONObject.quote.
                String url = "javascript:window.pushData&&pushData('" + js.toString() + "');void(0)";
                plugin.loadPageUrl(url);
            }
        } else if (intent.getAction().equalsIgnoreCase("On_DpNotify_Push")){
            // This branch reads din, extras and pids from the intent itself, not from the bundle,
            // and compares din with the cached DeviceInfo, not with plugin.din.
            long din = intent.getLongExtra("din", 0);
            String extra = intent.getStringExtra("extras");
            int[] ids = intent.getIntArrayExtra("pids");
            if (din == SmartDeviceWebviewPlugin.getDeviceInfo(plugin).din){
                JSONObject js = new JSONObject();
                try {
                    js.put("key", "DPPushNotify");
                    js.put("ExtInfo", extra);
                    JSONArray jsArray =  new JSONArray();
                    for (int i=0; i<ids.length; i++){
                        jsArray.put(ids[i]);
                    }
                    // Property ids are nested as value.PropIDs. serverPush receives the object as
                    // a literal.
                    js.put("value", new JSONObject().put("PropIDs", jsArray));
                    LogUtility.debug(plugin.TAG, "datapoint push, json=" + js.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = "javascript:serverPush(" + js.toString() + ");void(0)";
                plugin.loadPageUrl(url);
            }
        } else if (intent.getAction().equalsIgnoreCase("onFaceTransferComplete")) {
            // Face-transfer completion and errors are handled by the plugin, which gets both the
            // context and the raw intent.
            SmartDeviceWebviewPlugin.dispatchFaceTransferComplete(plugin, context, intent);
        } else if (intent.getAction().equalsIgnoreCase("onFaceTransferError")) {
            plugin.onFaceTransferError(context, intent);
        } else if (intent.getAction().equalsIgnoreCase("CloudPrintJobNotifyEvent")) {
            if (bundle != null) {
                // Missing values default to 0. nType picks the event: 3 is print-job status, 4 is
                // machine state.
                int nType = bundle.getInt("nType", 0);
                long uDin = bundle.getLong("uDin", 0);
                int nEventValue = bundle.getInt("nEventValue", 0);

                // Job status is forwarded only for this plugin's device. nEventValue is passed as
                // a bare number.
                if (uDin == plugin.din && nType == 3) {
                    LogUtility.debug(plugin.TAG, "CloudPrintJobNotify status, nEventValue = " + nEventValue);
                    String url = "javascript:CloudPrintJobNotifyStatus(" + nEventValue + ");void(0)";
                    plugin.loadPageUrl(url);
                }

                // The machine-state event is not checked against uDin. It rewrites the cached
                // userStatus: event 3 sets 20, anything else sets 10.
                if (nType == 4) {
                    DeviceInfo info = SmartDeviceWebviewPlugin.getDeviceInfo(plugin);
                    if (info != null) {
                        if (nEventValue == 3) {
                            info.userStatus = 20;
                        } else {
                            info.userStatus = 10;
                        }
                    }

                    // Builds the same device summary as the device-list branch, but from the
                    // cached DeviceInfo just updated. In non-BLE mode, event 3 gives online 0 and
                    // any other value gives online 1. machine_status carries the raw event value.
                    JSONObject json = new JSONObject();
                    try {
                        if (SmartDeviceWebviewPlugin.getDeviceInfo(plugin) != null) {
                            if (plugin.lightAppSetting != null && plugin.lightAppSetting.connectMode == 4) {
                                if (GattManager.getInstance() != null){
                                    PeerInfo peerInfo = GattManager.getInstance().findPeerBySn(SmartDeviceWebviewPlugin.getDeviceInfo(plugin).serialNum);
                                    if (peerInfo != null && peerInfo.connected){
                                        json.put("online", 1);
                                    }else {
                                        json.put("online", 0);
                                    }
                                }else {
                                    json.put("online", 0);
                                }

                            }else {
                                json.put("online", SmartDeviceWebviewPlugin.getDeviceInfo(plugin).userStatus == 10 ? 1 : 0);
                            }

                            json.put("netType", SmartDeviceWebviewPlugin.getDeviceInfo(plugin).netType);
                            json.put("netDetail", SmartDeviceWebviewPlugin.getDeviceInfo(plugin).netDetail);
                            json.put("netAPN", SmartDeviceWebviewPlugin.getDeviceInfo(plugin).netAPN);
                            json.put("netAddress", SmartDeviceWebviewPlugin.getDeviceInfo(plugin).netAddress);
                            json.put("isAdmin", SmartDeviceWebviewPlugin.getDeviceInfo(plugin).isAdmin);
                            json.put("status", SmartDeviceWebviewPlugin.getDeviceInfo(plugin).status);
                            json.put("unbind", 0);
                        } else {
                            // No cached device info means the page gets unbind 1 with
                            // machine_status and no network fields.
                            json.put("unbind", 1);
                        }
                        json.put("machine_status", nEventValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = "javascript:onDeviceInfoChange(" + JSONObject.quote(json.toString()) + ");void(0)";
                    plugin.loadPageUrl(url);
                }
            }
        } else if (intent.getAction().equalsIgnoreCase("SmartDevice_AVSessionConnect")) {
            // Connection notice with a fixed payload code of 1, passed to the page as a
            // single-quoted string.
            LogUtility.debug(plugin.TAG, "AVSessionConnect");
            JSONObject json = new JSONObject();
            try {
                json.put("code", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "javascript:AVSessionConnect('" + json.toString() + "');void(0)";
            plugin.loadPageUrl(url);
        } else if(intent.getAction().equalsIgnoreCase("SmartDevice_nfcDevLstChange")) {
            // Replies only while the plugin is waiting for the NFC host IP. The flag is cleared
            // first, so later list changes do not send another reply until it is set again.
            if(plugin.waitingNfcHostIp) {
                plugin.waitingNfcHostIp = false;
                // 前后端登录后获取到的ip是int类型，需要转换为字符串
                int tempIp = TencentIMEngine.getNFCDeviceHostIP(plugin.din);
                LogUtility.debug(plugin.TAG, "getNFCDeviceHostIP: ip = " + tempIp);
                // Decodes the int one byte at a time, lowest byte first, and masks each byte to
                // 0–255 so sign bits are dropped. Example: 0x0100A8C0 gives bytes C0, A8, 00, 01,
                // which read as 192.168.0.1.
                int[] realIp = new int[4];
                for(int i = 0; i < 4; i++) {
                    realIp[i] = (tempIp >> (i * 8)) & 0x0FF;
                }
                String ip = realIp[0] + "." + realIp[1] + "." + realIp[2] + "." + realIp[3];
                LogUtility.debug(plugin.TAG, "getNFCDeviceHostIP: ip = " + ip + " errorCode = 0");
                JSONObject json = new JSONObject();
                try {
                    json.put("ip", ip);
                    json.put("errorCode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // errorCode is always 0 here. The result goes to OnGetNFCDeviceHostIP as a
                // single-quoted JSON string.
                String url = "javascript:OnGetNFCDeviceHostIP('" + json.toString() + "');void(0)";
                plugin.loadPageUrl(url);
            }
        }
    }
}
