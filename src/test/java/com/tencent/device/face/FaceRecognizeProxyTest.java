/*
 * Checks how FaceRecognizeProxy filters and routes replies, and that opening VideoActivity for a
 * device records whether a face is registered. request wraps a head (account and command) and a
 * GetInfoReq body (device id) into one JSON object. The proxy sends that object, and each added
 * listener receives the reply through the onType method that matches the command. The probe
 * listener logs each call as the command number, a space and the reply, so the test can count and
 * inspect the calls after settle.
 */
package com.tencent.device.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.TestPhone;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.av.VideoActivity;
import com.tencent.device.face.callback.FaceRecognizeRspListener;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.mobileqq.msf.sdk.SettingCloneUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceRecognizeProxyTest {

    @Before
    public void settings() {
        System.setProperty("products", "1700001:2:1:Camera");
        System.setProperty("devices", "1001:1700001:sn1:Door,1002:1700001:sn2:Gate");
        // Gives device 1001 a registered person named Tom, which is why the accepted reply below
        // reports registered true.
        System.setProperty("facepersons", "1001:Tom");
    }

    @After
    public void clear() {
        com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper.setPluginInterface(null);
        TestPhone.leave("products", "devices", "facepersons", "cameras");
        // Both are static, so state left behind by the VideoActivity test would otherwise reach
        // later tests in the same process.
        com.tencent.device.av.DeviceManager.activityMap.clear();
        com.tencent.device.av.TimeLineDataManager.reset();
    }

    static JSONObject request(String account, int cmd, String deviceId) throws Exception {
        FaceRecognizeProtocol.Head head = new FaceRecognizeProtocol.Head();
        head.account = account;
        head.cmd = cmd;
        FaceRecognizeProtocol.GetInfoReq req = new FaceRecognizeProtocol.GetInfoReq();
        req.deviceId = deviceId;
        // The result has the shape {"head": {...}, "body": {...}}, the form sendRequest is given.
        return new JSONObject().put("head", head.toJson()).put("body", req.toJson());
    }

    @Test
    public void onlyAcceptedRepliesReachTheListenersByCommand() throws Exception {
        SmartDeviceAppInterface runtime = FaceRegisterTest.boot();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceRecognizeProxy proxy = new FaceRecognizeProxy(1001, activity, runtime);
        final List<String> got = new ArrayList<>();
        FaceRecognizeRspListener listener = new FaceRecognizeResponseListenerProbe(got);
        proxy.addListener(listener);
        // Account 10001 is the one boot signs in, and command 10 asks about device 1001: this is
        // the only request expected to be answered.
        proxy.sendRequest(request("10001", 10, "1001"));
        proxy.sendRequest(request("10001", 12, "1001"));   // a command the service does not serve
        proxy.sendRequest(request("20002", 10, "1002"));   // another account
        FaceRegisterTest.settle();
        // Of the three requests only the first yields a listener call; the unserved command and
        // the foreign account produce nothing at all, not even an error callback.
        assertEquals(1, got.size());
        // The logged entry is used as the assertion message, so a failure shows which command and
        // reply did arrive.
        assertTrue(got.get(0), got.get(0).startsWith("10 ") && got.get(0).contains("\"registered\":true"));
    }

    @Test
    public void theCameraScreenAsksWhetherAFaceIsRegisteredAndStoresIt() {
        System.setProperty("cameras", "1001:10:1.4:1028");
        FaceRegisterTest.boot();
        com.tencent.device.datadef.DeviceInfo door = TencentIMEngine.getDeviceInfoByDin(1001);
        LightAppSettingInfo setting = new LightAppSettingInfo();
        setting.productId = door.productId;
        // The host opens the camera screen for an administrator's device, as for live video.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("uin", "1001").putExtra("uinname", door.name).putExtra("account", door.serialNum)
                .putExtra("device_info", door).putExtra("lightapp_setting", setting);
        VideoActivity camera = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        FaceRegisterTest.settle();
        // The flag is stored per din ("1001") under device_face_register with false as the
        // default, so reading true proves the screen asked and saved the answer.
        assertTrue(SettingCloneUtil.readValue(camera, "1001", null, "device_face_register", false));
        camera.finish();
    }

    /** Records the command each reply was routed to. */
    static class FaceRecognizeResponseListenerProbe extends FaceRecognizeRspListener {
        final List<String> got;

        FaceRecognizeResponseListenerProbe(List<String> got) {
            this.got = got;
        }

        protected void onType1(JSONObject o) { got.add("1 " + o); }
        protected void onType2(JSONObject o) { got.add("2 " + o); }
        protected void onType3(JSONObject o) { got.add("3 " + o); }
        protected void onType4(JSONObject o) { got.add("4 " + o); }
        protected void onType5(JSONObject o) { got.add("5 " + o); }
        protected void onType6(JSONObject o) { got.add("6 " + o); }
        protected void onType7(JSONObject o) { got.add("7 " + o); }
        protected void onType10(JSONObject o) { got.add("10 " + o); }
        protected void onType11(JSONObject o) { got.add("11 " + o); }
        protected void onType13(JSONObject o) { got.add("13 " + o); }
    }
}
