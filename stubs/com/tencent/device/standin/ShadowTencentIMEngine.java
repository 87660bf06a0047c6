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
        resetIssue15();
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
        if (d == null) {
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
            binders.put(din, list);
        }
        return list;
    }

    @Implementation
    protected static boolean initApp(String docPath) {
        requests.add("initApp " + docPath);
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
        ProductInfo product = products.get(productId);
        if (product == null) {
            TencentIMEngine.OnDeviceOperationRst(0, 2, ERROR_UNKNOWN, 0);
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
        TencentIMEngine.onFetchBinderList(din, 0, seq, end < all.size() ? end : -1, uins, admins);
        return true;
    }

    @Implementation
    protected static int sendCCDataPointMsg(DataPoint dp, int cookie, long din, boolean rsp, int life, int dst) {
        requests.add("sendCCDataPointMsg " + dp.mProperityId + " " + din + " " + dp.mValue);
        TencentIMEngine.OnSendCCDataPointMsgResult(cookie, selfUin, din, devices.containsKey(din));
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

    // ---- issue 15: cameras' status and SDK platform ----

    /**
     * -Dcameras=din:userStatus:sdkVersion:platform,...: a device's online status (10 online) and the
     * version and platform of the SDK it runs, as the server list reports them (the same setting,
     * in the same form, as the camera video's block reads).
     */
    public static synchronized void resetIssue15() {
        for (String spec : System.getProperty("cameras", "").split(",")) {
            String[] f = spec.split(":");
            DeviceInfo d = f.length == 4 ? devices.get(Long.parseLong(f[0])) : null;
            if (d != null) {
                d.userStatus = Integer.parseInt(f[1]);
                d.SSOBid_Version = f[2];
                d.SSOBid_Platform = Integer.parseInt(f[3]);
            }
        }
    }
}
