/*
 * Tests how DeviceScanActivity answers a scanned QR code given as product id, serial and token.
 * scan boots account 10001, launches the screen and advances time, and pass moves real time and
 * the main looper together so background work and delayed posts both run. The helpers scan, pass
 * and dialogText are also used from other test classes. Each test describes products, nearby
 * devices, bindings, tokens, BLE devices or public devices in system properties, then checks the
 * started activity, the latest dialog's text or whether the screen finishes.
 */
package com.tencent.device.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.ble.BluetoothWorkFailedActivity;
import com.tencent.device.datadef.DeviceInfo;

import com.tencent.device.TestPhone;
import com.tencent.device.standin.ShadowTencentIMEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceScanTest {

    @After
    public void clear() {
        // Removes every property the tests here set, so nothing reaches a later test.
        TestPhone.leave("products", "nearby", "devices", "boundby", "qrtokens", "ble", "bluetooth", "publicdevices");
    }

    /** Opens the scan screen for a scanned QR code and lets its progress timer hand the result on. */
    static DeviceScanActivity scan(String pid, String sn, String token) throws InterruptedException {
        TestPhone.boot("10001");
        ShadowTencentIMEngine.selfUin = 10001;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceScanActivity.class)
                .putExtra("DevicePID", pid).putExtra("DeviceSN", sn).putExtra("DeviceToken", token);
        DeviceScanActivity screen = Robolectric.buildActivity(DeviceScanActivity.class, intent).setup().get();
        // Three seconds let the screen's progress timer reach the point where it hands the result
        // on.
        pass(3);
        return screen;
    }

    /**
     * Runs seconds * 10 steps of 100 ms; pass(3) is 30 steps, about 3 s of real sleep and 3 s of
     * looper time. Both are needed because work on other threads needs real time while the
     * screen's timers need looper time.
     */
    static void pass(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void scannedDeviceOnTheNetworkOpensTheConfirmPage() throws Exception {
        System.setProperty("products", "1700001:1:1:Camera");
        // The trailing "lan" places the device on the local network, which the scan finds.
        System.setProperty("nearby", "1700001:sn9:Cam:lan");
        DeviceScanActivity screen = scan("1700001", "sn9", "tk");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceBindConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sn9", next.getStringExtra("serialNumber"));
        // Once it has handed on to the confirm page, the scan screen closes itself.
        assertTrue(screen.isFinishing());
    }

    /** The texts the screen's latest dialog shows. */
    static String dialogText() {
        StringBuilder text = new StringBuilder();
        Dialog dialog = ShadowDialog.getLatestDialog();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Only visible text views are collected, each followed by a newline, in depth-first layout
        // order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        }
        // The instanceof test in the loop condition stops the walk at views that have no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void scanAnswersTheCodesStateAsMessagesOrPages() throws Exception {
        System.setProperty("products", "1700001:1:1:Camera");
        System.setProperty("devices", "1001:1700001:mine:Door");
        // Device 2001 (serial theirs) is bound by 20002; device 2002 (serial kept) is bound by
        // 20003 and marked private.
        System.setProperty("boundby", "2001:1700001:theirs:20002,2002:1700001:kept:20003:private");
        // Serial old has token t1 marked expired; serial sn9 has token t2.
        System.setProperty("qrtokens", "old:t1:expired,sn9:t2");
        // A private device bound by someone else gives the no-authority message naming its binder
        // 20003.
        DeviceScanActivity screen = scan("1700001", "kept", "");
        assertTrue(dialogText().contains(String.format(screen.getString(R.string.device_havenoauthority_info), "20003")));
        screen = scan("1700001", "old", "t1");
        assertTrue(dialogText().contains(screen.getString(R.string.device_qrcodeexpiredprompt)));
        // A token other than t2 for sn9 gives the invalid-token message, while 1700002, unlisted
        // in products, gives the fetch-info error.
        screen = scan("1700001", "sn9", "forged");
        assertTrue(dialogText().contains(screen.getString(R.string.device_qrcodetokeninvalidprompt)));
        screen = scan("1700002", "sn9", "");
        assertTrue(dialogText().contains(screen.getString(R.string.device_invalid_fetch_info)));
        assertEquals(DeviceBindedActivity.class.getName(),
                shadowOf(scan("1700001", "mine", "")).getNextStartedActivity().getComponent().getClassName());
        // A device bound by another account, not private, leads to the time-out page, and the
        // binder 20002 is left in the engine's scan result data.
        Intent timeout = shadowOf(scan("1700001", "theirs", "")).getNextStartedActivity();
        assertEquals(DeviceBindConTimeOutAc.class.getName(), timeout.getComponent().getClassName());
        assertEquals(20002, TencentIMEngine.sDeviceScanResultData.getLong("binderUin"));
        // A product id that is not a number makes the screen finish.
        assertTrue(scan("pid?", "sn9", "").isFinishing());
    }

    @Test
    public void aScannedPublicDeviceOpensItsPage() throws Exception {
        System.setProperty("products", "1700001:1:1:Camera");
        System.setProperty("publicdevices", "3001:1700001:pub1:Kiosk");
        // A public device opens a light-app page, so the light app is hosted on the booted phone
        // first.
        DeviceManageTest.hostLightApp(TestPhone.boot("10001"));
        Intent page = shadowOf(scan("1700001", "pub1", "")).getNextStartedActivity();

        assertEquals("com.tencent.device.lightapp.LightAppActivity", page.getComponent().getClassName());
        DeviceInfo device = page.getParcelableExtra("device_info");
        assertEquals(3001L, device.din);
        assertEquals("pub1", device.serialNum);
        // The public device's DeviceInfo carries din 3001 and serial pub1 from the property, with
        // an empty type.
        assertEquals("", device.type);
        assertTrue(page.getBooleanExtra("isPublicDevice", false));
    }

    @Test
    public void searchButtonLooksOnTheNetworkAgain() throws Exception {
        System.setProperty("products", "1700003:1:5:Box");
        // Product 1700003 has no nearby entry yet, so the search fails and shows the search button
        // with the error title.
        DeviceScanActivity screen = scan("1700003", "box1", "");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_button).getVisibility());
        assertEquals(screen.getString(R.string.device_search_error_title),
                ((TextView) screen.findViewById(R.id.search_title)).getText().toString());

        System.setProperty("nearby", "1700003:box1:Box");
        // Resets the engine shadow's bind-flow state before the retry, which now finds box1 on the
        // network.
        ShadowTencentIMEngine.resetBindFlow();
        screen.findViewById(R.id.search_button).performClick();
        pass(4);

        assertEquals(DeviceBindConfirmActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bleDeviceFoundByTheScanGoesToConfirmElseToTheBluetoothFailure() throws Exception {
        System.setProperty("products", "1700005:2:4:Band");
        // BLE entry: address, then product; the scanned serial AABBCCDDEE070000 is that address
        // without colons followed by 0000.
        System.setProperty("ble", "AA:BB:CC:DD:EE:07:1700005");
        DeviceScanActivity screen = scan("1700005", "AABBCCDDEE070000", "");
        assertEquals(DeviceBindConfirmActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        TestPhone.leave("ble");
        screen = scan("1700005", "AABBCCDDEE070000", "");
        // With no BLE device present, 31 s of looper time lets the BLE scan give up, opening the
        // failure page with subTipsType 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("subTipsType", -1));

        System.setProperty("bluetooth", "off");
        // With Bluetooth off the failure page opens straight away, with subTipsType 1.
        Intent failed = shadowOf(scan("1700005", "AABBCCDDEE070000", "")).getNextStartedActivity();
        assertEquals(BluetoothWorkFailedActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals(1, failed.getIntExtra("subTipsType", -1));
    }
}
