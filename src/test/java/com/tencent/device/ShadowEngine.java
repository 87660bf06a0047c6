package com.tencent.device;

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
import java.util.List;
import java.util.Map;

/** Test double of the native device SDK: records the calls the jobs make and answers with what a test put in. */
@Implements(TencentIMEngine.class)
public class ShadowEngine {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public static final Map<Long, DeviceInfo> devices = new HashMap<>();
    public static final Map<Integer, ProductInfo> products = new HashMap<>();
    public static long selfUin;
    public static short[] voice;
    public static IDeviceNetSender netSender;

    public static void reset() {
        calls.clear();
        devices.clear();
        products.clear();
        selfUin = 0;
        voice = null;
        netSender = null;
    }

    @Implementation protected static boolean initApp(String docPath) { calls.add("initApp " + docPath); return true; }
    @Implementation protected static void loadLocalData(int mode, long tinyid, byte[] key) { calls.add("loadLocalData " + mode + " " + tinyid); }
    @Implementation protected static void setNetSender(IDeviceNetSender sender) { netSender = sender; calls.add("setNetSender"); }
    @Implementation protected static void onRecvData(int cmd, String serviceCmd, byte[] data) { calls.add("onRecvData " + cmd + " " + serviceCmd + " " + new String(data)); }
    @Implementation protected static void onTimeOut(int cookie) { calls.add("onTimeOut " + cookie); }
    @Implementation protected static void updateDeviceStatus() { calls.add("updateDeviceStatus"); }
    @Implementation protected static long getSelfUin() { return selfUin; }
    @Implementation protected static DeviceInfo getDeviceInfoByDin(long din) { return devices.get(din); }
    @Implementation protected static DeviceInfo[] getServerDeviceList() { return devices.isEmpty() ? null : devices.values().toArray(new DeviceInfo[0]); }
    @Implementation protected static ProductInfo getProductInfo(int productId) { return products.get(productId); }
    @Implementation protected static boolean setRemark(String sn, int pid, String remark) { calls.add("setRemark " + sn + " " + pid + " " + remark); return true; }
    @Implementation protected static boolean unBind(String sn, int pid) { calls.add("unBind " + sn + " " + pid); return true; }
    @Implementation protected static int sendCCDataPointMsg(DataPoint dp, int cookie, long din, boolean rsp, int life, int dst) {
        calls.add("sendCCDataPointMsg " + dp.mProperityId + " " + din + " " + dp.mValue); return cookie;
    }
    @Implementation protected static boolean fetchBinderList(long din, long seq, int index, int count) { calls.add("fetchBinderList " + din + " " + seq + " " + index + " " + count); return true; }
    @Implementation protected static short[] convertMsg2Voice(byte[] shape, byte[] detail, int a, short b, int c) { calls.add("convertMsg2Voice"); return voice; }
}
