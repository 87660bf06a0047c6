/*
 * Connects one smart device's light-app web page to native device services, keyed by the device's
 * din. The constructor caches device and product info and registers two permission-guarded
 * broadcast receivers. NotifyReceiver turns device broadcasts into javascript: URLs passed to
 * loadJavascriptUrl: data points, acks, device-list changes, send results, Bluetooth state, file
 * transfers, push notifications and print events. The public String-taking methods receive JSON
 * from the page and do one of three things: send data points, open chat, video or share screens
 * over IPC, or call a named page function with a result. Methods gated by isWebViewDebugEnabled do
 * nothing unless the product is a QFind product. onDestroy must follow the constructor exactly
 * once, because it unregisters both receivers and drops tasks still queued on the main-thread
 * handler.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.TextUtils;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.activities.DevShareAuthorizeActivity;
import com.tencent.device.activities.SmartHardwareActivity;
import com.tencent.device.av.VideoActivity;
import com.tencent.device.av.VisualDoorBellActivity;
import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;
import com.tencent.device.ble.ScanManager;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.MsgPack;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.qfind.DevReporter;
import com.tencent.device.qfind.QFindUtil;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.device.utils.UniAgentHelper;
import com.tencent.mobileqq.msf.core.NetConnInfoCenter;
import com.tencent.open.base.LogUtility;
import com.tencent.qphone.base.util.QLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AlbumUrlReceiver;
import unnamed.DeviceShareLimitCallback;
import unnamed.OpenBluetoothTask;
import unnamed.SendDataPointTask;
import unnamed.ShareDeviceDelayTask;

public class SmartDeviceWebviewPlugin extends DeviceWebViewPlugin {
    /**
     * Keys that queryStates reads from the page's JSON; a key whose value reads as "1" asks for
     * that state to be reported.
     */
    private static final String BLE_STATE_KEY = "blestate";
    private static final String GPS_STATE_KEY = "gpsState";
    private static final String DEVICE_STATE_KEY = "devicestate";
    private static final String SEND_ALBUM_URL_ACTION = "send_album_url_to_device";
    private static final String RECEIVE_SHARE_ALBUM_SUCCESS_ACTION = "receive_share_alum_success";
    /**
     * Name of the page function that sendQZoneAlbumToDevice calls; while it is null or empty that
     * method does nothing.
     */
    protected String callbackName;
    /**
     * Copy of deviceInfo.din taken in the constructor; most NotifyReceiver branches drop
     * broadcasts whose din differs from it.
     */
    long din;
    private Activity activity2;
    /**
     * When its type is 4, online status comes from the GATT peer's connection state instead of the
     * cached userStatus.
     */
    LightAppSettingInfo settingInfo;
    private DeviceInfo deviceInfo;
    private ProductInfo productInfo;
    private String displayName;
    private NotifyReceiver notifyReceiver;
    /**
     * Registered by registerAlbumReceiver during construction and unregistered unconditionally in
     * onDestroy.
     */
    private BroadcastReceiver albumReceiver = new AlbumUrlReceiver(this);
    /**
     * Bound to the main looper, so posted BLE tasks run on the UI thread whichever thread invoked
     * the page method; onDestroy clears it.
     */
    private Handler handler2;
    /**
     * A value of 0 means the limit is not yet known: shareDevice then schedules
     * ShareDeviceDelayTask and sends 20 as the limit.
     */
    private int shareLimitCount;

    /**
     * These static accessors expose private state to code outside the instance.
     */
    public static int getShareLimitCount(SmartDeviceWebviewPlugin plugin) {
        return plugin.shareLimitCount;
    }

    /**
     * Returns the value it stored, so a caller can assign the limit and use it in one expression.
     */
    public static int setShareLimitCount(SmartDeviceWebviewPlugin plugin, int shareLimitCount) {
        plugin.shareLimitCount = shareLimitCount;
        return shareLimitCount;
    }

    public static Activity getHostActivity(SmartDeviceWebviewPlugin plugin) {
        return plugin.activity2;
    }

    public static DeviceInfo getDeviceInfo(SmartDeviceWebviewPlugin plugin) {
        return plugin.deviceInfo;
    }

    public static String getTag(SmartDeviceWebviewPlugin plugin) {
        return plugin.TAG;
    }

    public static String getLogTag(SmartDeviceWebviewPlugin plugin) {
        return plugin.TAG;
    }

    /**
     * deviceInfo is dereferenced immediately, so it must not be null; productInfo may come back
     * null, and later uses check for that. Both receivers registered here are released only by
     * onDestroy.
     */
    public SmartDeviceWebviewPlugin(Activity activity, DeviceInfo deviceInfo,
            LightAppSettingInfo settingInfo) {
        super();
        this.settingInfo = settingInfo;
        this.deviceInfo = deviceInfo;
        this.productInfo = TencentIMEngine.getProductInfo(deviceInfo.productId);
        this.din = deviceInfo.din;
        this.displayName = TencentIMEngine.getDisplayName(deviceInfo);
        this.activity2 = activity;

        // Without the main looper, posts from a background caller would have no looper to run on.
        handler2 = new Handler(Looper.getMainLooper());

        // Lists every action NotifyReceiver branches on. A branch added there without its action
        // here never fires.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("SmartDevice_receiveDPMsg");
        intentfilter.addAction("SmartDevice_devListChang");
        intentfilter.addAction("onDeviceDisconnected");
        intentfilter.addAction("onDeviceLogined");
        intentfilter.addAction("SmartDevice_sendCCDataPointMsgResult");
        intentfilter.addAction("SmartDevice_sendCSDataPointMsgResult");
        intentfilter.addAction("onLightAPPSendResult");
        intentfilter.addAction("onQFind_FIND_DEVICE");
        intentfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentfilter.addAction("SmartDevice_ReceiveDPACKMsg");
        intentfilter.addAction("On_DpNotify_Push");
        intentfilter.addAction("SmartDevice_OnMiniFileTransferComplete");
        intentfilter.addAction("SmartDevice_UploadMiniFileBegin");
        intentfilter.addAction("onFaceTransferComplete");
        intentfilter.addAction("onFaceTransferError");
        intentfilter.addAction("CloudPrintJobNotifyEvent");
        intentfilter.addAction("SmartDevice_AVSessionConnect");

        this.notifyReceiver = new NotifyReceiver(this);
        // Passing the permission string means only broadcasters holding that permission reach this
        // receiver.
        activity.registerReceiver(notifyReceiver, intentfilter,
                "com.tencent.tim.smartdevice.permission.broadcast", null);

        registerAlbumReceiver();
    }

    @Override
    protected void onDestroy() {
        if (this.notifyReceiver != null) {
            activity2.unregisterReceiver(notifyReceiver);
        }

        // A null token removes every pending post, so a queued OpenBluetoothTask or
        // SendDataPointTask cannot touch the page after teardown.
        handler2.removeCallbacksAndMessages(null);

        activity2.unregisterReceiver(albumReceiver);
    }

    /**
     * Dispatches on the intent action, mostly case-insensitively. Each branch builds a JSON
     * payload and calls one fixed page function through plugin.loadJavascriptUrl.
     */
    public static class NotifyReceiver extends BroadcastReceiver {
        final SmartDeviceWebviewPlugin plugin;

        protected NotifyReceiver(SmartDeviceWebviewPlugin controler) {
            super();
            this.plugin = controler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            // A single incoming data point. It is ignored when extras are missing, the parcelable
            // is absent, or its din is not this device's.
            if (intent.getAction().equalsIgnoreCase("SmartDevice_receiveDPMsg")) {
                DataPoint dp = null;
                if (extras != null) {
                    dp = extras.getParcelable("dataPoint");
                }

                if (dp != null) {
                    LogUtility.info(plugin.TAG, "ReceiveDPMsg " + dp.toString());

                    if (dp.mDin == Long.valueOf(plugin.din).longValue()) {
                        org.json.JSONObject jb = new JSONObject();
                        try {
                            jb.put("value", dp.mValue);
                            jb.put("apiName", dp.mApiName);
                            jb.put("id", dp.mProperityId);
                            jb.put("type", dp.mValueType);
                            jb.put("seq", dp.mSeq);
                            jb.put("ret", dp.mRetCode);
                            jb.put("retmsg", dp.mErrMsg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The object is inserted unquoted, so the page function receives a parsed
                        // object. onDeviceInfoChange below wraps its JSON in single quotes and so
                        // receives a string.
                        String url = "javascript:onReceiveDataPoint(" + jb.toString() + ");void(0)";
                        LogUtility.info(plugin.TAG, "javascript:onReceiveDataPoint--> "
                                + jb.toString());
                        plugin.loadJavascriptUrl(url);
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase("SmartDevice_ReceiveDPACKMsg")) {
                // For acks the din comes from the extras (0 when absent), not from the data
                // points. An absent or empty array produces no callback.
                DataPoint[] dp = null;
                try {
                    Parcelable[] parcelables = null;

                    if (extras != null) {
                        parcelables = extras.getParcelableArray("dataPointArray");
                    }
                    if (parcelables != null && parcelables.length != 0) {

                        dp = new DataPoint[parcelables.length];
                        for (int i = 0; i < parcelables.length; i++) {
                            dp[i] = (DataPoint) parcelables[i];
                        }
                        LogUtility.info(plugin.TAG, "ReceiveDPACKMsg " + dp.toString());

                        long dip = extras.getLong("din", 0);
                        if (dip == Long.valueOf(plugin.din).longValue()) {
                            org.json.JSONObject jb = new JSONObject();
                            // The cookie defaults to 0 when the extra is missing; each ack entry
                            // carries only value, id and ret.
                            int cookie = extras.getInt("cookie", 0);
                            jb.put("cookie", cookie);
                            org.json.JSONArray ja = new JSONArray();
                            for (int i = 0; i < dp.length; i++) {
                                org.json.JSONObject jbObj = new org.json.JSONObject();
                                jbObj.put("value", dp[i].mValue);
                                jbObj.put("id", dp[i].mProperityId);
                                jbObj.put("ret", dp[i].mRetCode);
                                ja.put(jbObj);
                            }
                            if (ja.length() > 0) {
                                jb.put("datapoint", ja);
                            }
                            String url = "javascript:onAckDataPoint(" + jb.toString() + ");void(0)";
                            LogUtility.info(plugin.TAG, "javascript:onAckDataPoint--> "
                                    + jb.toString());
                            plugin.loadJavascriptUrl(url);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (intent.getAction().equalsIgnoreCase("SmartDevice_devListChang")
                    || intent.getAction().equalsIgnoreCase("onDeviceDisconnected")
                    || intent.getAction().equalsIgnoreCase("onDeviceLogined")) {
                // All three actions re-read the server device list and report this device's
                // current state.
                LogUtility.info(plugin.TAG, "onDeviceListChange");
                DeviceInfo deviceInfos[] = TencentIMEngine.getServerDeviceList();
                // A null list produces no callback at all.
                if (deviceInfos != null) {
                    DeviceInfo dinfo = null;
                    for (DeviceInfo deviceInfo : deviceInfos) {
                        if (deviceInfo.din == Long.valueOf(plugin.din).longValue()) {
                            dinfo = deviceInfo;
                            break;
                        }
                    }
                    org.json.JSONObject jb = new JSONObject();
                    try {
                        // When the device is no longer in the server list, only unbind 1 is sent.
                        if (dinfo != null) {
                            if (plugin.settingInfo != null
                                    && plugin.settingInfo.type == 4) {
                                if (GattManager.getInstance() != null) {
                                    PeerInfo peer = GattManager.getInstance().findPeerBySerial(
                                            dinfo.serialNum);
                                    if (peer != null && peer.connected) {
                                        jb.put("online", 1);
                                    } else {
                                        jb.put("online", 0);
                                    }
                                } else {
                                    jb.put("online", 0);
                                }
                            } else {
                                // A userStatus of 10 maps to online 1 and any other value to 0;
                                // for example, 20 gives online 0.
                                jb.put("online", dinfo.userStatus == 10 ? 1 : 0);
                            }

                            jb.put("netType", dinfo.netType);
                            jb.put("netDetail", dinfo.netDetail);
                            jb.put("netAPN", dinfo.netAPN);
                            jb.put("netAddress", dinfo.netAddress);
                            jb.put("isAdmin", dinfo.isAdmin);
                            jb.put("status", dinfo.status);
                            jb.put("unbind", 0);
                        } else {
                            jb.put("unbind", 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ProductInfo info = TencentIMEngine.getProductInfo(SmartDeviceWebviewPlugin.getDeviceInfo(plugin).productId);
                    // The product is looked up again from deviceInfo's productId. For uConnectType
                    // 1 with deviceType 17 the JSON built above is discarded and the page is not
                    // called.
                    if (info != null && (info.uConnectType == 1)
                            && (info.deviceType == 17)) {
                        return;
                    }
                    // The payload is wrapped in single quotes, so the page receives a JSON string
                    // and must parse it itself.
                    String url = "javascript:onDeviceInfoChange('" + jb.toString() + "');void(0)";
                    plugin.loadJavascriptUrl(url);

                }

            } else if (intent.getAction().equalsIgnoreCase("onLightAPPSendResult")) {
                if (extras != null) {
                    // getInt and getBoolean return 0 and false for missing keys, so a bare
                    // broadcast reports sendResult 0 with cookie 0; cc is fixed at 1.
                    int cookie = extras.getInt("cookie");
                    boolean rst = extras.getBoolean("retCode");
                    org.json.JSONObject jb = new JSONObject();

                    try {
                        jb.put("cookie", cookie);
                        jb.put("sendResult", rst ? 1 : 0);
                        jb.put("cc", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtility.debug(plugin.TAG, "onSendDataPointResult " + jb.toString());
                    String url = "javascript:onSendDataPointResult('" + jb.toString() + "');void(0)";
                    plugin.loadJavascriptUrl(url);
                }
            } else if (intent.getAction().equalsIgnoreCase("SmartDevice_sendCCDataPointMsgResult")) {
                MsgPack smsg = null;
                if (extras != null) {
                    // A missing or non-MsgPack extra yields null, and nothing is sent. The cookie
                    // reported is the message sequence number.
                    smsg = (MsgPack) extras.getSerializable("msgpack");
                }

                if (smsg != null) {
                    org.json.JSONObject jb = new JSONObject();

                    try {
                        jb.put("cookie", smsg.dwMsgSequence);
                        jb.put("sendResult", smsg.bSendResult ? 1 : 0);
                        jb.put("cc", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtility.debug(plugin.TAG, "onSendDataPointResult " + jb.toString());
                    String url = "javascript:onSendDataPointResult('" + jb.toString() + "');void(0)";
                    plugin.loadJavascriptUrl(url);
                }
            } else if (intent.getAction().equalsIgnoreCase("SmartDevice_sendCSDataPointMsgResult") && extras != null) {
                // The server's answer to a data point sent with "cs" (cc 0).
                org.json.JSONObject jb = new JSONObject();
                try {
                    jb.put("cookie", extras.getInt("cookie"));
                    jb.put("sendResult", extras.getBoolean("bSendResult") ? 1 : 0);
                    jb.put("cc", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                plugin.loadJavascriptUrl("javascript:onSendDataPointResult('" + jb.toString() + "');void(0)");
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR stands in when the extra is absent; onBluetoothStateChanged passes on only
                // STATE_ON and STATE_OFF.
                int blestat = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                plugin.onBluetoothStateChanged(blestat);
            } else if (intent.getAction().equals("onQFind_FIND_DEVICE")) {
                if (extras != null) {
                    String findContent = extras.getString("find_device_content");
                    long dindata = extras.getLong("din");
                    if (dindata == plugin.din) {
                        // toJsonLiteral decides whether the content is inserted as JSON or as a
                        // quoted string, so the page always gets one valid JS argument.
                        plugin.loadJavascriptUrl("javascript:onRemoteFindDevice("
                                + toJsonLiteral(findContent) + ");void(0)");
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase("SmartDevice_OnMiniFileTransferComplete")) {
                if (extras != null) {
                    // The cookie is read as a long and sent as a string. The window.pushData&&
                    // guard makes the call a no-op on pages that define no pushData.
                    String cookie = String.valueOf(extras.getLong("cookie"));
                    int code = extras.getInt("err_code");
                    String fileKey = extras.getString("filepath");
                    String fileKey2 = extras.getString("fileKey2");
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("type", "filekey");
                        JSONObject jo2 = new JSONObject();
                        jo2.put("cookie", cookie);
                        jo2.put("err_code", code);
                        jo2.put("file_key", fileKey);
                        jo2.put("fileKey2", fileKey2);
                        jo.put("data", jo2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtility.debug(plugin.TAG, "pushData:" + jo.toString());
                    String url = "javascript:window.pushData&&pushData('" + jo.toString() + "');void(0)";
                    plugin.loadJavascriptUrl(url);
                }
            } else if (intent.getAction().equalsIgnoreCase("SmartDevice_UploadMiniFileBegin")) {
                if (extras != null) {
                    String cookie = String.valueOf(extras.getLong("cookie"));
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("type", "uploadminifile");
                        JSONObject jo2 = new JSONObject();
                        jo2.put("cookie", cookie);
                        jo.put("data", jo2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtility.debug(plugin.TAG, "pushData:" + jo.toString());
                    String url = "javascript:window.pushData&&pushData('" + jo.toString() + "');void(0)";
                    plugin.loadJavascriptUrl(url);
                }
            } else if (intent.getAction().equalsIgnoreCase("On_DpNotify_Push")) {
                // The din is compared with the current deviceInfo's din, with 0 as the default.
                // For example, pids {1,5} give
                // {"key":"DPPushNotify","ExtInfo":...,"value":{"PropIDs":[1,5]}}.
                long dinnumber = intent.getLongExtra("din", 0);
                String extInfo = intent.getStringExtra("extras");
                int[] iArray = intent.getIntArrayExtra("pids");
                if (dinnumber == SmartDeviceWebviewPlugin.getDeviceInfo(plugin).din) {
                    JSONObject jb = new JSONObject();
                    try {
                        jb.put("key", "DPPushNotify");
                        jb.put("ExtInfo", extInfo);
                        JSONArray ja = new JSONArray();
                        for (int i = 0; i < iArray.length; i++) {
                            ja.put(iArray[i]);
                        }
                        JSONObject jb2 = new JSONObject();
                        jb2.put("PropIDs", ja);
                        jb.put("value", jb2);
                        LogUtility.debug(plugin.TAG, "datapoint push, json=" + jb.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String url = "javascript:serverPush(" + jb.toString() + ");void(0)";
                    plugin.loadJavascriptUrl(url);
                }
            } else if (intent.getAction().equalsIgnoreCase("onFaceTransferComplete")) {
                plugin.handleFaceTransferComplete(context, intent);
            } else if (intent.getAction().equalsIgnoreCase("onFaceTransferError")) {
                plugin.handleFaceTransferError(context, intent);
            }  else if (intent.getAction().equalsIgnoreCase("CloudPrintJobNotifyEvent")) {
                int nType = 0; // 3: print job status, 4: device status change
                long uDin = 0;
                int nEventValue;
                if (extras != null) {
                    nType = extras.getInt("nType", 0);
                    uDin = extras.getLong("uDin", 0);
                    nEventValue = extras.getInt("nEventValue", 0);
                    // Job-status events (type 3) reach the page only for this device's din.
                    if ((uDin == plugin.din) && (nType == 3)) {
                        LogUtility.debug(plugin.TAG,
                                "CloudPrintJobNotify status, nEventValue = " + nEventValue);
                        String url = "javascript:CloudPrintJobNotifyStatus(" + nEventValue
                                + ");void(0)";
                        plugin.loadJavascriptUrl(url);
                    }
                    // Device-status events (type 4) are applied whatever uDin says. They rewrite
                    // the cached deviceInfo.userStatus: event 3 sets 20, so online becomes 0
                    // below; any other value sets 10, so online becomes 1, unless settingInfo type
                    // 4 routes online through GATT.
                    if (nType == 4) {
                        DeviceInfo info = SmartDeviceWebviewPlugin.getDeviceInfo(plugin);
                        if (info != null) {
                            if (nEventValue == 3) {
                                info.userStatus = 20;
                            } else {
                                info.userStatus = 10;
                            }
                        }

                        JSONObject jb = new JSONObject();

                        try {
                            if (SmartDeviceWebviewPlugin.getDeviceInfo(plugin) != null) {
                                if (plugin.settingInfo != null
                                        && plugin.settingInfo.type == 4) {
                                    if (GattManager.getInstance() != null) {
                                        PeerInfo peer = GattManager.getInstance().findPeerBySerial(
                                                SmartDeviceWebviewPlugin.getDeviceInfo(plugin).serialNum);
                                        if (peer != null && peer.connected) {
                                            jb.put("online", 1);
                                        } else {
                                            jb.put("online", 0);
                                        }
                                    } else {
                                        jb.put("online", 0);
                                    }
                                } else {
                                    jb.put("online",
                                            SmartDeviceWebviewPlugin.getDeviceInfo(plugin).userStatus == 10 ? 1 : 0);
                                }

                                jb.put("netType", SmartDeviceWebviewPlugin.getDeviceInfo(plugin).netType);
                                jb.put("netDetail", SmartDeviceWebviewPlugin.getDeviceInfo(plugin).netDetail);
                                jb.put("netAPN", SmartDeviceWebviewPlugin.getDeviceInfo(plugin).netAPN);
                                jb.put("netAddress",
                                        SmartDeviceWebviewPlugin.getDeviceInfo(plugin).netAddress);
                                jb.put("isAdmin", SmartDeviceWebviewPlugin.getDeviceInfo(plugin).isAdmin);
                                jb.put("status", SmartDeviceWebviewPlugin.getDeviceInfo(plugin).status);
                                jb.put("unbind", 0);
                            } else {
                                jb.put("unbind", 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Same quoted-string payload format as the device-list branch, so the page
                        // handles both through onDeviceInfoChange.
                        String url = "javascript:onDeviceInfoChange('" + jb.toString() + "');void(0)";
                        plugin.loadJavascriptUrl(url);
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase("SmartDevice_AVSessionConnect")) {
                LogUtility.debug(plugin.TAG, "AVSessionConnect");
                JSONObject jb = new JSONObject();
                try {
                    // Every connect broadcast reports code 1; the intent's extras are not read.
                    jb.put("code", 1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String url = "javascript:AVSessionConnect('" + jb.toString() + "');void(0)";
                plugin.loadJavascriptUrl(url);
            }
        }
    }

    /**
     * Turns arbitrary text into one JS argument. For example, {"a":1} passes through as an object,
     * 42 stays a number, a bare word abc becomes "abc", and null content becomes the literal null.
     */
    private static String toJsonLiteral(String content) {
        if (content == null) {
            return "null";
        }
        try {
            JSONTokener tokener = new JSONTokener(content);
            Object value = tokener.nextValue();
            // nextClean returns 0 only once the input is used up. Text left after the first value
            // makes the whole content a quoted string; for example, 1 2 becomes "1 2".
            if (tokener.nextClean() != 0) {
                return JSONObject.quote(content);
            }
            if (value instanceof JSONObject || value instanceof JSONArray
                    || value instanceof Number || value instanceof Boolean
                    || value == JSONObject.NULL) {
                // Objects, arrays, numbers, booleans and JSON null are re-serialized by their own
                // toString, keeping them valid JSON.
                return value.toString();
            }
            if (value instanceof String) {
                return JSONObject.quote((String) value);
            }
        } catch (JSONException e) {
            // fall through to a quoted string
        }
        // Reached on a parse error or any other value type; quote escapes the text so it cannot
        // end the JS call early.
        return JSONObject.quote(content);
    }

    private void handleFaceTransferComplete(Context context, Intent intent) {
        // Face transfer results are not handled by this plugin.
    }

    final void handleFaceTransferError(Context context, Intent intent) {
        // Face transfer results are not handled by this plugin.
    }

    /**
     * Only the two settled states are forwarded, and TURNING_ON and TURNING_OFF are dropped. The
     * initial "unsupported" therefore cannot survive here.
     */
    private void onBluetoothStateChanged(int state) {
        if (isWebViewDebugEnabled()) {
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                String blestat = "unsupported";
                if (state == BluetoothAdapter.STATE_OFF) {
                    blestat = "disabled";
                } else if (state == BluetoothAdapter.STATE_ON) {
                    blestat = "enabled";
                }
                sendBleStateToJs(blestat);
            }
        }
    }

    /**
     * Sends {"type":"blestate","state":stat}, or {} if building the JSON fails. Unlike
     * reportDeviceState, the call has no window guard, so the page must define
     * onQFinderStateChange.
     */
    private void sendBleStateToJs(String stat) {
        if (isWebViewDebugEnabled()) {
            String callbackBody = "{}";
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", "blestate");
                obj.put("state", stat);
                callbackBody = obj.toString();
            } catch (Throwable eh) {
            }
            loadJavascriptUrl("javascript:onQFinderStateChange(" + callbackBody + ");void(0)");

        }
    }

    /**
     * Gates every QFind feature in this class: true only when QFindUtil recognises the device's
     * productId.
     */
    private boolean isWebViewDebugEnabled() {
        return QFindUtil.isQFindProduct(this.deviceInfo.productId);
    }

    /**
     * Page entry point; the JSON argument lists which states to report, as read by queryStates.
     */
    public void getQFinderState(String json) {
        if (!isWebViewDebugEnabled()) {
            return;
        }
        queryStates(json);
    }

    /**
     * Reports three cases: "unsupported" without an adapter, otherwise "enabled" or "disabled"
     * depending on whether Bluetooth is on.
     */
    private void reportBluetoothState() {
        if (isWebViewDebugEnabled()) {
            String blestat = "unsupported";
            if (ScanManager.getInstance().isAdapterAvailable()) {
                if (ScanManager.getInstance().isBluetoothEnabled()) {
                    blestat = "enabled";
                } else {
                    blestat = "disabled";
                }
            }
            sendBleStateToJs(blestat);
        }
    }

    private void reportGpsState() {
        if (isWebViewDebugEnabled()) {
            // GPS state is not reported.
        }
    }

    /**
     * Reports "online" only when GattManager exists and has a connected peer with this device's
     * serial number; every other case reports "offline".
     */
    private void reportDeviceState() {
        if (isWebViewDebugEnabled()) {
            String callbackBody = "{}";
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", "devicestate");
                String state = "offline";
                if (GattManager.getInstance() != null) {
                    PeerInfo peer = GattManager.getInstance().findPeerBySerial(this.deviceInfo.serialNum);
                    if (peer != null && peer.connected) {

                        state = "online";
                    }
                }

                obj.put("state", state);
                callbackBody = obj.toString();
            } catch (Throwable eh) {
            }
            loadJavascriptUrl("javascript:window.onQFinderStateChange&&onQFinderStateChange("
                    + callbackBody + ");void(0)");
        }
    }

    /**
     * Caps the duration at 1000 ms, so 2500 becomes 1000 and 100 stays 100. It uses mRuntime's
     * activity, not the one passed to the constructor.
     */
    protected void vibrate2(int val) {
        Activity runtimeActivity = mRuntime.getActivity();
        Vibrator vibrator = (Vibrator) runtimeActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(val > 1000 ? 1000 : val);
    }

    /**
     * For example, {"blestate":1,"devicestate":"1"} reports BLE and device state but not GPS,
     * because optString turns the number 1 into "1". Malformed JSON is swallowed with no callback.
     */
    private void queryStates(String statsJson) {
        if (isWebViewDebugEnabled()) {
            try {
                JSONObject json = new JSONObject(statsJson);
                if ("1".equals(json.optString(BLE_STATE_KEY))) {
                    reportBluetoothState();
                }
                if ("1".equals(json.optString(GPS_STATE_KEY))) {
                    reportGpsState();
                }
                if ("1".equals(json.optString(DEVICE_STATE_KEY))) {
                    reportDeviceState();
                }
            } catch (Throwable eh) {

            }
        }
    }

    /**
     * Does nothing for non-QFind products or without a Bluetooth adapter. The task is posted to
     * the main thread and is dropped if onDestroy runs first.
     */
    public void openBluetooth(String stringooj) {
        if (!isWebViewDebugEnabled()) {
            return;
        }
        if (!ScanManager.getInstance().isAdapterAvailable()) {
            return;
        }
        handler2.post(new OpenBluetoothTask(this, stringooj));
    }

    /**
     * Expects {"datapoint":[{"id":..,"value":..}],...} with optional vibrate, cookie, vibrateTime,
     * ack, lifetime and nfc. A missing datapoint array, or a point without id or value, throws
     * JSONException, which is only logged; points already dispatched by then stay sent.
     */
    public void sendDataPoint(String data) {

        try {
            LogUtility.info(TAG, "sendDataPoint " + data);

            org.json.JSONObject jo = new org.json.JSONObject(data);
            org.json.JSONArray ja = jo.getJSONArray("datapoint");

            int bShake = jo.optInt("vibrate", 0);
            int iCallbackId = jo.optInt("cookie", 0);
            int vibTime = jo.optInt("vibrateTime", 100);
            int ack = jo.optInt("ack", 0);
            int lifeTime = jo.optInt("lifetime", 0);
            int isChannelApi = jo.optInt("nfc", 0);
            // When frequency control trips, the page gets sendResult 2 for the cookie at once.
            // Per-point CS sends are then skipped, while the batched CC send still goes out on
            // tunnel 2.
            boolean bFreqControl = TencentIMEngine.FreqCheckForSendDPMsg();
            if (bFreqControl) {
                JSONObject feb = new JSONObject();
                try {
                    feb.put("cookie", iCallbackId);
                    feb.put("sendResult", 2);
                    feb.put("cc", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtility.debug(TAG, "onSendDataPointResult " + feb.toString());
                String url2 = "javascript:onSendDataPointResult('" + feb.toString() + "');void(0)";
                loadJavascriptUrl(url2);
            }

            // Vibration happens before any point is sent and even when frequency control has
            // tripped.
            if (bShake == 1) {
                vibrate2(vibTime);
            }

            int len = ja.length();
            DataPoint dp[] = null;
            boolean hasx = false;
            if (len > 0) {
                dp = new DataPoint[len];
                for (int i = 0; i < len; i++) {

                    JSONObject dpjo = ja.getJSONObject(i);
                    // optString falls back to "string" only when the key is absent, and an
                    // explicit empty type is forced to "string" as well.
                    String type = dpjo.optString("type", "string");
                    if (type.isEmpty()) {
                        type = "string";
                    }
                    DataPoint ndp = new DataPoint("set_data_point", dpjo.getInt("id"), type,
                            dpjo.getString("value"));

                    // Every point starts with seq "0" and this device's din; bindType 4 may
                    // overwrite seq from the page's value.
                    ndp.mSeq = "0";
                    ndp.mDin = din;
                    // For bindType 4, each point goes to BLE through a posted task and also to the
                    // server via the Bluetooth CS call. None enters the CC array, so hasx stays
                    // false and no batch is sent.
                    if (productInfo != null && productInfo.bindType == 4) {
                        ndp.mSeq = dpjo.optString("seq", "0");
                        String apiName = dpjo.optString("apiName", "set_data_point");
                        // This default differs from the one above: an absent type becomes "int32"
                        // here, replacing the "string" the DataPoint was built with.
                        ndp.mValueType = dpjo.optString("type", "int32");
                        ndp.mApiName = apiName;
                        // send datapoint for ble
                        if (GattManager.getInstance() != null) {
                            handler2.post(new SendDataPointTask(this, ndp, iCallbackId));
                        }
                        if (!bFreqControl) {
                            TencentIMEngine.sendCSDataPointMsgForBlueTooth(ndp, 0, ndp.mDin);
                        }
                    } else {
                        // A cs that is 0 or absent puts the point into the CC batch. Any other
                        // value sends it alone, using the point's own cookie, msgType and
                        // msgSubType rather than the top-level cookie; its slot in dp stays null.
                        if (dpjo.optInt("cs") == 0) {
                            dp[i] = ndp;
                            hasx = true;
                        } else {
                            if (!bFreqControl) {

                                TencentIMEngine.sendCSDataPointMsg(ndp, dpjo.optInt("cookie"),
                                        dpjo.optInt("msgType"), dpjo.optInt("msgSubType"));
                            }

                        }
                    }
                }

                // Tunnel 1 is the default, 2 when frequency control tripped, 3 when nfc is 1. For
                // example, nfc 1 without throttling gives 3, while nfc 1 with throttling gives 2.
                if (hasx) {
                    int tunnel = 1;
                    if (bFreqControl) {
                        tunnel = 2;
                    } else {
                        if (isChannelApi == 1) {
                            tunnel = 3;
                        }
                    }
                    // The top-level cookie is passed on, and ack > 0 turns the page's integer into
                    // the boolean flag.
                    TencentIMEngine.sendCCDataPointArrayMsg(dp, iCallbackId, din, ack > 0, lifeTime,
                            tunnel);
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the remote process to start a video chat with a command bundle carrying din, display
     * name and the caller's own id, then records a usage report for the product.
     */
    public void startVideoChat(String str) {
        LogUtility.info(TAG, "startVideoChat ");
        Bundle customParam = new Bundle();
        customParam.putString("invoke_cmd", "invokeCmdStartVideoChat");
        customParam.putString("din", String.valueOf(din));
        customParam.putString("devName", displayName);
        customParam.putString("tinyid",
                String.valueOf(TencentIMEngine.getSelfUin()));
        deviceInterface.getIpcRemote().postInvokeRemoteCmd(customParam);

        SmartDeviceReport.report(null, "Usr_TV_Video", 1, 0, this.deviceInfo.productId);
    }

    public void startVideoMessage(String str) {
        LogUtility.debug(TAG, "startVideoMessage ");
        // The trailing integer selects the chat screen's mode; each entry point below passes its
        // own value.
        deviceInterface.getIpcRemote().openChatMsgActivity(String.valueOf(din), displayName, true,
                11);
    }

    public void sendVideo(String str) {
        deviceInterface.getIpcRemote().openChatMsgActivity(String.valueOf(din), displayName, true,
                6);
    }

    /**
     * deviceType 16 opens VisualDoorBellActivity; any other type, or an unknown product, opens
     * VideoActivity. The shown name is the remark, falling back to the device name when the remark
     * is empty.
     */
    public static void openCameraControl(Activity pActivity, DeviceInfo mDeviceInfo,
            LightAppSettingInfo setting, boolean isPublicDevice, String rtmp_url) {
        Activity activity = pActivity;
        final DeviceInfo deviceInfo = mDeviceInfo;
        final LightAppSettingInfo settingInfo = setting;
        Bundle deviceBundle = new Bundle();
        deviceBundle.putParcelable("device_info", deviceInfo);
        deviceBundle.putParcelable("lightapp_setting", settingInfo);
        Intent intent = null;
        ProductInfo pi = TencentIMEngine.getProductInfo(deviceInfo.productId);
        if (pi != null && pi.deviceType == 16) {
            intent = new Intent(activity, VisualDoorBellActivity.class);
        } else {
            intent = new Intent(activity, VideoActivity.class);
        }
        intent.putExtra("uin", String.valueOf(deviceInfo.din));
        intent.putExtra("uinname",
                TextUtils.isEmpty(deviceInfo.remark) ? deviceInfo.name : deviceInfo.remark);
        intent.putExtra("account", deviceInfo.serialNum);
        intent.putExtra("isPublicDevice", isPublicDevice);
        intent.putExtra("rtmp_url", rtmp_url);
        intent.putExtras(deviceBundle);
        activity.startActivity(intent);
    }

    /**
     * Uses the inherited activity field, not the constructor's activity, and always opens as a
     * non-public device with no rtmp URL.
     */
    public void openCameraControl(String param) {
        openCameraControl(activity, deviceInfo, settingInfo, false, null);
    }

    /**
     * For uConnectType 1 with deviceType 17, it opens the chat screen in mode 10 and returns.
     * Otherwise it acts only when data and product info are both present; a missing jumpTab or a
     * non-numeric one is caught and logged, and nothing opens.
     */
    public void sendFile(String data) {
        ProductInfo mPI = null;
        DeviceInfo localDeviceInfo = TencentIMEngine.getDeviceInfoByDin(din);
        if (localDeviceInfo != null) {
            mPI = TencentIMEngine.getProductInfo(localDeviceInfo.productId);

            if (mPI != null && (mPI.uConnectType == 1) && (mPI.deviceType == 17)) {
                deviceInterface.getIpcRemote().openChatMsgActivity(String.valueOf(din), displayName, true,
                        10);
                return;
            }
        }

        if (data != null && mPI != null) {
            try {
                org.json.JSONObject jo = new org.json.JSONObject(data);
                String jumpTab = jo.getString("jumpTab");
                LogUtility.debug(TAG,
                        "sendFile  deviceFlag: " + mPI.supportMainMsgType + " funMsg: "
                                + mPI.supportFuncMsgType);
                // Tests bit value 8 of the supported message types. For example, 12 & 8 = 8 opens
                // the screen, while 4 & 8 = 0 does nothing.
                if ((mPI.supportMainMsgType & 8) > 0) {
                    Bundle customParam = new Bundle();
                    customParam.putString("din", String.valueOf(din));
                    customParam.putString("devName", displayName);
                    customParam.putBoolean("bFromLightApp", true);
                    customParam.putInt("jumpTab", Integer.parseInt(jumpTab));
                    customParam.putInt("operType", 7);
                    deviceInterface.getIpcRemote().openChatMsgActivityWithBundle(customParam);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens the chat screen in mode 8 for this device; the argument is ignored.
     */
    public void sendPtt(String str) {
        deviceInterface.getIpcRemote().openChatMsgActivity(String.valueOf(din), displayName, true,
                8);
    }

    /**
     * For uConnectType 1 with deviceType 17, it opens mode 9. Otherwise noaio true gives mode 3
     * and false gives 1, and an empty din means this device. A missing noaio or din key throws
     * JSONException, which falls through to mode 1.
     */
    public void sendPicture(String data) {
        if (data != null) {
            try {
                DeviceInfo localDeviceInfo = TencentIMEngine.getDeviceInfoByDin(din);
                if (localDeviceInfo != null) {
                    ProductInfo mPI = TencentIMEngine
                            .getProductInfo(localDeviceInfo.productId);
                    if (mPI != null && (mPI.uConnectType == 1) && (mPI.deviceType == 17)) {
                        deviceInterface.getIpcRemote().openChatMsgActivity(String.valueOf(din), displayName, true,
                                9);
                        return;
                    }
                }

                org.json.JSONObject jo = new org.json.JSONObject(data);
                boolean noaio = jo.getBoolean("noaio");
                String ptDin = jo.getString("din");
                deviceInterface
                        .getIpcRemote()
                        .openChatMsgActivity(ptDin.isEmpty() ? String.valueOf(din) : String.valueOf(ptDin),
                                displayName, true,
                                noaio ? 3
                                        : 1);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        deviceInterface.getIpcRemote().openChatMsgActivity(String.valueOf(din), displayName, true,
                1);
    }

    /**
     * Same parsing as sendPicture without the product check: noaio true gives mode 4 and false
     * gives 2. Null or unparsable data falls back to mode 2 with this device's din.
     */
    public void takePicture(String data) {
        if (data != null) {
            try {
                org.json.JSONObject jo = new org.json.JSONObject(data);
                boolean noaio = jo.getBoolean("noaio");
                String ptDin = jo.getString("din");
                deviceInterface
                        .getIpcRemote()
                        .openChatMsgActivity(ptDin.isEmpty() ? String.valueOf(din) : String.valueOf(ptDin),
                                displayName, true,
                                noaio ? 4
                                        : 2);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        deviceInterface.getIpcRemote().openChatMsgActivity(String.valueOf(din), displayName, true,
                2);
    }

    /**
     * Mode 0 by default; a product with deviceType 9 switches it to 5. The argument is ignored.
     */
    public void openDeviceMsg(String param) {
        int deviceType = 0;
        DeviceInfo localDeviceInfo = TencentIMEngine.getDeviceInfoByDin(din);
        if (localDeviceInfo != null) {
            ProductInfo mPI = TencentIMEngine.getProductInfo(localDeviceInfo.productId);
            if (mPI != null && (mPI.deviceType == 9)) {
                deviceType = 5;
            }
        }
        deviceInterface.getIpcRemote().openChatMsgActivity(String.valueOf(din), displayName, true, deviceType);

    }

    /**
     * Uses the same broadcast permission as the main receiver, so only holders of it can deliver
     * album URLs.
     */
    private void registerAlbumReceiver() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(SEND_ALBUM_URL_ACTION);
        this.activity2.registerReceiver(albumReceiver, intentfilter,
                "com.tencent.tim.smartdevice.permission.broadcast", null);
    }

    /**
     * Calls the page's stored callback with {"qzoneUrl":albumUrl}; a null albumUrl leaves the key
     * out.
     */
    public void sendQZoneAlbumToDevice(String albumUrl) {
        if (!TextUtils.isEmpty(callbackName)) {
            JSONObject json = new JSONObject();
            try {
                json.put("qzoneUrl", albumUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = "javascript:" + callbackName + "(" + json.toString() + ");void(0)";
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "calljs, url:" + url);
            }
            loadJavascriptUrl(url);
        }
    }

    /**
     * Does nothing without an activity or unless this user is admin (isAdmin 1).
     */
    public void shareDevice(String param) {
        if (this.activity == null) {
            return;
        }
        if (deviceInfo.isAdmin != 1) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "shareDevice error not admin");
            }
            return;
        }
        if (this.shareLimitCount == 0) {
            // With the limit still unknown, ShareDeviceDelayTask is posted one second later, while
            // the screen starts now with the default limit.
            this.activity.postDelayed(new ShareDeviceDelayTask(this), 1000);
        }
        Intent intent = new Intent();
        // An authorized device opens DevShareAuthorizeActivity; otherwise SmartHardwareActivity
        // opens from the outer activity.
        boolean isGuidInstalled = DevShareAuthorizeActivity.isAuthorized(this.activity, "" + this.deviceInfo.din);
        if (isGuidInstalled) {
            intent.setClass(this.activity, DevShareAuthorizeActivity.class);
        } else {
            intent.setClass(this.activity.getOutActivity(), SmartHardwareActivity.class);
        }
        Bundle extras = new Bundle();
        extras.putString("appid", "YOUR_APP_ID");
        extras.putString("device_id", "" + deviceInfo.din);
        extras.putString("device_name", TencentIMEngine.getDisplayName(deviceInfo));
        // A limit of 0 is sent as 20; any known limit is sent as is.
        extras.putInt("share_limit_count", this.shareLimitCount == 0 ? 20 : this.shareLimitCount);
        intent.putExtras(extras);
        this.activity.startActivity(intent);
    }

    /**
     * Sends an IOT_Session.getDevInfo request for this din with white_list_dev_flag 1. The reply
     * goes to DeviceShareLimitCallback with the page's callback name; any failure is only logged,
     * and only at color log level.
     */
    public void getDeviceShareLimit(String param) {
        try {
            org.json.JSONObject json = new org.json.JSONObject(param);
            String callbackName = json.optString("callback");
            DeviceShareLimitCallback shareLimitCallback = new DeviceShareLimitCallback(this, callbackName);

            UniAgentHelper helper = new UniAgentHelper();
            helper.setup("IOT_Session.getDevInfo", shareLimitCallback, deviceInterface);
            org.json.JSONObject jsonObj = new org.json.JSONObject();
            jsonObj.put("din", "" + deviceInfo.din);
            jsonObj.put("white_list_dev_flag", 1);
            helper.sendRequest(this.activity, jsonObj.toString());
        } catch (Exception e) {
            if (QLog.isColorLevel()) {
                QLog.e(TAG, 2, "getDeviceShareLimit error", e);
            }

        }
    }

    /**
     * Acts only for QFind products, and only when both sn and callback are non-empty.
     */
    public void getQFindStepsInfo(String data) {
        if (!isWebViewDebugEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            String sn = json.optString("sn");
            String callback = json.optString("callback");
            if (!TextUtils.isEmpty(callback) && !TextUtils.isEmpty(sn)) {
                DevReporter reporter = DevReporter.getInstance();
                String info = reporter.getStepsInfo(sn);
                // The steps info is inserted unquoted, so it must already be valid JS for the call
                // to run.
                loadJavascriptUrl("javascript:" + callback + "(" + info + ");void(0)");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"callback":name}. A missing key or bad JSON is caught and logged; otherwise the
     * page receives the server time in milliseconds as a number.
     */
    public void getServerTime(String param) {
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject json = new JSONObject(param);
                String callback = json.getString("callback");
                if (!TextUtils.isEmpty(callback)) {
                    loadJavascriptUrl("javascript:" + callback + "("
                            + String.valueOf(NetConnInfoCenter.getServerTimeMillis()) + ");void(0)");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
