/*
 * Drives the device page, LightAppActivity, for device 1001 and checks what its presenter shows
 * and does. The cases are: online status from a ping or from the listed status, a BLE connection
 * let go when the page is destroyed, the update and device-lock red dots over the "more" button,
 * the unread bubble, and the scripts the web view runs for a printer. Each test sets system
 * properties that describe the engine's products, devices, cameras and other answers, then builds
 * the page from an intent carrying the device's DeviceInfo and a LightAppSettingInfo. Host pushes
 * go in through SmartDeviceIPCRemote.handleRemoteCmd.
 */
package com.tencent.device.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.TestPhone;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.lightapp.LightAppActivity;
import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.device.utils.LightAppSettingInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevicePresenterTest {

    @Before
    public void settings() {
        System.setProperty("products", "1700001:1:1:Camera");
        System.setProperty("devices", "1001:1700001:sn1:Door");
    }

    @After
    public void clear() {
        // Clears every property any test here sets, even ones the current test left alone.
        TestPhone.leave("products", "devices", "cameras", "ota", "devicelock", "uconnect", "ble");
    }

    /** The SDK and the host hand text fields as strings, empty where none was given. */
    private static void emptyTexts(Object o) throws IllegalAccessException {
        // getFields lists public fields only, inherited ones included; just the public, non-static
        // String fields that are still null become empty.
        for (java.lang.reflect.Field f : o.getClass().getFields()) {
            if (f.getType() == String.class && !java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.get(o) == null) {
                f.set(o, "");
            }
        }
    }

    /** The device page (the light app) of device 1001, whose presenter shows its status. */
    private static String statusShown() throws IllegalAccessException {
        return ((TextView) page().findViewById(R.id.lightapp_status_text)).getText().toString();
    }

    /** The red dot the page adds over its "more" button, or null. */
    private static android.view.View dot(LightAppActivity page) {
        // The dot sits in the same parent as the "more" button. The last child without an id is
        // taken as the dot, and a last child that has an id means no dot was added.
        android.view.ViewGroup bar = (android.view.ViewGroup) page.findViewById(R.id.img_showmoreAction).getParent();
        android.view.View last = bar.getChildAt(bar.getChildCount() - 1);
        return last.getId() == android.view.View.NO_ID ? last : null;
    }

    private static LightAppActivity page() throws IllegalAccessException {
        LightAppSettingInfo setting = new LightAppSettingInfo();
        // Product 1700001 and type 1 match the default device in settings.
        setting.productId = 1700001;
        setting.type = 1;
        return page(setting).get();
    }

    /** The device page of device 1001 with the host's light-app setting for its product. */
    private static org.robolectric.android.controller.ActivityController<LightAppActivity> page(LightAppSettingInfo setting) throws IllegalAccessException {
        TestPhone.boot("10001");
        // selfUin is set to the booted account 10001.
        ShadowTencentIMEngine.selfUin = 10001;
        // about:blank gives the web view a page without loading anything remote.
        setting.url = "about:blank";
        emptyTexts(setting);
        // The device is read from the engine, so it reflects whatever the properties describe.
        DeviceInfo device = TencentIMEngine.getDeviceInfoByDin(1001);
        // The SDK hands the device's text fields as strings, empty where the device gave none.
        emptyTexts(device);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightAppActivity.class)
                .putExtra("device_info", device).putExtra("lightapp_setting", setting);
        org.robolectric.android.controller.ActivityController<LightAppActivity> page = Robolectric.buildActivity(LightAppActivity.class, intent).setup();
        // Runs the work posted while the page was created and resumed, before callers read its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void bleDeviceIsLetGoWhenItsPageCloses() throws Exception {
        System.setProperty("products", "1700002:4:4:Band");
        System.setProperty("devices", "1001:1700002:AABBCCDDEE010000:Band");
        // The advertiser's address digits, with "0000" appended, give the device's serial, which
        // is how findPeerBySerial finds it.
        System.setProperty("ble", "AA:BB:CC:DD:EE:01:1700002:-60");
        LightAppSettingInfo setting = new LightAppSettingInfo();
        setting.productId = 1700002;
        setting.type = 4;
        setting.supportedFeatures.add(10102);
        org.robolectric.android.controller.ActivityController<LightAppActivity> page = page(setting);
        // Three seconds lets the page connect the band before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        com.tencent.device.ble.PeerInfo peer = com.tencent.device.ble.GattManager.getInstance().findPeerBySerial("AABBCCDDEE010000");
        assertTrue(com.tencent.device.ble.GattManager.getInstance().isConnected(peer));

        // Taking the page through pause, stop and destroy must end the connection within the
        // second that follows.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(com.tencent.device.ble.GattManager.getInstance().isConnected(peer));
    }

    @Test
    public void deviceListedOfflineThatAnswersThePingShowsOnline() throws Exception {
        // The list shows the camera as 20, the offline value per the later printer test, yet the
        // page shows online because the device answered.
        System.setProperty("cameras", "1001:20:1.0:1027");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.status_online), statusShown());
        // Exactly one sendCCDataPointMsg 11000 request to 1001 is sent, so the ping is not
        // repeated.
        assertEquals(1, ShadowTencentIMEngine.requests.stream().filter(r -> r.startsWith("sendCCDataPointMsg 11000 1001")).count());
    }

    @Test
    public void statusFollowsTheListWhenTheDeviceDoesNotAnswer() throws Exception {
        // The device does not answer here, so the listed value decides: 20 shows offline and 10
        // shows online. Each statusShown call boots and builds a fresh page.
        System.setProperty("cameras", "1001:20:1.0:1027:asleep");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.status_offline), statusShown());
        System.setProperty("cameras", "1001:10:1.0:1027:asleep");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.status_online), statusShown());
    }

    @Test
    public void updateFoundByThePageCheckShowsTheRedDotUntilTheSettingsOpen() throws Exception {
        // Version 3 with version 4 on offer lets the page's own check find an update within the
        // one second given to it.
        System.setProperty("devices", "1001:1700001:sn1:Door:3");
        System.setProperty("ota", "1700001:4:1:2097152:Sharper night view");
        LightAppActivity page = page();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.view.View dot = dot(page);
        assertEquals(android.view.View.VISIBLE, dot.getVisibility());

        // The administrator opens the settings: the update dot goes and is not shown again.
        page.findViewById(R.id.img_showmoreAction).performClick();
        // Opening settings starts DeviceSettingActivity, hides the dot and turns the stored
        // red-dot setting off.
        assertEquals(com.tencent.device.activities.DeviceSettingActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(android.view.View.GONE, dot.getVisibility());
        org.junit.Assert.assertFalse(com.tencent.device.ota.DeviceCheckUpgrade.getInstance().isRedDotEnabled());
    }

    @Test
    public void accountWithDeviceLockShowsTheLockDotOnceInTheSettings() throws Exception {
        // The lock dot is shown on the page and also handed on through SHOW_DEVICE_LOCK_DOT in the
        // settings intent's bundle.
        System.setProperty("devicelock", "1");
        LightAppActivity page = page();
        assertEquals(android.view.View.VISIBLE, dot(page).getVisibility());
        page.findViewById(R.id.img_showmoreAction).performClick();
        Intent settings = shadowOf(page).getNextStartedActivity();
        org.junit.Assert.assertTrue(settings.getBundleExtra("EXTRA_DEVICE_INFO")
                .getBoolean(com.tencent.device.activities.DeviceSettingActivity.SHOW_DEVICE_LOCK_DOT));

        // Seen once: the page opened again shows no dot.
        org.junit.Assert.assertNull(dot(page()));
    }

    /** The host tells the plug-in how many of the device's messages are unread (its IPC push). */
    private static void hostCountsUnread(int unread) {
        android.os.Bundle push = new android.os.Bundle();
        push.putString("notify_cmd", "updateUnreadMsgsNum");
        // In this push the din goes as a string, unlike the long used in the print push.
        push.putString("din", "1001");
        push.putInt("unread", unread);
        ((com.tencent.device.app.SmartDeviceAppInterface) com.tencent.common.app.BaseApplicationImpl.getApplication().getRuntime())
                .getIpcRemote().handleRemoteCmd("notify_cmd", push);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unreadMessagesTheHostCountsShowTheBubbleOnTheDevice() throws Exception {
        LightAppActivity page = page();
        android.view.View bubble = page.findViewById(R.id.img_showstatus);
        assertEquals(android.view.View.GONE, bubble.getVisibility());
        hostCountsUnread(2);
        // Any count above zero shows the bubble, and a push of 0 hides it again.
        assertEquals(android.view.View.VISIBLE, bubble.getVisibility());
        hostCountsUnread(0);
        assertEquals(android.view.View.GONE, bubble.getVisibility());
    }

    /** The scripts the page's web view ran. */
    private static java.util.List<String> scripts(android.view.View view) {
        java.util.List<String> found = new java.util.ArrayList<>();
        // getLoadedUrls includes the javascript: URLs the page ran, which is how scripts are read
        // back.
        if (view instanceof com.tencent.smtt.sdk.WebView) {
            found.addAll(((com.tencent.smtt.sdk.WebView) view).getLoadedUrls());
        }
        // The instanceof check in the loop condition guards the cast, so leaf views add nothing.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            found.addAll(scripts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    @Test
    public void printerPageLearnsThePrintersStateAndShowsTheHostsPrintJob() throws Exception {
        System.setProperty("products", "1700001:17:1:Printer");
        // Product type 17 with the product listed under "uconnect" makes device 1001 a printer.
        System.setProperty("uconnect", "1700001");
        LightAppActivity page = page();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The printer is offline: the page and the presenter's device hear it from its state.
        org.junit.Assert.assertTrue(scripts(page.getWindow().getDecorView()).stream()
                .anyMatch(s -> s.startsWith("javascript:onDeviceInfoChange('{\"online\":0,")));
        // The presenter's own copy of the device carries the offline value 20.
        assertEquals(20, DevicePresenterImpl.getDeviceInfo((DevicePresenterImpl) page.presenter).userStatus);

        // The printer comes online; the host prints a file on it, and on a printer it does not have.
        ShadowTencentIMEngine.devices.get(1001L).userStatus = 10;
        android.os.Bundle print = new android.os.Bundle();
        print.putString("notify_cmd", "sendCloudPrintCmd");
        print.putLong("din", 1001);
        print.putString("fileIndex", "f1");
        com.tencent.device.ipc.SmartDeviceIPCRemote remote = ((com.tencent.device.app.SmartDeviceAppInterface)
                com.tencent.common.app.BaseApplicationImpl.getApplication().getRuntime()).getIpcRemote();
        remote.handleRemoteCmd("notify_cmd", print);
        // The same bundle is sent again for din 1002, which this account does not have.
        print.putLong("din", 1002);
        remote.handleRemoteCmd("notify_cmd", print);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        java.util.List<String> job = new java.util.ArrayList<>();
        for (String s : scripts(page.getWindow().getDecorView())) {
            if (s.startsWith("javascript:CloudPrintJobNotifyStatus(")) {
                job.add(s);
            }
        }
        // The print job on 1001 reaches the page as statuses 1, 2 and 3 in that order, each as its
        // own script call.
        assertEquals(java.util.Arrays.asList("javascript:CloudPrintJobNotifyStatus(1);void(0)",
                "javascript:CloudPrintJobNotifyStatus(2);void(0)", "javascript:CloudPrintJobNotifyStatus(3);void(0)"), job);
        // The failure for 1002 does not go through the page; it goes out as a broadcast carrying
        // "uDin" 1002 and JOB_FAILED in "nEventValue".
        Intent failed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> i.getLongExtra("uDin", 0) == 1002).findFirst().get();
        assertEquals(ShadowTencentIMEngine.JOB_FAILED, failed.getIntExtra("nEventValue", 0));
    }
}
