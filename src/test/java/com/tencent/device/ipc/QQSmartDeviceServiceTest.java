/*
 * Tests QQSmartDeviceService through its ISmartDeviceService binder, the way the host calls it.
 * Every command is a Bundle whose notify_cmd value names it, passed to transfer or transferAsync
 * under the notify_cmd key. ShadowTencentIMEngine supplies the devices and records the requests
 * the service makes; as the tests use load, its first three fields are din, pid and serial.
 * Answers come back either as the returned Bundle or as application broadcasts, which sent
 * collects by action. Looper time is advanced by hand, so delayed progress, results and timeouts
 * can be checked in the order they were sent.
 */
package com.tencent.device.ipc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.device.TestRuntime;
import com.tencent.device.datadef.DeviceInfo;

import cooperation.smartdevice.ipc.ISmartDeviceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQSmartDeviceServiceTest {
    private ISmartDeviceService service;

    @Before
    public void bind() {
        TestRuntime.boot("10001");
        QQSmartDeviceService created = Robolectric.buildService(QQSmartDeviceService.class).create().get();
        // A new runtime for uin 10001 and a newly created service are bound before each test, and
        // calls go through the same interface that a bound client would get.
        service = ISmartDeviceService.Stub.asInterface(created.onBind(new Intent()));
    }

    private static Bundle cmd(String name) {
        Bundle b = new Bundle();
        b.putString("notify_cmd", name);
        return b;
    }

    @Test
    public void hostCommandsReachTheIpcRemote() throws Exception {
        Bundle login = cmd("login");
        login.putLong("uin", 10001);
        service.transfer("notify_cmd", login);
        // The login sets the self uin that getselfuin then reports.
        assertEquals(10001, service.transfer("notify_cmd", cmd("getselfuin")).getLong("selfuin"));

        ShadowTencentIMEngine.load("42:3:sn42:Lamp", "");
        Bundle byDin = cmd("getinfobydin");
        byDin.putLong("din", 42);
        // getinfobydin answers with the DeviceInfo under deviceinfo, here the device loaded as din
        // 42 with serial sn42.
        assertEquals("sn42", ((DeviceInfo) service.transfer("notify_cmd", byDin).getParcelable("deviceinfo")).serialNum);
        Parcelable[] list = service.transfer("notify_cmd", cmd("getServerDeviceList")).getParcelableArray("devicelist");
        assertEquals(1, list.length);

        Bundle remark = cmd("setRemark");
        remark.putString("serialNum", "sn42");
        remark.putInt("pid", 3);
        remark.putString("str", "kitchen");
        // setRemark finds the device by serial and pid and returns no Bundle; the change only
        // shows on the next lookup.
        assertNull(service.transfer("notify_cmd", remark));
        assertEquals("kitchen", ((DeviceInfo) service.transfer("notify_cmd", byDin).getParcelable("deviceinfo")).remark);

        // an unknown command returns nothing
        assertNull(service.transfer("notify_cmd", cmd("noSuchCommand")));
    }

    @Test
    public void asyncTransferRunsOnTheServiceThread() throws Exception {
        ShadowTencentIMEngine.load("9:5:sn9:Plug", "");
        Bundle unbind = cmd("unBind");
        unbind.putString("gUID", "sn9");
        unbind.putInt("pid", 5);
        service.transferAsync("notify_cmd", unbind);
        // Polls up to 100 times at 20 ms, about 2 s, until the engine drops din 9, idling the main
        // looper on each turn because transferAsync does its work off the calling thread.
        for (int i = 0; i < 100 && ShadowTencentIMEngine.devices.containsKey(9L); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bundle byDin = cmd("getinfobydin");
        byDin.putLong("din", 9);
        // Once the device is unbound, a lookup by din returns null rather than an empty Bundle.
        assertNull(service.transfer("notify_cmd", byDin));
    }

    /** The extras of the engine's broadcasts with the action, in the order sent. */
    private static List<Bundle> sent(String action) {
        List<Bundle> got = new ArrayList<>();
        // Robolectric keeps every broadcast the application has sent, so each call reads the whole
        // history from the start of the test.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                got.add(i.getExtras());
            }
        }
        return got;
    }

    private static File file(String name, String text) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /**
     * Each call writes a fresh thumb.jpg and returns the reply's cookie, which the later
     * broadcasts carry back.
     */
    private int send(String name, long din, String path) throws Exception {
        Bundle b = cmd(name);
        b.putLong("din", din);
        b.putString("filepath", path);
        b.putString("thumbPath", file("thumb.jpg", "px").getPath());
        return service.transfer("notify_cmd", b).getInt("cookie");
    }

    @Test
    public void fileMessagesReachTheDeviceWithProgressThenTheResult() throws Exception {
        ShadowTencentIMEngine.load("42:3:sn42:Lamp", "");
        String picture = file("pic.jpg", "pixels").getPath();
        int image = send("sendImageMsg", 42, picture);
        // din 43 was never loaded, so this audio message targets an unknown device.
        int unknown = send("sendAudioMsg", 43, picture);
        // The video path does not exist.
        int unreadable = send("sendVideoMsg", 42, "/no/such/film.mp4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<Bundle> progress = sent("SmartDevice_OnDataPointFileMsgProgress");
        // Only the image reports progress, first 0.5 and then 1.0.
        assertEquals(2, progress.size());
        assertEquals(image, progress.get(0).getInt("cookie"));
        assertEquals(0.5f, progress.get(0).getFloat("percent"), 0);
        assertEquals(1f, progress.get(1).getFloat("percent"), 0);
        List<String> results = new ArrayList<>();
        for (Bundle b : sent("SmartDevice_OnDataPointFileMsgSendRet")) {
            results.add(b.getInt("cookie") + ":" + b.getInt("err_code"));
        }
        // Results arrive in this order: unknown device with err_code 1, unreadable file with 3,
        // then the image with 0, each matched by its cookie.
        assertEquals(Arrays.asList(unknown + ":1", unreadable + ":3", image + ":0"), results);
    }

    @Test
    public void datalineMessageIsAcknowledgedOrTimesOutForAnUnknownDevice() throws Exception {
        ShadowTencentIMEngine.load("42:3:sn42:Lamp", "");
        Bundle cc = cmd("datalineSendCCMsg");
        cc.putLong("din", 42);
        cc.putInt("sendCookie", 7);
        cc.putByteArray("bodyContent", "hi".getBytes());
        // A known din gives result true at once; the device's reply comes later as a broadcast.
        assertTrue(service.transfer("notify_cmd", cc).getBoolean("result"));
        cc.putLong("din", 43);
        cc.putInt("sendCookie", 8);
        service.transfer("notify_cmd", cc);
        Bundle cs = cmd("datalineSendCSMsg");
        cs.putInt("subType", 9);
        cs.putByteArray("data", "up".getBytes());
        // The CS message has no din; its subType, 9, comes back as the reply's nCookie.
        service.transfer("notify_cmd", cs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Bundle reply = sent("SmartDevice_receiveDatalineCCReply").get(0);
        assertEquals(7, reply.getInt("nCookie"));
        // The CC reply echoes the sent body bytes in reqBuff.
        assertArrayEquals("hi".getBytes(), reply.getByteArray("reqBuff"));
        assertFalse(reply.getBoolean("isTimeout"));
        assertEquals(9, sent("SmartDevice_receiveDatalineCSReply").get(0).getInt("nCookie"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second CC reply, for the unknown din 43 with cookie 8, has arrived after two seconds
        // of looper time in all and is marked as a timeout.
        Bundle timeout = sent("SmartDevice_receiveDatalineCCReply").get(1);
        assertEquals(8, timeout.getInt("nCookie"));
        assertTrue(timeout.getBoolean("isTimeout"));
    }

    @Test
    public void uploadedMiniFileComesBackByItsKeyAndItsAddress() throws Exception {
        Bundle up = cmd("uploadMiniFile");
        up.putString("filepath", file("note.txt", "abc").getPath());
        service.transfer("notify_cmd", up);
        shadowOf(Looper.getMainLooper()).idle();
        // The upload's completion broadcast reports the new file's key in its filepath extra.
        String key = sent("SmartDevice_OnMiniFileTransferComplete").get(0).getString("filepath");
        Bundle down = cmd("downloadMiniFile");
        down.putString("filekey", key);
        long cookie = service.transfer("notify_cmd", down).getLong("cookie");
        down.putString("filekey", "0123");
        // An unknown key still gets a cookie; its failure is reported later as a broadcast.
        long unknown = service.transfer("notify_cmd", down).getLong("cookie");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<Bundle> progress = sent("SmartDevice_OnMiniFileTransferProgress");
        // Only the real download reports progress, first 1 and then 3.
        assertEquals(Arrays.asList(1L, 3L), Arrays.asList(progress.get(0).getLong("progress"), progress.get(1).getLong("progress")));
        List<Bundle> done = sent("SmartDevice_OnMiniFileTransferComplete");
        // The download for the unknown key completes first, with err_code 1, ahead of the real
        // download.
        assertEquals(unknown, done.get(1).getLong("cookie"));
        assertEquals(1, done.get(1).getInt("err_code"));
        assertEquals(cookie, done.get(2).getLong("cookie"));
        // The downloaded copy's path is in filepath, and the file holds the uploaded "abc".
        assertEquals("abc", new String(Files.readAllBytes(new File(done.get(2).getString("filepath")).toPath())));
        // A page asks the file's address and reads it from there.
        String url = new com.tencent.device.lightapp.webViewPlugin.MediaWebviewPlugin()
                .getDownloadMiniFileUrl("{\"filekey\":\"" + key + "\",\"filetype\":1}");
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertEquals("abc", new String(in.readAllBytes()));
        }
    }

    @Test
    public void logoutLeavesTheEngineWithoutTheAccount() throws Exception {
        Bundle login = cmd("login");
        login.putLong("uin", 10001);
        service.transfer("notify_cmd", login);
        ShadowTencentIMEngine.load("42:3:sn42:Lamp", "");
        service.transfer("notify_cmd", cmd("logout"));

        // After logout the self uin is 0, din lookups return null, and the device list is empty
        // rather than null.
        assertEquals(0, service.transfer("notify_cmd", cmd("getselfuin")).getLong("selfuin"));
        Bundle byDin = cmd("getinfobydin");
        byDin.putLong("din", 42);
        assertNull(service.transfer("notify_cmd", byDin));
        assertEquals(0, service.transfer("notify_cmd", cmd("getServerDeviceList")).getParcelableArray("devicelist").length);
    }

    @Test
    public void startAndTipCommandReachTheEngine() throws Exception {
        // datalineSetInfo is recorded before the test sends any command, so the service issues it
        // while being created and bound in bind.
        assertTrue(ShadowTencentIMEngine.requests.contains("datalineSetInfo"));
        Bundle tip = cmd("sendDealTipCmd");
        tip.putLong("din", 42);
        tip.putInt("productId", 3);
        service.transfer("notify_cmd", tip);
        // The tip command reaches the engine as occupyMicrophone with the din and the productId.
        assertTrue(ShadowTencentIMEngine.requests.contains("occupyMicrophone 42 3"));
    }
}
