/*
 * Stand-in for the native device SDK behind JNICallCenter.TencentIMEngine and the device cloud it
 * talks to (a device and a server, which cannot be had here). A Robolectric shadow, registered with
 * shadows= in robolectric.properties, so that the start and the tests run on it.
 * It keeps state: the devices and products given as settings (-Ddevices, -Dproducts, read by reset())
 * and what the plug-in's own calls change. It answers each request from that state, through the
 * engine's own static callbacks where the real engine answers that way.
 */
package com.tencent.device.standin;

import android.os.Parcel;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.IDeviceNetSender;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(TencentIMEngine.class)
public class ShadowTencentIMEngine {
    /** Result code the callbacks carry when the device or product is not known. */
    public static final int ERROR_UNKNOWN = 1;

    /** Every request the engine got, in order, as "name arg arg ...". */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public static final Map<Long, DeviceInfo> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    public static final Map<Integer, ProductInfo> products = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Per device, its binders' uins mapped to their admin flag (1 for the administrator). */
    public static final Map<Long, Map<Long, Integer>> binders = Collections.synchronizedMap(new LinkedHashMap<>());
    public static long selfUin;
    public static IDeviceNetSender netSender;

    static {
        reset();
    }

    /**
     * Forgets all state and loads the settings again:
     * devices as din:productId:serialNum:name,... and products as productId:deviceType:bindType:name,...
     */
    public static synchronized void reset() {
        requests.clear();
        devices.clear();
        products.clear();
        binders.clear();
        selfUin = 0;
        netSender = null;
        load(System.getProperty("devices", ""), System.getProperty("products", ""));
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
            String[] f = spec.split(":", 4);
            if (f.length == 4) {
                DeviceInfo d = new DeviceInfo();
                d.din = Long.parseLong(f[0]);
                d.productId = Integer.parseInt(f[1]);
                d.serialNum = f[2];
                d.name = f[3];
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
}
