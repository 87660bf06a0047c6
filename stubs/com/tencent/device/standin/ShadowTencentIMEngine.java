/*
 * Stand-in for the native device SDK behind JNICallCenter.TencentIMEngine and the device cloud it
 * talks to (a device and a server, which cannot be had here). A Robolectric shadow, registered with
 * shadows= in robolectric.properties, so that the start and the tests run on it.
 * It keeps state: the devices and products given as settings (-Ddevices, -Dproducts, read by reset())
 * and what the plug-in's own calls change. It answers each request from that state, through the
 * engine's own static callbacks where the real engine answers that way.
 * Also the cloud's side of BLE devices (session keys, their data points), of the lost-item finder
 * (-Dqfind, -Dlost) and of firmware upgrades (-Dota, -Dotafail, -Dotatimeout: an offered version
 * per product, and each Wi-Fi device's upgrade steps as it answers the engine's OTA messages).
 * The BLE devices near the phone are BleDevicesInRange (-Dble), reset with the rest.
 */
package com.tencent.device.standin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.tencent.device.JNICallCenter.OtaMsgPkg;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.IDeviceNetSender;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(TencentIMEngine.class)
public class ShadowTencentIMEngine {
    /** Result code the callbacks carry when the device or product is not known. */
    public static final int ERROR_UNKNOWN = 1;
    /** Result code of a BLE data point the cloud could not take because the phone is offline. */
    public static final int ERROR_OFFLINE = 2;

    /** Every request the engine got, in order, as "name arg arg ...". */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public static final Map<Long, DeviceInfo> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    public static final Map<Integer, ProductInfo> products = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Per device, its binders' uins mapped to their admin flag (1 for the administrator). */
    public static final Map<Long, Map<Long, Integer>> binders = Collections.synchronizedMap(new LinkedHashMap<>());
    public static long selfUin;
    public static IDeviceNetSender netSender;

    /** An update the cloud offers for a product (-Dota=productId:version:upgradeType:size:notes;...). */
    public static class Ota {
        public int productId;
        public int version;
        public int upgradeType;
        public long size;
        public String notes;
    }

    /** A Wi-Fi device's upgrade as it runs: its OTA step (OtaMsgPkg.OTA_STEP_*) and when it began. */
    public static class OtaRun {
        public int step = OtaMsgPkg.OTA_STEP_NULL;
        public int stepTime;
        public long progress;
    }

    public static final Map<Integer, Ota> otaOffers = Collections.synchronizedMap(new LinkedHashMap<>());
    public static final Map<Long, OtaRun> otaRuns = Collections.synchronizedMap(new HashMap<>());
    /** download, upgrade or noreport: the step at which the devices' upgrades go wrong (-Dotafail). */
    public static String otaFail;
    /** The seconds a device says it needs to write its firmware (-Dotatimeout), 0 for none given. */
    public static int otaReplaceTimeout;
    /** The report interval (seconds) and count the cloud hands back to a lost-item report (-Dqfind). */
    public static int qfindInterval;
    public static int qfindCount;
    /** Devices their owners marked lost (-Dlost=din,...). */
    public static final Set<Long> lost = Collections.synchronizedSet(new HashSet<>());
    /** Marks the device's delayed answers (download progress, upgrade result), so reset() drops them. */
    private static final Object DEVICE_WORK = new Object();

    static {
        reset();
    }

    /**
     * Forgets all state and loads the settings again:
     * devices as din:productId:serialNum:name[:productVer],... and products as
     * productId:deviceType:bindType:name,...
     */
    public static synchronized void reset() {
        requests.clear();
        devices.clear();
        products.clear();
        binders.clear();
        selfUin = 0;
        netSender = null;
        load(System.getProperty("devices", ""), System.getProperty("products", ""));
        CloudServer.reset();
        otaOffers.clear();
        otaRuns.clear();
        new Handler(Looper.getMainLooper()).removeCallbacksAndMessages(DEVICE_WORK);
        for (String spec : System.getProperty("ota", "").split(";")) {
            String[] f = spec.split(":", 5);
            if (f.length == 5) {
                Ota o = new Ota();
                o.productId = Integer.parseInt(f[0]);
                o.version = Integer.parseInt(f[1]);
                o.upgradeType = Integer.parseInt(f[2]);
                o.size = Long.parseLong(f[3]);
                o.notes = f[4];
                otaOffers.put(o.productId, o);
            }
        }
        otaFail = System.getProperty("otafail", "");
        otaReplaceTimeout = Integer.parseInt(System.getProperty("otatimeout", "0"));
        String[] q = System.getProperty("qfind", "0:0").split(":");
        qfindInterval = Integer.parseInt(q[0]);
        qfindCount = q.length > 1 ? Integer.parseInt(q[1]) : 0;
        lost.clear();
        for (String din : System.getProperty("lost", "").split(",")) {
            if (!din.isEmpty()) {
                lost.add(Long.parseLong(din));
            }
        }
        ShadowJNIEngine.reset();
        BleDevicesInRange.reset();
        resetLightApps();
        resetDeviceSettings();
        resetDeviceCalls();
        resetBindFlow();
        resetCameraVideo();
        resetIntercom();
        resetLiveVideo();
        resetFilesAndPrinting();
    }

    public static synchronized void load(String deviceList, String productList) {
        for (String spec : productList.split(",")) {
            String[] f = spec.split(":", 4);
            if (f.length == 4) {
                ProductInfo p = new ProductInfo();
                p.productId = Integer.parseInt(f[0]);
                p.deviceType = Integer.parseInt(f[1]);
                p.bindType = Integer.parseInt(f[2]);
                p.deviceName = f[3];
                products.put(p.productId, p);
            }
        }
        for (String spec : deviceList.split(",")) {
            String[] f = spec.split(":", 5);
            if (f.length >= 4) {
                DeviceInfo d = new DeviceInfo();
                d.din = Long.parseLong(f[0]);
                d.productId = Integer.parseInt(f[1]);
                d.serialNum = f[2];
                d.name = f[3];
                d.productVer = f.length == 5 ? Integer.parseInt(f[4]) : 0;
                d.isAdmin = 1;
                ProductInfo p = products.get(d.productId);
                d.productType = p == null ? 0 : p.deviceType;
                devices.put(d.din, d);
            }
        }
    }

    private static DeviceInfo copy(DeviceInfo d) {
        if (d == null || loggedOut) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        d.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DeviceInfo copy = DeviceInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static DeviceInfo findBySerial(String serialNum, int productId) {
        synchronized (devices) {
            for (DeviceInfo d : devices.values()) {
                if (d.serialNum != null && d.serialNum.equals(serialNum) && d.productId == productId) {
                    return d;
                }
            }
        }
        return null;
    }

    private static Map<Long, Integer> bindersOf(long din) {
        Map<Long, Integer> list = binders.get(din);
        if (list == null) {
            list = new LinkedHashMap<>();
            list.put(selfUin, 1);
            addBinders(din, list);
            binders.put(din, list);
        }
        return list;
    }

    @Implementation
    protected static boolean initApp(String docPath) {
        requests.add("initApp " + docPath);
        ShadowTencentIMEngine.docPath = docPath;
        return true;
    }

    @Implementation
    protected static void loadLocalData(int mode, long tinyid, byte[] key) {
        requests.add("loadLocalData " + mode + " " + tinyid);
    }

    @Implementation
    protected static void setNetSender(IDeviceNetSender sender) {
        requests.add("setNetSender");
        netSender = sender;
    }

    @Implementation
    protected static void onRecvData(int cmd, String serviceCmd, byte[] data) {
        requests.add("onRecvData " + cmd + " " + serviceCmd + " " + new String(data));
    }

    @Implementation
    protected static void onTimeOut(int cookie) {
        requests.add("onTimeOut " + cookie);
    }

    @Implementation
    protected static void login(int userType, long uin, byte[] userToken, String hexDeviceId, String qua) {
        requests.add("login " + uin);
        selfUin = uin;
        loggedOut = false;
        TencentIMEngine.onCallbackLogin(0);
    }

    @Implementation
    protected static long getSelfUin() {
        return selfUin;
    }

    @Implementation
    protected static DeviceInfo getDeviceInfoByDin(long din) {
        return copy(devices.get(din));
    }

    @Implementation
    protected static DeviceInfo getDeviceInfoBySerialNum(String serialNum, int productId) {
        return copy(findBySerial(serialNum, productId));
    }

    @Implementation
    protected static DeviceInfo[] getServerDeviceList() {
        if (loggedOut) {
            return new DeviceInfo[0];
        }
        synchronized (devices) {
            DeviceInfo[] list = new DeviceInfo[devices.size()];
            int i = 0;
            for (DeviceInfo d : devices.values()) {
                list[i++] = copy(d);
            }
            return list;
        }
    }

    @Implementation
    protected static ProductInfo getProductInfo(int productId) {
        return products.get(productId);
    }

    @Implementation
    protected static boolean fetchProductInfo(int productId) {
        requests.add("fetchProductInfo " + productId);
        TencentIMEngine.OnDeviceOperationRst(0, 5, products.containsKey(productId) ? 0 : ERROR_UNKNOWN, 0);
        return true;
    }

    @Implementation
    protected static boolean updateServerDeviceList() {
        requests.add("updateServerDeviceList");
        TencentIMEngine.OnDeviceOperationRst(0, 10, 0, 0);
        TencentIMEngine.onDeviceListChange();
        return true;
    }

    @Implementation
    protected static void updateDeviceStatus() {
        requests.add("updateDeviceStatus");
        TencentIMEngine.OnDeviceOperationRst(0, 11, 0, 0);
    }

    /** Binds the device to the logged-in account: it joins the list, with that account as its administrator. */
    @Implementation
    protected static void startDeviceBind(int productId, String serialNum, String ownerUin, int flag) {
        requests.add("startDeviceBind " + productId + " " + serialNum + " " + flag);
        if (flag == 3) {
            acceptShare(productId, serialNum);
            return;
        }
        ProductInfo product = products.get(productId);
        if (product == null || boundByOther(productId, serialNum)) {
            TencentIMEngine.OnDeviceOperationRst(0, 2, ERROR_UNKNOWN, 0);
            bindFlow("SD_DEVICE_BIND_FLOW_BIND", product == null ? ERROR_UNKNOWN : ERROR_NO_AUTHORITY, productId, serialNum, 0);
            return;
        }
        DeviceInfo d = findBySerial(serialNum, productId);
        if (d == null) {
            d = new DeviceInfo();
            synchronized (devices) {
                for (long din : devices.keySet()) {
                    d.din = Math.max(d.din, din);
                }
            }
            d.din++;
            d.productId = productId;
            d.serialNum = serialNum;
            d.name = product.deviceName;
            d.productType = product.deviceType;
            d.isAdmin = 1;
            devices.put(d.din, d);
        }
        bindersOf(d.din);
        TencentIMEngine.OnDeviceOperationRst(d.din, 2, 0, selfUin);
        TencentIMEngine.onDeviceListChange();
        bindFlow("SD_DEVICE_BIND_FLOW_BIND", 0, productId, serialNum, d.din);
    }

    @Implementation
    protected static boolean bindCloudDevice(String serialNum, int productId, String ownerUin, String remark) {
        startDeviceBind(productId, serialNum, ownerUin, 0);
        DeviceInfo d = findBySerial(serialNum, productId);
        if (d != null && remark != null) {
            d.remark = remark;
        }
        return d != null;
    }

    @Implementation
    protected static boolean unBind(String serialNum, int productId) {
        requests.add("unBind " + serialNum + " " + productId);
        DeviceInfo d = findBySerial(serialNum, productId);
        if (d == null) {
            TencentIMEngine.OnDeviceOperationRst(0, 7, ERROR_UNKNOWN, 0);
            return false;
        }
        devices.remove(d.din);
        binders.remove(d.din);
        TencentIMEngine.OnDeviceOperationRst(d.din, 7, 0, selfUin);
        if (d.isAdmin == 1) {
            // The administrator's unbind releases the device for all its binders.
            TencentIMEngine.OnAdminUnBind(d.din, 0, null);
        }
        TencentIMEngine.onDeviceListChange();
        return true;
    }

    @Implementation
    protected static boolean setRemark(String serialNum, int productId, String remark) {
        requests.add("setRemark " + serialNum + " " + productId + " " + remark);
        DeviceInfo d = findBySerial(serialNum, productId);
        if (d == null) {
            TencentIMEngine.OnDeviceOperationRst(0, 4, ERROR_UNKNOWN, 0);
            return false;
        }
        d.remark = remark;
        TencentIMEngine.OnDeviceOperationRst(d.din, 4, 0, selfUin);
        TencentIMEngine.onDeviceListChange();
        return true;
    }

    @Implementation
    protected static boolean queryIsDeviceHasBeenBinded(int productId, String serialNum) {
        requests.add("queryIsDeviceHasBeenBinded " + productId + " " + serialNum);
        DeviceInfo d = findBySerial(serialNum, productId);
        long admin = 0;
        if (d != null) {
            for (Map.Entry<Long, Integer> binder : bindersOf(d.din).entrySet()) {
                if (binder.getValue() == 1) {
                    admin = binder.getKey();
                }
            }
        }
        TencentIMEngine.OnQueryIsDeviceHasBeenBinded(serialNum, products.containsKey(productId) ? 0 : ERROR_UNKNOWN,
                d == null ? 0 : 1, admin, d == null ? 0 : d.din, 0, d == null ? null : d.name);
        return true;
    }

    /** Pages through the device's binders; the next index is -1 on the last page. */
    @Implementation
    protected static boolean fetchBinderList(long din, long seq, int index, int count) {
        requests.add("fetchBinderList " + din + " " + seq + " " + index + " " + count);
        if (!devices.containsKey(din)) {
            TencentIMEngine.onFetchBinderList(din, ERROR_UNKNOWN, seq, -1, new long[0], new int[0]);
            return true;
        }
        List<Map.Entry<Long, Integer>> all = new ArrayList<>(bindersOf(din).entrySet());
        int end = Math.min(all.size(), index + count);
        int size = Math.max(0, end - index);
        long[] uins = new long[size];
        int[] admins = new int[size];
        for (int i = 0; i < size; i++) {
            uins[i] = all.get(index + i).getKey();
            admins[i] = all.get(index + i).getValue();
        }
        TencentIMEngine.onFetchBinderList(din, 0, binderListSeq(all), end < all.size() ? end : -1, uins, admins);
        return true;
    }

    @Implementation
    protected static int sendCCDataPointMsg(DataPoint dp, int cookie, long din, boolean rsp, int life, int dst) {
        requests.add("sendCCDataPointMsg " + dp.mProperityId + " " + din + " " + dp.mValue);
        TencentIMEngine.OnSendCCDataPointMsgResult(cookie, selfUin, din, devices.containsKey(din));
        answerCallSignal(dp, din);
        answerPing(dp, din);
        cameraDataPoint(dp, cookie, din);
        intercomDataPoint(dp, din);
        return cookie;
    }

    /**
     * The sound that carries a message to a device (arguments as VoicePlaybackThread passes them):
     * each byte of the data and the key becomes a 10 ms burst of a square wave whose period follows
     * the byte's value.
     */
    @Implementation
    protected static short[] convertMsg2Voice(byte[] msgData, byte[] msgKey, int msgType, short voiceId, int sampleRate) {
        requests.add("convertMsg2Voice");
        byte[] message = new byte[msgData.length + msgKey.length];
        System.arraycopy(msgData, 0, message, 0, msgData.length);
        System.arraycopy(msgKey, 0, message, msgData.length, msgKey.length);
        int burst = Math.max(1, sampleRate / 100);
        short[] voice = new short[message.length * burst];
        for (int i = 0; i < message.length; i++) {
            int period = 2 + (message[i] & 0xff) % 32;
            for (int j = 0; j < burst; j++) {
                voice[i * burst + j] = (short) ((j / (period / 2)) % 2 == 0 ? 8000 : -8000);
            }
        }
        return voice;
    }

    /**
     * The cloud checks a BLE device's handshake: the product must be known, the session key is
     * MD5 of the two values the device sent, the check value the device verifies is MD5 of the
     * key, and State is 0 for a device bound here, 1 for one that still has to be bound.
     */
    @Implementation
    protected static boolean fetchBlueToothDeviceSessionKey(int type, String serialNum, byte[] pwdMD5, byte[] macMD5) {
        requests.add("fetchBlueToothDeviceSessionKey " + type + " " + serialNum);
        if (!products.containsKey(type)) {
            TencentIMEngine.OnFetchBlueToothDeviceSessionKey(ERROR_UNKNOWN, 0, serialNum, null, null);
            return true;
        }
        byte[] key = BleDevicesInRange.md5(pwdMD5, macMD5);
        int state = findBySerial(serialNum, type) != null ? 0 : 1;
        TencentIMEngine.OnFetchBlueToothDeviceSessionKey(0, state, serialNum, BleDevicesInRange.md5(key), key);
        return true;
    }

    @Implementation
    protected static boolean addDevice2List(String hardwareId, String mac, int productId, int flag, byte[] currentUin, byte[] mMid, String ownerUin) {
        requests.add("addDevice2List " + mac + " " + productId);
        return products.containsKey(productId);
    }

    private static boolean online() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A BLE device's data point goes up through the phone; it fails while the phone is offline. */
    @Implementation
    protected static void sendCSDataPointMsgForBlueTooth(DataPoint msg, int uRequestId, long uToDin) {
        requests.add("sendCSDataPointMsgForBlueTooth " + msg.mApiName + " " + msg.mProperityId + " " + uToDin + " " + msg.mValue
                + (msg.mRetCode != 0 ? " error " + msg.mRetCode + " " + msg.mErrMsg : ""));
        int code = !devices.containsKey(uToDin) ? ERROR_UNKNOWN : online() ? 0 : ERROR_OFFLINE;
        TencentIMEngine.OnRetCSDataPointForBlueTooth(code, uRequestId, uToDin, null, msg);
    }

    /** The cloud takes a lost-item report for known devices and hands back the interval and count of -Dqfind. */
    @Implementation
    protected static boolean qfindReportMyDev(String lbs, long[] dins, String steps, int nType, String nodes) {
        StringBuilder list = new StringBuilder();
        boolean known = true;
        for (long din : dins) {
            list.append(list.length() == 0 ? "" : ",").append(din);
            known &= devices.containsKey(din);
        }
        requests.add("qfindReportMyDev " + nType + " " + list + " " + lbs + " " + steps + " " + nodes);
        TencentIMEngine.onQFindReportMyDev(known ? 0 : ERROR_UNKNOWN, qfindInterval, qfindCount);
        return true;
    }

    /** Answers which of the asked devices their owners marked lost (-Dlost). */
    @Implementation
    protected static boolean qfindQueryLostStatus(long[] deviceIdList) {
        List<Long> found = new ArrayList<>();
        StringBuilder list = new StringBuilder();
        for (long din : deviceIdList) {
            list.append(list.length() == 0 ? "" : ",").append(din);
            if (lost.contains(din)) {
                found.add(din);
            }
        }
        requests.add("qfindQueryLostStatus " + list);
        long[] dins = new long[found.size()];
        for (int i = 0; i < dins.length; i++) {
            dins[i] = found.get(i);
        }
        TencentIMEngine.onQFindLostDeviceList(0, dins);
        return true;
    }

    @Implementation
    protected static boolean qfindClearTrack(long deviceId) {
        requests.add("qfindClearTrack " + deviceId);
        return devices.containsKey(deviceId);
    }

    /** The update the cloud offers the device: the product's -Dota entry when its version differs from the device's. */
    @Implementation
    protected static boolean queryOTAUpdate(String serialNum, int productId, int versionId) {
        requests.add("queryOTAUpdate " + serialNum + " " + productId + " " + versionId);
        DeviceInfo d = findBySerial(serialNum, productId);
        if (d == null) {
            TencentIMEngine.onQueryOtaUpdate(ERROR_UNKNOWN, productId, serialNum, 0, null, null, 0, 0);
            return true;
        }
        Ota o = otaOffers.get(productId);
        if (o != null && o.version != d.productVer) {
            TencentIMEngine.onQueryOtaUpdate(0, productId, serialNum, o.upgradeType, null, o.notes, o.version, o.size);
        } else {
            TencentIMEngine.onQueryOtaUpdate(0, productId, serialNum, 0, null, null, d.productVer, 0);
        }
        return true;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static OtaMsgPkg otaMsg(long din, int cmd, OtaRun run, int resultCode) {
        DeviceInfo d = devices.get(din);
        Ota o = d == null ? null : otaOffers.get(d.productId);
        return new OtaMsgPkg(din, cmd, null, null, o == null ? 0 : o.size, null, o == null ? null : o.notes,
                o == null ? (d == null ? 0 : d.productVer) : o.version, run.step, run.stepTime, 0, run.progress,
                o == null ? 0 : o.size, resultCode, null, otaReplaceTimeout);
    }

    private static void later(long delayMillis, Runnable work) {
        new Handler(Looper.getMainLooper()).postDelayed(work, DEVICE_WORK, delayMillis);
    }

    private static void step(OtaRun run, int step) {
        run.step = step;
        run.stepTime = now();
    }

    /**
     * A Wi-Fi device's side of an upgrade. It answers a state query with its step; on a notify it
     * downloads the offered firmware (half, then all of it, a second apart) and reports the
     * download; on a start it writes the firmware and reports the result two seconds later, with
     * the new version as its own. -Dotafail makes the download or the upgrade fail, or keeps the
     * result back (noreport).
     */
    @Implementation
    protected static boolean sendOtaMsg(final long otaFrom, int cmd) {
        requests.add("sendOtaMsg " + otaFrom + " " + cmd);
        final DeviceInfo d = devices.get(otaFrom);
        if (d == null) {
            TencentIMEngine.onSendOtaMsgResult(otaFrom, cmd, ERROR_UNKNOWN);
            return true;
        }
        TencentIMEngine.onSendOtaMsgResult(otaFrom, cmd, 0);
        final OtaRun run;
        synchronized (otaRuns) {
            OtaRun r = otaRuns.get(otaFrom);
            if (r == null) {
                r = new OtaRun();
                otaRuns.put(otaFrom, r);
            }
            run = r;
        }
        final Ota o = otaOffers.get(d.productId);
        if (cmd == OtaMsgPkg.CMD_OTA_QUERY_OTA_STATE) {
            TencentIMEngine.onReceiveOtaMsg(otaMsg(otaFrom, cmd, run, OtaMsgPkg.OTA_RESULT_OK));
        } else if (cmd == OtaMsgPkg.CMD_OTA_NOTIFY) {
            if (o == null || o.version == d.productVer) {
                TencentIMEngine.onReceiveOtaMsg(otaMsg(otaFrom, cmd, run, OtaMsgPkg.OTA_RESULT_ERROR));
                return true;
            }
            step(run, OtaMsgPkg.OTA_STEP_DOWNLOADING);
            run.progress = 0;
            TencentIMEngine.onReceiveOtaMsg(otaMsg(otaFrom, cmd, run, OtaMsgPkg.OTA_RESULT_OK));
            later(1000, () -> {
                run.progress = o.size / 2;
                TencentIMEngine.onReceiveOtaMsg(otaMsg(otaFrom, OtaMsgPkg.CMD_OTA_DOWNLOAD_PROGRESS, run, OtaMsgPkg.OTA_RESULT_OK));
            });
            later(2000, () -> {
                if ("download".equals(otaFail)) {
                    step(run, OtaMsgPkg.OTA_STEP_DOWNLOAD_ERROR);
                    TencentIMEngine.onReceiveOtaMsg(otaMsg(otaFrom, OtaMsgPkg.CMD_OTA_DOWNLOAD_COMPLETE, run, OtaMsgPkg.OTA_RESULT_ERROR));
                    return;
                }
                run.progress = o.size;
                TencentIMEngine.onReceiveOtaMsg(otaMsg(otaFrom, OtaMsgPkg.CMD_OTA_DOWNLOAD_PROGRESS, run, OtaMsgPkg.OTA_RESULT_OK));
                step(run, OtaMsgPkg.OTA_STEP_DOWNLOADED);
                TencentIMEngine.onReceiveOtaMsg(otaMsg(otaFrom, OtaMsgPkg.CMD_OTA_DOWNLOAD_COMPLETE, run, OtaMsgPkg.OTA_RESULT_OK));
            });
        } else if (cmd == OtaMsgPkg.CMD_OTA_STOP_DOWNLOAD) {
            new Handler(Looper.getMainLooper()).removeCallbacksAndMessages(DEVICE_WORK);
            step(run, OtaMsgPkg.OTA_STEP_NULL);
            run.progress = 0;
        } else if (cmd == OtaMsgPkg.CMD_OTA_START_OTA) {
            if (run.step != OtaMsgPkg.OTA_STEP_DOWNLOADED) {
                TencentIMEngine.onReceiveOtaMsg(otaMsg(otaFrom, cmd, run, OtaMsgPkg.OTA_RESULT_ERROR));
                return true;
            }
            step(run, OtaMsgPkg.OTA_STEP_DOING);
            TencentIMEngine.onReceiveOtaMsg(otaMsg(otaFrom, cmd, run, OtaMsgPkg.OTA_RESULT_OK));
            if ("noreport".equals(otaFail)) {
                return true;
            }
            later(2000, () -> {
                boolean ok = !"upgrade".equals(otaFail);
                if (ok) {
                    d.productVer = o.version;
                }
                step(run, ok ? OtaMsgPkg.OTA_STEP_RESULT_OK : OtaMsgPkg.OTA_STEP_RESULT_ERROR);
                TencentIMEngine.onReceiveOtaMsg(otaMsg(otaFrom, OtaMsgPkg.CMD_OTA_REPORT_RESULT, run,
                        ok ? OtaMsgPkg.OTA_RESULT_OK : OtaMsgPkg.OTA_RESULT_ERROR));
            });
        } else if (cmd == OtaMsgPkg.CMD_OTA_RESET_STEP) {
            step(run, OtaMsgPkg.OTA_STEP_NULL);
            run.progress = 0;
        }
        return true;
    }

    // ---- device web apps (light app pages) ----

    /** The least time (ms) the cloud lets pass between a phone's data points (-Ddpinterval), 0 for no limit. */
    public static long dpInterval;
    /** When the phone last sent a data point (elapsed ms), or -1. */
    public static long lastDataPoint = -1;

    static void resetLightApps() {
        dpInterval = Long.parseLong(System.getProperty("dpinterval", "0"));
        lastDataPoint = -1;
    }

    /** Frequency control: true while the last data point is less than dpInterval ago. */
    @Implementation
    protected static boolean FreqCheckForSendDPMsg() {
        long now = android.os.SystemClock.elapsedRealtime();
        return lastDataPoint >= 0 && now - lastDataPoint < dpInterval;
    }

    /** The device takes the points when it is known; the result comes back as the single send's. */
    @Implementation
    protected static int sendCCDataPointArrayMsg(DataPoint[] dps, int cookie, long din, boolean rsp, int life, int dst) {
        StringBuilder s = new StringBuilder("sendCCDataPointArrayMsg " + din + " tunnel " + dst);
        for (DataPoint dp : dps) {
            if (dp != null) {
                s.append(' ').append(dp.mProperityId).append('=').append(dp.mValue);
            }
        }
        requests.add(s.toString());
        if (dst != 2) {
            lastDataPoint = android.os.SystemClock.elapsedRealtime();
        }
        TencentIMEngine.OnSendCCDataPointMsgResult(cookie, selfUin, din, devices.containsKey(din));
        if (rsp && devices.containsKey(din)) {
            // Asked for a response: the device acknowledges each point it took.
            List<DataPoint> taken = new ArrayList<>();
            for (DataPoint dp : dps) {
                if (dp != null) {
                    taken.add(dp);
                }
            }
            TencentIMEngine.OnACKDPMsg(din, cookie, taken.toArray(new DataPoint[0]));
        }
        return 0;
    }

    private static long miniFileCookie;

    /**
     * A file for the device goes up to the cloud's mini-file store, which keeps it: its transfer completes
     * after the call, with the file's key (the MD5 of its bytes); a file that is not there cannot start (0).
     */
    @Implementation
    protected static long uploadMiniFile(String filePath, int type) {
        requests.add("uploadMiniFile " + filePath + " " + type);
        final byte[] bytes = read(filePath);
        if (bytes == null) {
            return 0;
        }
        final long cookie = ++miniFileCookie;
        final String key = oicq.wlogin_sdk.tools.MD5.getMD5String(bytes);
        miniFiles.put(key, bytes);
        later(0, () -> TencentIMEngine.OnMiniFileTransferComplete(cookie, 0, key, null));
        return cookie;
    }

    // ---- device settings, unbinding, sharing, transfer, group chat ----

    /** Each device's VAS flag bits (bit 0: its group chat is on); made by reset(), which the class's loading runs first. */
    public static Map<Long, Long> vasFlags;
    private static long transferSeq;

    /**
     * -Dshared=din:productId:serialNum:name:ownerUin,... are devices their owners shared with this
     * account, still to accept (isAdmin 2); -Dbinders=din:uin/uin,... are the other accounts bound
     * to a device (not its administrator); -Dmsgtypes=productId:supportMainMsgType,... the message
     * types a product supports (a group chat needs one of the lower four bits).
     */
    public static synchronized void resetDeviceSettings() {
        vasFlags = Collections.synchronizedMap(new HashMap<>());
        transferSeq = 0;
        for (String spec : System.getProperty("shared", "").split(",")) {
            String[] f = spec.split(":", 5);
            if (f.length == 5) {
                load(f[0] + ":" + f[1] + ":" + f[2] + ":" + f[3], "");
                DeviceInfo d = devices.get(Long.parseLong(f[0]));
                d.isAdmin = 2;
                Map<Long, Integer> list = new LinkedHashMap<>();
                list.put(Long.parseLong(f[4]), 1);
                binders.put(d.din, list);
            }
        }
        for (String spec : System.getProperty("msgtypes", "").split(",")) {
            String[] f = spec.split(":", 2);
            if (f.length == 2 && products.containsKey(Integer.parseInt(f[0]))) {
                products.get(Integer.parseInt(f[0])).supportMainMsgType = Integer.parseInt(f[1]);
            }
        }
    }

    /** The binder list's version as the cloud tells it: it changes with the list's members and roles, and is never 0. */
    private static long binderListSeq(List<Map.Entry<Long, Integer>> list) {
        return (list.hashCode() & 0xffffffffL) | 1L << 32;
    }

    /** A known device's binders (uin to admin flag), null for an unknown device: what the cloud's other services see. */
    public static Map<Long, Integer> bindersOfDevice(long din) {
        return devices.containsKey(din) ? bindersOf(din) : null;
    }

    /** The device's binders besides its administrator, from -Dbinders=din:uin/uin,... */
    private static void addBinders(long din, Map<Long, Integer> list) {
        for (String spec : System.getProperty("binders", "").split(",")) {
            String[] f = spec.split(":", 2);
            if (f.length == 2 && Long.parseLong(f[0]) == din) {
                for (String uin : f[1].split("/")) {
                    list.put(Long.parseLong(uin), 0);
                }
            }
        }
    }

    private static void bindFlow(int result, DeviceInfo d, String serialNum) {
        try {
            java.lang.reflect.Method m = TencentIMEngine.class.getDeclaredMethod("onDeviceBindFlow", String.class, int.class,
                    int.class, int.class, long.class, long.class, boolean.class, String.class, String.class);
            m.setAccessible(true);
            m.invoke(null, "SD_DEVICE_BIND_FLOW_BIND", result, result, d == null ? 0 : d.productType, d == null ? 0L : d.din,
                    selfUin, false, d == null ? null : d.name, serialNum);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Accepting a device shared with this account (startDeviceBind flag 3): it becomes one of its binders. */
    private static void acceptShare(int productId, String serialNum) {
        DeviceInfo d = findBySerial(serialNum, productId);
        if (d == null || d.isAdmin != 2) {
            bindFlow(ERROR_UNKNOWN, d, serialNum);
            return;
        }
        d.isAdmin = 0;
        bindersOf(d.din).put(selfUin, 0);
        bindFlow(0, d, serialNum);
        TencentIMEngine.onDeviceListChange();
    }

    @Implementation
    protected static boolean isVasFlagEnable(long din, int flag) {
        Long bits = vasFlags.get(din);
        return bits != null && (bits >> flag & 1) != 0;
    }

    /** Sets count bits from the start bit to value and answers with the value set. */
    @Implementation
    protected static void setDeviceVasFlag(long din, int start, int count, int value) {
        requests.add("setDeviceVasFlag " + din + " " + start + " " + count + " " + value);
        if (!devices.containsKey(din)) {
            return;
        }
        long mask = ((1L << count) - 1) << start;
        long bits = vasFlags.containsKey(din) ? vasFlags.get(din) : 0L;
        vasFlags.put(din, (bits & ~mask) | (((long) value << start) & mask));
        TencentIMEngine.OnReceiveVasFlagResult(din, value);
    }

    /**
     * The administrator hands the device to another of its binders, who becomes its administrator;
     * answered with the request's sequence number.
     */
    @Implementation
    protected static boolean transferRequest(long toDin, long toUin) {
        requests.add("transferRequest " + toDin + " " + toUin);
        long seq = ++transferSeq;
        DeviceInfo d = devices.get(toDin);
        Map<Long, Integer> list = d == null ? null : bindersOf(toDin);
        if (d == null || d.isAdmin != 1 || !list.containsKey(toUin) || toUin == selfUin) {
            TencentIMEngine.OnTransferRequestResult(seq, ERROR_UNKNOWN, null);
            return true;
        }
        list.put(selfUin, 0);
        list.put(toUin, 1);
        d.isAdmin = 0;
        TencentIMEngine.OnTransferRequestResult(seq, 0, "");
        TencentIMEngine.onDeviceListChange();
        return true;
    }

    // ---- device calls ----

    /** What a device does when the phone invites it or answers its call (-Dcallreply=3|2|4), or nothing. */
    public static int callReply;

    public static void resetDeviceCalls() {
        callReply = Integer.parseInt(System.getProperty("callreply", "0"));
    }

    /**
     * A device's side of a call (data point 700154): to the phone's invite (cmd 1) or answer (cmd 3)
     * it replies half a second later with -Dcallreply: 3 it is connected, 2 it rejects, 4 it hangs up,
     * on the same room and session, through the engine's OnReceiveDPMsg.
     */
    private static void answerCallSignal(DataPoint dp, final long din) {
        if (dp.mProperityId != 700154 || callReply == 0 || !devices.containsKey(din)) {
            return;
        }
        try {
            org.json.JSONObject signal = new org.json.JSONObject(dp.mValue);
            int cmd = signal.optInt("cmd");
            if (cmd != 1 && cmd != 3) {
                return;
            }
            signal.put("cmd", callReply);
            final String value = signal.toString();
            later(500, () -> deviceCallSignal(din, value));
        } catch (org.json.JSONException e) {
            // not a call signal
        }
    }

    /** The device sends the phone a call signal ({roomId, cTime, sessionId, cmd}) on data point 700154. */
    public static void deviceCallSignal(long din, String signal) {
        DataPoint dp = new DataPoint();
        dp.mApiName = "set_data_point";
        dp.mProperityId = 700154;
        dp.mDin = din;
        dp.mValueType = "string";
        dp.mValue = signal;
        TencentIMEngine.OnReceiveDPMsg(dp);
    }

    // ---- adding a device (QR scan, LAN search, nearby devices, Wi-Fi config, bind flow, access request) ----
    /** Bind result of a device another account holds (the bind confirm page's "no authority"). */
    public static final int ERROR_NO_AUTHORITY = 1115;
    /** Wi-Fi config result when the device has not joined by the time the config was given (the bind flow's timeout code, 3). */
    public static final int CONFIG_TIMED_OUT = 3;
    /** A device near the phone (-Dnearby=productId:serialNum:name[:lan],...); lan: it is on the phone's network. */
    public static class Nearby {
        public int productId;
        public String serialNum;
        public String name;
        public boolean lan;
    }

    /** A device bound to another account (-Dboundby=din:productId:serialNum:uin[:private],...). */
    public static class BoundByOther {
        public long din;
        public int productId;
        public String serialNum;
        public long binderUin;
        /** Its binder shares it with no one: the scan answers "no authority" (-3, 1170). */
        public boolean isPrivate;
    }

    public static List<Nearby> nearby;
    public static List<BoundByOther> boundByOthers;
    /** The token each device's QR code carries (-Dqrtokens=serialNum:token[:expired],...); "expired" marks an old code. */
    public static Map<String, String> qrTokens;
    public static Set<String> expiredTokens;
    /** The phone's Wi-Fi (-Dwifi=ssid:password): a device given other credentials does not join. */
    public static String wifiSsid;
    public static String wifiPassword;
    /**
     * Devices that do not answer (-Dcameras=din:userStatus:sdkVersion:platform:asleep, read with
     * the rest of that setting).
     */
    public static Set<Long> asleep;
    /** Access requests the binders of others' devices got, as din. */
    public static List<Long> authRequests;
    // A constant, so that it is there when the class's first reset() runs.
    private static final String BIND_WORK = "bind work";

    /** The collections are made here: the class's first reset() runs before its field initializers. */
    public static void resetBindFlow() {
        nearby = Collections.synchronizedList(new ArrayList<>());
        boundByOthers = Collections.synchronizedList(new ArrayList<>());
        qrTokens = Collections.synchronizedMap(new HashMap<>());
        expiredTokens = Collections.synchronizedSet(new HashSet<>());
        authRequests = Collections.synchronizedList(new ArrayList<>());
        asleep = Collections.synchronizedSet(new HashSet<>());
        new Handler(Looper.getMainLooper()).removeCallbacksAndMessages(BIND_WORK);
        for (String spec : System.getProperty("nearby", "").split(",")) {
            String[] f = spec.split(":");
            if (f.length >= 3) {
                Nearby n = new Nearby();
                n.productId = Integer.parseInt(f[0]);
                n.serialNum = f[1];
                n.name = f[2];
                n.lan = f.length > 3 && "lan".equals(f[3]);
                nearby.add(n);
            }
        }
        for (String spec : System.getProperty("boundby", "").split(",")) {
            String[] f = spec.split(":");
            if (f.length >= 4) {
                BoundByOther b = new BoundByOther();
                b.din = Long.parseLong(f[0]);
                b.productId = Integer.parseInt(f[1]);
                b.serialNum = f[2];
                b.binderUin = Long.parseLong(f[3]);
                b.isPrivate = f.length > 4 && "private".equals(f[4]);
                boundByOthers.add(b);
            }
        }
        for (String spec : System.getProperty("qrtokens", "").split(",")) {
            String[] f = spec.split(":");
            if (f.length >= 2) {
                qrTokens.put(f[0], f[1]);
                if (f.length > 2 && "expired".equals(f[2])) {
                    expiredTokens.add(f[0]);
                }
            }
        }
        // The phone's Wi-Fi is the first access point of -Dwifi (ssid/bssid/gateway[/capabilities[/password[/MHz]]]).
        String[] wifi = System.getProperty("wifi", "").split(",")[0].split("/", 6);
        wifiSsid = wifi.length >= 3 ? wifi[0] : null;
        wifiPassword = wifi.length >= 3 ? (wifi.length >= 5 ? wifi[4] : "") : null;
    }

    private static BoundByOther findBoundByOther(int productId, String serialNum) {
        synchronized (boundByOthers) {
            for (BoundByOther b : boundByOthers) {
                if (b.productId == productId && b.serialNum.equals(serialNum)) {
                    return b;
                }
            }
        }
        return null;
    }

    static boolean boundByOther(int productId, String serialNum) {
        return findBoundByOther(productId, serialNum) != null;
    }

    private static Nearby findNearby(int productId, String serialNum) {
        synchronized (nearby) {
            for (Nearby n : nearby) {
                if (n.productId == productId && n.serialNum.equals(serialNum)) {
                    return n;
                }
            }
        }
        return null;
    }

    /** Sends the engine's bind-flow notice (TencentIMEngine.onDeviceBindFlow) about one device. */
    static void bindFlow(String cmd, int result, int productId, String serialNum, long din) {
        bindFlow(cmd, result, 0, productId, serialNum, din, 0);
    }

    private static void bindFlow(String cmd, int result, int errorCode, int productId, String serialNum, long din, long binderUin) {
        ProductInfo p = products.get(productId);
        bindFlow(cmd, result, errorCode, productId, serialNum, din, binderUin, false, p == null ? null : p.deviceName);
    }

    private static void bindFlow(String cmd, int result, int errorCode, int productId, String serialNum, long din, long binderUin,
                                 boolean publicDevice, String deviceName) {
        ProductInfo p = products.get(productId);
        org.robolectric.util.ReflectionHelpers.callStaticMethod(TencentIMEngine.class, "onDeviceBindFlow",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, cmd),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, result),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, errorCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, p == null ? 0 : p.deviceType),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(long.class, din),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(long.class, binderUin),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, publicDevice),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, deviceName),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, serialNum));
    }

    private static boolean needsWifiConfig(ProductInfo p) {
        int t = p.bindType;
        return t == 1 || t == 3 || t == 7 || t == 8 || t == 9;
    }

    /**
     * What the cloud and the LAN say about a scanned QR code: an unknown product -1; a token other
     * than the one the device's code carries -7 (39, or 35 for an expired code); a public device
     * (-Dpublicdevices=din:productId:serialNum:name) 5 with its din and name; bound here 1 (BLE 3)
     * with this account as binder; bound to another account 6 (-3 with 1170 when it shares with no
     * one); a BLE or Wi-Fi storage product (device type 16, 17: the phone reaches it over its own
     * radio, not the LAN) 3; a device on the phone's network 4; else a product that takes the Wi-Fi
     * from the phone must be prepared (1); one that joins the network by itself answers 2 when it is
     * near the phone (on, not joined yet) and -5 (not found) when it is not.
     */
    @Implementation
    protected static void startDeviceScan(int productId, String serialNum, String token) {
        requests.add("startDeviceScan " + productId + " " + serialNum + " " + token);
        String cmd = "SD_DEVICE_BIND_FLOW_SCAN";
        ProductInfo p = products.get(productId);
        String expected = qrTokens.get(serialNum);
        DeviceInfo mine = findBySerial(serialNum, productId);
        BoundByOther other = findBoundByOther(productId, serialNum);
        Nearby n = findNearby(productId, serialNum);
        String[] pub = null;
        for (String spec : System.getProperty("publicdevices", "").split(",")) {
            String[] f = spec.split(":", 4);
            if (f.length == 4 && f[1].equals(String.valueOf(productId)) && f[2].equals(serialNum)) {
                pub = f;
            }
        }
        if (p == null) {
            bindFlow(cmd, -1, 0, productId, serialNum, 0, 0);
        } else if (token != null && !token.isEmpty() && expected != null && !expected.equals(token)) {
            bindFlow(cmd, -7, 39, productId, serialNum, 0, 0);
        } else if (expected != null && expiredTokens.contains(serialNum)) {
            bindFlow(cmd, -7, 35, productId, serialNum, 0, 0);
        } else if (pub != null) {
            bindFlow(cmd, 5, 0, productId, serialNum, Long.parseLong(pub[0]), 0, true, pub[3]);
        } else if (mine != null) {
            bindFlow(cmd, p.bindType == 4 ? 3 : 1, 0, productId, serialNum, mine.din, selfUin);
        } else if (other != null) {
            bindFlow(cmd, other.isPrivate ? -3 : 6, other.isPrivate ? 1170 : 0, productId, serialNum, other.din, other.binderUin);
        } else if (p.bindType == 4 || p.deviceType == 16 || p.deviceType == 17) {
            bindFlow(cmd, 3, 0, productId, serialNum, 0, 0);
        } else if (n != null && n.lan) {
            bindFlow(cmd, 4, 0, productId, serialNum, 0, 0);
        } else if (needsWifiConfig(p)) {
            bindFlow(cmd, 1, 0, productId, serialNum, 0, 0);
        } else {
            bindFlow(cmd, n != null ? 2 : -5, 0, productId, serialNum, 0, 0);
        }
    }

    /**
     * Looks for the device on the phone's network: 4 at once when it is there; a device near the
     * phone whose product joins by itself joins two seconds later (4); else -5 when the seconds
     * have passed.
     */
    @Implementation
    protected static void startLanDeviceScan(final int productId, final String serialNum, int seconds) {
        requests.add("startLanDeviceScan " + productId + " " + serialNum + " " + seconds);
        final Nearby n = findNearby(productId, serialNum);
        ProductInfo p = products.get(productId);
        if (p == null) {
            bindFlow("SD_DEVICE_BIND_FLOW_SCAN", -1, 0, productId, serialNum, 0, 0);
        } else if (n != null && n.lan) {
            bindFlow("SD_DEVICE_BIND_FLOW_SCAN", 4, 0, productId, serialNum, 0, 0);
        } else if (n != null && !needsWifiConfig(p)) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                n.lan = true;
                bindFlow("SD_DEVICE_BIND_FLOW_SCAN", 4, 0, productId, serialNum, 0, 0);
            }, BIND_WORK, 2000);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> bindFlow("SD_DEVICE_BIND_FLOW_SCAN", -5, 0, productId, serialNum, 0, 0),
                    BIND_WORK, seconds * 1000L);
        }
    }

    /** The devices near the phone, as the nearby scan found them. */
    @Implementation
    protected static DeviceInfo[] getNFCDeviceList() {
        synchronized (nearby) {
            DeviceInfo[] list = new DeviceInfo[nearby.size()];
            for (int i = 0; i < list.length; i++) {
                list[i] = nearbyInfo(nearby.get(i));
            }
            return list;
        }
    }

    @Implementation
    protected static DeviceInfo getDeviceInfoBySerialNumInNFCList(String serialNum, int productId) {
        Nearby n = findNearby(productId, serialNum);
        return n == null ? null : nearbyInfo(n);
    }

    private static DeviceInfo nearbyInfo(Nearby n) {
        DeviceInfo d = new DeviceInfo();
        d.productId = n.productId;
        d.serialNum = n.serialNum;
        d.name = n.name;
        ProductInfo p = products.get(n.productId);
        d.productType = p == null ? 0 : p.deviceType;
        return d;
    }

    @Implementation
    protected static void scanNearByDevice(boolean needInsertToDevList) {
        requests.add("scanNearByDevice " + needInsertToDevList);
        TencentIMEngine.onNFCDeviceListChange();
    }

    /**
     * Hands the phone's Wi-Fi to the device (arguments as DeviceBindConnectingAC passes them:
     * productId, serial, ssid, password, ip, link code, seconds). A voice-link product (bind type
     * 8, 9) first has the phone play the sound. A device near the phone given the phone's Wi-Fi
     * (-Dwifi, when set) joins the network a second later (SD_DEVICE_BIND_FLOW_CONFIG 0); else the
     * engine gives up when the seconds it was given have passed (CONFIG_TIMED_OUT).
     */
    @Implementation
    protected static void startWifiConfig(int productId, byte[] serial, byte[] ssid, byte[] password, int ip, short linkCode, int seconds) {
        final String sn = new String(serial);
        final String network = new String(ssid);
        final String key = new String(password);
        requests.add("startWifiConfig " + productId + " " + sn + " " + network + " " + seconds);
        final ProductInfo p = products.get(productId);
        if (p != null && (p.bindType == 8 || p.bindType == 9)) {
            org.robolectric.util.ReflectionHelpers.callStaticMethod(TencentIMEngine.class, "onVoiceLinkNotify",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "start"),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(short[].class, null));
        }
        final Nearby n = findNearby(productId, sn);
        final int pid = productId;
        if (p == null || n == null || (wifiSsid != null && !(wifiSsid.equals(network) && wifiPassword.equals(key)))) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> bindFlow("SD_DEVICE_BIND_FLOW_CONFIG", CONFIG_TIMED_OUT, 0, pid, sn, 0, 0),
                    BIND_WORK, seconds * 1000L);
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            n.lan = true;
            bindFlow("SD_DEVICE_BIND_FLOW_CONFIG", 0, 0, pid, sn, 0, 0);
        }, BIND_WORK, 1000);
    }

    @Implementation
    protected static void stopSmartlink() {
        requests.add("stopSmartlink");
        new Handler(Looper.getMainLooper()).removeCallbacksAndMessages(BIND_WORK);
    }

    /** Asks the binder of another account's device for access: 0 when the request reached a known binder. */
    @Implementation
    protected static boolean authRequest(long din) {
        requests.add("authRequest " + din);
        BoundByOther found = null;
        synchronized (boundByOthers) {
            for (BoundByOther b : boundByOthers) {
                if (b.din == din) {
                    found = b;
                }
            }
        }
        if (found != null) {
            authRequests.add(din);
        }
        TencentIMEngine.OnAuthRequestResult(din, found == null ? ERROR_UNKNOWN : 0, null);
        return found != null;
    }

    /**
     * A device that is awake answers the ping data point (11000) with the time it was sent, its own
     * time, its SDK platform and version and its din (OnReceiveDPMsg), and shows online.
     */
    static void answerPing(DataPoint dp, long din) {
        DeviceInfo d = devices.get(din);
        if (dp.mProperityId != 11000 || d == null || asleep.contains(din)) {
            return;
        }
        d.userStatus = 10;
        DataPoint answer = new DataPoint("set_data_point", 11000, "string", dp.mValue + ","
                + String.format("%.3f", System.currentTimeMillis() / 1000.0) + "," + d.SSOBid_Platform + "," + d.SSOBid_Version + "," + din);
        TencentIMEngine.OnReceiveDPMsg(answer);
    }

    // ---- camera video and the video doorbell ----
    /** A camera's recorded ranges on its SD card, in seconds since the epoch; absent: no card. */
    public static Map<Long, List<long[]>> records;
    /** Each door lock's state as the doorbell reports it (1 closed, 2 open). */
    public static Map<Long, Integer> doors;
    /** The other accounts watching each camera's video (-Dviewers=din:uin/uin,...). */
    public static Map<Long, List<Long>> viewers;

    /**
     * -Dcameras=din:userStatus:sdkVersion:platform,... is a device's state (userStatus 10 online) and
     * the video SDK it runs (SSOBid_Version, SSOBid_Platform: 1028 multi-party, 109 two-party);
     * -Drecords=din:ago+length/ago+length,... are the ranges a camera recorded to its card, each
     * starting that many seconds before now and lasting length seconds; -Ddoors=din:status,... is a
     * doorbell's lock (1 closed, 2 open); -Dviewers=din:uin/uin,... are other accounts watching a
     * camera's video, in the room a session joins; -Dviewerquality=din:uin:level,... is another
     * account changing a camera's picture quality while the phone watches (see cameraRoomJoined).
     */
    public static synchronized void resetCameraVideo() {
        records = Collections.synchronizedMap(new HashMap<>());
        doors = Collections.synchronizedMap(new HashMap<>());
        viewers = Collections.synchronizedMap(new HashMap<>());
        for (String spec : System.getProperty("viewers", "").split(",")) {
            String[] f = spec.split(":");
            if (f.length == 2) {
                List<Long> uins = new ArrayList<>();
                for (String uin : f[1].split("/")) {
                    uins.add(Long.parseLong(uin));
                }
                viewers.put(Long.parseLong(f[0]), uins);
            }
        }
        for (String spec : System.getProperty("cameras", "").split(",")) {
            String[] f = spec.split(":");
            DeviceInfo d = f.length >= 4 ? devices.get(Long.parseLong(f[0])) : null;
            if (d != null) {
                d.userStatus = Integer.parseInt(f[1]);
                d.SSOBid_Version = f[2];
                d.SSOBid_Platform = Integer.parseInt(f[3]);
                if (f.length > 4 && "asleep".equals(f[4])) {
                    asleep.add(d.din);
                }
            }
        }
        long now = System.currentTimeMillis() / 1000;
        for (String spec : System.getProperty("records", "").split(",")) {
            String[] f = spec.split(":", 2);
            if (f.length == 2) {
                List<long[]> ranges = new ArrayList<>();
                for (String range : f[1].split("/")) {
                    String[] r = range.split("\\+");
                    if (r.length == 2) {
                        long start = now - Long.parseLong(r[0]);
                        ranges.add(new long[] {start, start + Long.parseLong(r[1])});
                    }
                }
                records.put(Long.parseLong(f[0]), ranges);
            }
        }
        viewerQuality = Collections.synchronizedMap(new HashMap<>());
        for (String spec : System.getProperty("viewerquality", "").split(",")) {
            String[] f = spec.split(":");
            if (f.length == 3) {
                viewerQuality.put(Long.parseLong(f[0]), new long[] {Long.parseLong(f[1]), Long.parseLong(f[2])});
            }
        }
        for (String spec : System.getProperty("doors", "").split(",")) {
            String[] f = spec.split(":");
            if (f.length == 2) {
                doors.put(Long.parseLong(f[0]), Integer.parseInt(f[1]));
            }
        }
    }

    public static List<Long> viewersOf(long din) {
        List<Long> list = viewers == null ? null : viewers.get(din);
        return list == null ? new ArrayList<>() : list;
    }

    /** Whether the device is there to answer: known and online (userStatus 10). */
    public static boolean cameraAnswers(long din) {
        DeviceInfo d = devices.get(din);
        return d != null && d.userStatus == 10;
    }

    /**
     * What a camera or doorbell answers to the data points the video screens send, a moment after
     * the request, when it is online (the latency ping 11000 is answerPing's): the recorded-video query (200019, JSON
     * lastTime/count) with the ranges that end before lastTime, at most count; an
     * unlock (1600006 "2") to a doorbell with a lock (-Ddoors) is acknowledged and opens the door.
     */
    static void cameraDataPoint(final DataPoint dp, final int cookie, final long din) {
        final DeviceInfo d = devices.get(din);
        if (d == null || !cameraAnswers(din)) {
            return;
        }
        Runnable answer = null;
        if (dp.mProperityId == 200019) {
            answer = () -> {
                try {
                    org.json.JSONObject ask = new org.json.JSONObject(dp.mValue);
                    List<long[]> ranges = records.get(din);
                    org.json.JSONArray list = new org.json.JSONArray();
                    if (ranges != null) {
                        for (long[] r : ranges) {
                            if (r[1] <= ask.getLong("lastTime") && list.length() < ask.optInt("count", 20)) {
                                list.put(new org.json.JSONObject().put("startTime", r[0]).put("endTime", r[1]));
                            }
                        }
                    }
                    TencentIMEngine.OnReceiveDPMsg(reply(din, 200019, new org.json.JSONObject()
                            .put("sdcard", ranges == null ? 0 : 1).put("rangeList", list).toString()));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            };
        } else if (dp.mProperityId == 1600006 && "2".equals(dp.mValue) && doors.containsKey(din)) {
            answer = () -> {
                doors.put(din, 2);
                TencentIMEngine.OnACKDPMsg(din, cookie, new DataPoint[] {reply(din, 1600006, dp.mValue)});
            };
        }
        if (answer != null) {
            later(500, answer);
        }
    }

    private static DataPoint reply(long din, int id, String value) {
        DataPoint r = new DataPoint("set_data_point", id, "string", value);
        r.mDin = din;
        return r;
    }

    /** The SDK packs a video operation for the others in the session: the operator, the operation and its value. */
    @Implementation
    protected static byte[] formVideoOperation(long devdin, String servicename, int operationType, int timeline) {
        requests.add("formVideoOperation " + operationType + " " + timeline);
        try {
            return new org.json.JSONObject().put("uin", devdin).put("nickname", servicename)
                    .put("operation", operationType).put("opvalue", timeline).toString().getBytes("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The RTMP player: a stream the server has live (-Drtmp=url,...) starts playing (event 1, a
     * moment later); any other ends with event 5 and result 1. Stopping reports event 2.
     */
    @Implementation
    protected static void startRtmp(long din, String rtmpServerUrl, int rtmpKey) {
        requests.add("startRtmp " + din + " " + rtmpServerUrl);
        final boolean live = java.util.Arrays.asList(System.getProperty("rtmp", "").split(",")).contains(rtmpServerUrl);
        later(500, () -> TencentIMEngine.eventNotify(live ? 1 : 5, live ? 0 : ERROR_UNKNOWN));
    }

    @Implementation
    protected static void stopRtmp() {
        requests.add("stopRtmp");
        TencentIMEngine.eventNotify(2, 0);
    }

    /** Picture quality another account sets on a camera while the phone watches it (-Dviewerquality=din:uin:level,...). */
    public static Map<Long, long[]> viewerQuality;

    /**
     * The phone's session has joined the camera's room: a camera on the multi-viewer SDK (above 1.3)
     * tells each viewer of a change another account makes (-Dviewerquality: that account sets the
     * picture quality, 1 low to 3 high, a second later) through the video status callback, operation
     * 2, with that account and the new level (the camera knows no nickname).
     */
    public static void cameraRoomJoined(final long din) {
        final long[] change = viewerQuality == null ? null : viewerQuality.get(din);
        DeviceInfo d = devices.get(din);
        if (change == null || d == null || Double.parseDouble(d.SSOBid_Version) <= 1.3) {
            return;
        }
        later(1000, () -> {
            com.tencent.device.JNICallCenter.DeviceStatus status = new com.tencent.device.JNICallCenter.DeviceStatus();
            status.uin = change[0];
            status.operation = 2;
            status.opvalue = (int) change[1];
            status.videodefination = (int) change[1];
            TencentIMEngine.onDeviceVideoStatus(status);
        });
    }

    // ---- the camera's intercom (talk) line ----
    /** The account holding each camera's intercom line (-Dtalking=din:uin,...: another account already talking). */
    public static Map<Long, Long> talking;

    public static synchronized void resetIntercom() {
        talking = Collections.synchronizedMap(new HashMap<>());
        for (String spec : System.getProperty("talking", "").split(",")) {
            String[] f = spec.split(":");
            if (f.length == 2) {
                talking.put(Long.parseLong(f[0]), Long.parseLong(f[1]));
            }
        }
    }

    /**
     * A talk request (data point 100005246 "2") to an online camera is answered half a second later
     * with the same data point: "1" while another account holds the line, else "0" and the asker
     * now holds it.
     */
    static void intercomDataPoint(final DataPoint dp, final long din) {
        if (dp.mProperityId != 100005246 || !"2".equals(dp.mValue) || !cameraAnswers(din)) {
            return;
        }
        final long asker = selfUin;
        later(500, () -> {
            Long holder = talking.get(din);
            boolean busy = holder != null && holder != asker;
            if (!busy) {
                talking.put(din, asker);
            }
            DataPoint r = new DataPoint("set_data_point", 100005246, "string", busy ? "1" : "0");
            r.mDin = din;
            TencentIMEngine.OnReceiveDPMsg(r);
        });
    }

    /**
     * The device a sharp (video signalling) message goes to: the din its sender named as the
     * message's context, or, for the video session's own messages (their context is a time), the
     * camera the session's engine was asked to call (two-party, or the multi-party room's).
     */
    public static long sharpAddressee(long userContext, boolean multiVideo) {
        if (devices.containsKey(userContext)) {
            return userContext;
        }
        Object controller = org.robolectric.util.ReflectionHelpers.getStaticField(
                com.tencent.device.av.DeviceVideoController.class, "instance");
        Object engine = controller == null ? null
                : org.robolectric.util.ReflectionHelpers.getField(controller, multiVideo ? "gAudioCtrl" : "vcController");
        return engine == null ? userContext : (Long) org.robolectric.util.ReflectionHelpers.getField(engine, "requestedPeer");
    }

    // ---- live video for face registration ----
    /** A new start ends the cameras' video of the previous one (the AV engine stand-in's VideoRecvLoop). */
    public static void resetLiveVideo() {
        com.tencent.av.core.VideoRecvLoop.stopAll();
    }

    // ---- file messages, dataline, server data points, cloud printing, mini-file downloads, logout ----
    /** Result code of a file message whose file cannot be read. */
    public static final int ERROR_FILE = 3;
    /** How long (ms) the engine waits for a dataline reply before it reports the timeout. */
    public static final int DATALINE_TIMEOUT = 2000;
    /** A cloud printer's job events (OnPrintJobNotify type 3) and states (type 4: 1 online, 3 offline). */
    public static final int JOB_QUEUED = 1, JOB_PRINTING = 2, JOB_DONE = 3, JOB_FAILED = 4;
    /** The cloud's mini-file store: each file's key (the MD5 of its bytes) to its bytes. */
    public static Map<String, byte[]> miniFiles;
    /** The folder the SDK was given at start (initApp): downloads land there. */
    public static String docPath;
    /** Set by logout: the engine has no account (no uin, no devices) until the next login. */
    public static boolean loggedOut;
    private static int fileMsgCookie;

    /**
     * -Dminifiles=path,... are files the cloud's mini-file store holds (as an earlier upload left
     * them); -Duconnect=productId,... products that reach the cloud themselves (uConnectType 1:
     * a cloud printer of device type 17).
     */
    public static synchronized void resetFilesAndPrinting() {
        miniFiles = Collections.synchronizedMap(new HashMap<>());
        loggedOut = false;
        fileMsgCookie = 0;
        for (String path : System.getProperty("minifiles", "").split(",")) {
            byte[] bytes = read(path);
            if (bytes != null) {
                miniFiles.put(oicq.wlogin_sdk.tools.MD5.getMD5String(bytes), bytes);
            }
        }
        for (String id : System.getProperty("uconnect", "").split(",")) {
            ProductInfo p = id.isEmpty() ? null : products.get(Integer.parseInt(id));
            if (p != null) {
                p.uConnectType = 1;
            }
        }
    }

    private static byte[] read(String path) {
        try {
            return java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A file message to a device, with the thumbnail the host names: the device takes the files'
     * bytes, half of them half a second after the call and all a second after
     * (OnDataPointFileMsgProgress), then the send result (OnDataPointFileMsgSendRet 0). An unknown
     * device (ERROR_UNKNOWN) or a file that cannot be read (ERROR_FILE) fails right after the call.
     */
    private static int sendFileMsg(String request, long to, String file, String thumb) {
        requests.add(request);
        final int cookie = ++fileMsgCookie;
        byte[] bytes = read(file);
        byte[] thumbBytes = thumb == null || thumb.isEmpty() ? new byte[0] : read(thumb);
        final int error = !devices.containsKey(to) ? ERROR_UNKNOWN : bytes == null || thumbBytes == null ? ERROR_FILE : 0;
        if (error != 0) {
            later(0, () -> TencentIMEngine.OnDataPointFileMsgSendRet(cookie, error));
            return cookie;
        }
        final long total = bytes.length + thumbBytes.length;
        later(500, () -> TencentIMEngine.OnDataPointFileMsgProgress(cookie, total / 2, total));
        later(1000, () -> {
            TencentIMEngine.OnDataPointFileMsgProgress(cookie, total, total);
            TencentIMEngine.OnDataPointFileMsgSendRet(cookie, 0);
        });
        return cookie;
    }

    @Implementation
    protected static int sendImageMsg(long to, String imagePath, String thumbPath) {
        return sendFileMsg("sendImageMsg " + to + " " + imagePath + " " + thumbPath, to, imagePath, thumbPath);
    }

    @Implementation
    protected static int sendAudioMsg(long to, String voicePath, int duration) {
        return sendFileMsg("sendAudioMsg " + to + " " + voicePath + " " + duration, to, voicePath, null);
    }

    @Implementation
    protected static int sendVideoMsg(long to, String videoPath, long size, int duration, String thumbPath) {
        return sendFileMsg("sendVideoMsg " + to + " " + videoPath + " " + size + " " + duration + " " + thumbPath, to, videoPath, thumbPath);
    }

    /**
     * Dataline to a device: a known device acknowledges half a second later (OnDatalineRecvCCReply
     * with the request and an empty reply); for an unknown one the engine reports its timeout
     * (DATALINE_TIMEOUT). A message without a body goes as an empty one.
     */
    @Implementation
    protected static boolean datalineSendCCMsg(long toDin, final int cookie, byte[] data) {
        final byte[] body = data == null ? new byte[0] : data;
        requests.add("datalineSendCCMsg " + toDin + " " + cookie + " " + new String(body));
        final boolean known = devices.containsKey(toDin);
        later(known ? 500 : DATALINE_TIMEOUT, () -> TencentIMEngine.OnDatalineRecvCCReply(cookie, body, body.length,
                known ? new byte[0] : null, 0, !known));
        return true;
    }

    /** Dataline to the server: acknowledged as a device does while the phone is online, else the timeout. */
    @Implementation
    protected static boolean datalineSendCSMsg(final int cookie, int cmd, byte[] data) {
        final byte[] body = data == null ? new byte[0] : data;
        requests.add("datalineSendCSMsg " + cookie + " " + cmd + " " + new String(body));
        final boolean up = online();
        later(up ? 500 : DATALINE_TIMEOUT, () -> TencentIMEngine.OnDatalineRecvCSReply(cookie, body, body.length,
                up ? new byte[0] : null, 0, !up));
        return true;
    }

    /** The server takes a data point about a known device while the phone is online (OnSendCSDataPointMsgResult). */
    @Implementation
    protected static boolean sendCSDataPointMsg(DataPoint dp, int cookie, int life, int dst) {
        requests.add("sendCSDataPointMsg " + (dp == null ? "none" : dp.mProperityId + " " + dp.mDin + " " + dp.mValue) + " " + life + " " + dst);
        TencentIMEngine.OnSendCSDataPointMsgResult(cookie, dp != null && devices.containsKey(dp.mDin) && online());
        return dp != null;
    }

    /**
     * A cloud printer (a device of a device type 17 product) takes a print command. The device
     * page's empty job asks its state: half a second later type 4, 1 online (userStatus 10) or 3
     * offline. A job to an online printer is queued right after the call, printing half a second
     * and done a second later (type 3 with the job's id); to an offline one it fails half a second
     * later. An unknown printer fails right after the call (false).
     */
    @Implementation
    protected static boolean sendCloudPrintCmd(final long din, final String jobId, String url, String cmd, int contentType, int copies, int duplex) {
        requests.add("sendCloudPrintCmd " + din + " " + jobId + " " + url + " " + cmd + " " + contentType + " " + copies + " " + duplex);
        DeviceInfo d = devices.get(din);
        ProductInfo p = d == null ? null : products.get(d.productId);
        final boolean up = cameraAnswers(din);
        if (p == null || p.deviceType != 17) {
            later(0, () -> TencentIMEngine.OnPrintJobNotify(3, jobId, din, JOB_FAILED));
            return false;
        } else if (jobId == null || jobId.isEmpty()) {
            later(500, () -> TencentIMEngine.OnPrintJobNotify(4, "", din, up ? 1 : 3));
        } else if (!up) {
            later(500, () -> TencentIMEngine.OnPrintJobNotify(3, jobId, din, JOB_FAILED));
        } else {
            later(0, () -> TencentIMEngine.OnPrintJobNotify(3, jobId, din, JOB_QUEUED));
            later(500, () -> TencentIMEngine.OnPrintJobNotify(3, jobId, din, JOB_PRINTING));
            later(1000, () -> TencentIMEngine.OnPrintJobNotify(3, jobId, din, JOB_DONE));
        }
        return true;
    }

    /**
     * A file of the mini-file store, by its key: it comes down half, then all, half a second apart
     * (OnMiniFileTransferProgress), into the SDK's folder under its key, and the transfer completes
     * with that path (OnMiniFileTransferComplete 0); an unknown key completes with ERROR_UNKNOWN.
     */
    @Implementation
    protected static long downloadMiniFile(final String fileId, final String fileKey, int type) {
        requests.add("downloadMiniFile " + fileId + " " + fileKey + " " + type);
        final long cookie = ++miniFileCookie;
        final byte[] bytes = miniFiles.get(fileId);
        if (bytes == null) {
            later(0, () -> TencentIMEngine.OnMiniFileTransferComplete(cookie, ERROR_UNKNOWN, null, fileKey));
            return cookie;
        }
        later(500, () -> TencentIMEngine.OnMiniFileTransferProgress(cookie, bytes.length / 2, bytes.length));
        later(1000, () -> {
            java.io.File file = new java.io.File(docPath, fileId);
            try {
                java.nio.file.Files.write(file.toPath(), bytes);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            TencentIMEngine.OnMiniFileTransferProgress(cookie, bytes.length, bytes.length);
            TencentIMEngine.OnMiniFileTransferComplete(cookie, 0, file.getPath(), fileKey);
        });
        return cookie;
    }

    /** The store's address of a file, by its key (a file: URL of its copy, which a download reads); null for an unknown key. */
    @Implementation
    protected static String genDownloadMiniFileUrl(String fileId, int type) {
        requests.add("genDownloadMiniFileUrl " + fileId + " " + type);
        byte[] bytes = miniFiles.get(fileId);
        if (bytes == null) {
            return null;
        }
        try {
            java.io.File copy = java.io.File.createTempFile("minifile", null);
            copy.deleteOnExit();
            java.nio.file.Files.write(copy.toPath(), bytes);
            return copy.toURI().toString();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void logout() {
        requests.add("logout");
        loggedOut = true;
        selfUin = 0;
    }

    @Implementation
    protected static void occupyMicrophone(long din, int fd) {
        requests.add("occupyMicrophone " + din + " " + fd);
    }

    @Implementation
    protected static void datalineSetInfo() {
        requests.add("datalineSetInfo");
    }
}
