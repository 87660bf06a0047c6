/*
 * Robolectric tests that drive the device binding screens one after another: scanning, confirming
 * a bind, bind failures, asking another account's binder for access, entering a Wi-Fi key, the
 * connecting countdown and its timeout, voice link, the success page with a remark and sharing,
 * and picking a Wi-Fi network. The fake world is set through system properties (products, nearby,
 * devices, boundby, wifi), whose fields are separated by colons, slashes and commas. They are read
 * when the plug-in boots, either inside DeviceScanTest.scan or through TestPhone.boot. follow
 * turns the intent a screen started into the next live screen, so a test moves through the flow as
 * a user would. After each test, clear removes the properties and the process singletons.
 */
package com.tencent.device.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.TestPhone;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.standin.ShadowTencentIMEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceBindFlowTest {

    @After
    public void clear() {
        // These names have to cover every property any test here sets; a property left behind
        // would reach later tests in the same JVM.
        TestPhone.leave("products", "nearby", "devices", "boundby", "wifi");
    }

    /** Opens the screen the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        // Pops the latest started intent, so a second follow from the same screen needs a second
        // start; if nothing was started, this is null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The cast is unchecked, so if the started screen isn't the type the caller assigns it to,
        // a ClassCastException surfaces at the caller.
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        // The screen is built with the started intent, so its extras reach onCreate, and setup
        // takes it through to resumed.
        T screen = Robolectric.buildActivity(type, next).setup().get();
        // Runs the work the new screen posted while starting, before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Scans a device to prepare (the phone on the Wi-Fi "home", key secret88), goes on from its
     * prepare page and sends the key typed on the Wi-Fi page, which is returned.
     */
    static WifiDeviceBindActivity sendWifiKey(String product, String nearby, String key) throws Exception {
        System.setProperty("products", product);
        System.setProperty("nearby", nearby);
        System.setProperty("wifi", "home/02:00:00:00:00:09/127.0.9.1/[WPA2-PSK-CCMP][ESS]/secret88");
        // The first two colon fields of nearby are the product id and serial: "1700004:plug1:Plug"
        // gives "1700004" and "plug1".
        String[] device = nearby.split(":");
        DeviceBindPrepareRemaindAC prepare = follow(DeviceScanTest.scan(device[0], device[1], ""));
        prepare.findViewById(R.id.remain_confirm).performClick();
        WifiDeviceBindActivity wifi = follow(prepare);
        // The SSID shown is the first slash field of the wifi property, "home".
        assertEquals("home", ((TextView) wifi.findViewById(R.id.wifi_ssid_text)).getText().toString());
        ((TextView) wifi.findViewById(R.id.wifi_password_edit)).setText(key);
        // The page is returned after Next, so callers can follow whatever it started.
        wifi.findViewById(R.id.wifi_next_button).performClick();
        return wifi;
    }

    @Test
    public void confirmBindsTheScannedDeviceAndItsBoundPageShares() throws Exception {
        System.setProperty("products", "1700001:1:1:Camera");
        System.setProperty("nearby", "1700001:sn9:Cam:lan");
        // With "tk" as the third scan argument, the scan leads straight to the confirm page.
        DeviceBindConfirmActivity confirm = follow(DeviceScanTest.scan("1700001", "sn9", "tk"));
        confirm.findViewById(R.id.bind_button).performClick();
        // Lets the bind result reach the page before the device is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The bind has to register the device under serial sn9 and product 1700001.
        DeviceInfo bound = TencentIMEngine.getDeviceInfoBySerialNum("sn9", 1700001);
        assertNotNull(bound);
        DeviceBindedActivity done = follow(confirm);
        assertEquals(confirm.getString(R.string.device_bind_succ_title),
                ((android.widget.TextView) done.findViewById(R.id.device_binded_title)).getText().toString());
        // The share button passes the new device's din as a string extra.
        done.findViewById(R.id.binded_btn_black).performClick();
        Intent share = shadowOf(done).getNextStartedActivity();
        assertEquals(DevShareAuthorizeActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(String.valueOf(bound.din), share.getStringExtra("device_id"));
    }

    @Test
    public void bindFailuresShowTheirReason() throws Exception {
        System.setProperty("products", "1700001:1:1:Camera");
        // boundby marks serial "theirs" of product 1700001 as bound by another account.
        System.setProperty("boundby", "2001:1700001:theirs:20002");
        TestPhone.boot("10001");
        // Two cases: the serial bound elsewhere expects the no-authority reason, and product
        // 1700009, which is absent from products, expects the generic failure prompt.
        for (String[] c : new String[][] {{"1700001", "theirs", "device_bindfailed_noauthority"}, {"1700009", "sn5", "device_bindfailedprompt"}}) {
            // The confirm page is started directly with the extras a scan would give, so no scan
            // is needed.
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DeviceBindConfirmActivity.class)
                    .putExtra("productId", Integer.parseInt(c[0])).putExtra("serialNumber", c[1]).putExtra("productType", 1);
            DeviceBindConfirmActivity confirm = Robolectric.buildActivity(DeviceBindConfirmActivity.class, intent).setup().get();
            confirm.findViewById(R.id.bind_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String reason = confirm.getString(confirm.getResources().getIdentifier(c[2], "string", confirm.getPackageName()));
            // String.format ignores surplus arguments, so formatting with 1 gives the expected
            // text whether or not the reason string has a placeholder.
            assertTrue(DeviceScanTest.dialogText().contains(String.format(reason, 1)));
        }
    }

    @Test
    public void deviceBoundByAnotherAccountAsksItsBinderForAccess() throws Exception {
        System.setProperty("products", "1700001:1:1:Camera");
        System.setProperty("boundby", "2001:1700001:theirs:20002");
        // Scanning the serial that boundby lists opens this page instead of the confirm page.
        DeviceBindConTimeOutAc page = follow(DeviceScanTest.scan("1700001", "theirs", ""));
        page.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one access request, sent to 2001, the first field of boundby.
        assertEquals(java.util.List.of(2001L), ShadowTencentIMEngine.authRequests);
        assertEquals(page.getString(R.string.device_auth_request_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void deviceToPrepareGetsThePhonesWifiAndJoinsTheNetwork() throws Exception {
        DeviceBindConnectingAC connecting = follow(sendWifiKey("1700004:1:1:Plug", "1700004:plug1:Plug", "secret88"));
        // The recorded request carries product, serial, the SSID "home" and the page's 60 seconds.
        assertTrue(ShadowTencentIMEngine.requests.contains("startWifiConfig 1700004 plug1 home 60"));
        // With the right key, two seconds are enough for the device to join and the confirm page
        // to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent confirm = shadowOf(connecting).getNextStartedActivity();
        assertEquals(DeviceBindConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("plug1", confirm.getStringExtra("serialNumber"));
    }

    @Test
    public void deviceNotJoiningByTheEndOfTheCountdownGoesToTheTimeoutPage() throws Exception {
        // "mistyped" differs from the wifi property's key secret88, so the device never joins.
        DeviceBindConnectingAC connecting = follow(sendWifiKey("1700004:1:1:Plug", "1700004:plug1:Plug", "mistyped"));

        // The device never joins (wrong key); the engine, given the page's 60 s, gives up then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // At 59 seconds nothing has been started yet.
        assertNull(shadowOf(connecting).getNextStartedActivity());
        // One more second reaches the 60 seconds given to the engine.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DeviceBindConTimeOutAc.class.getName(),
                shadowOf(connecting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(connecting.isFinishing());
    }

    @Test
    public void voiceLinkDeviceHearsTheWifiFromThePhone() throws Exception {
        // This product differs from the plug only in its third field, 8, and that is the one that
        // leads to the voice-link guide instead of the connecting page.
        WifiDeviceBindActivity wifi = sendWifiKey("1700006:1:8:Speaker", "1700006:spk1:Speaker", "secret88");
        DeviceBindPrepareRemaindAC voiceGuide = follow(wifi);
        assertEquals(wifi.getString(R.string.device_remain_title_voicelink),
                ((TextView) voiceGuide.findViewById(R.id.remain_title)).getText().toString());
        voiceGuide.findViewById(R.id.remain_confirm).performClick();
        DeviceBindConnectingAC connecting = follow(voiceGuide);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The phone played the Wi-Fi as sound (the engine turned the message into the voice).
        for (int i = 0; i < 50 && !ShadowTencentIMEngine.requests.contains("convertMsg2Voice"); i++) {
            Thread.sleep(100);
        }
        assertTrue(ShadowTencentIMEngine.requests.contains("convertMsg2Voice"));
        assertEquals(DeviceBindConfirmActivity.class.getName(),
                shadowOf(connecting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindSuccessPageSetsTheRemarkAndShares() {
        System.setProperty("products", "1700001:1:1:Camera");
        System.setProperty("devices", "1001:1700001:sn1:Door");
        TestPhone.boot("10001");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DeviceBindSuccActivity.class)
                .putExtra("uin", "1001").putExtra("uinname", "Door").putExtra("account", "sn1");
        DeviceBindSuccActivity page = Robolectric.buildActivity(DeviceBindSuccActivity.class, intent).setup().get();
        page.findViewById(R.id.bindsuccess_setremark).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq.activity.EditActivity", edit.getComponent().getClassName());
        // Delivers the edit screen's result as if the user had typed "Hall".
        shadowOf(page).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("result", "Hall"));
        shadowOf(Looper.getMainLooper()).idle();

        // The remark is stored in the engine under din 1001 and also shown on the button.
        assertEquals("Hall", TencentIMEngine.getDeviceInfoByDin(1001).remark);
        assertEquals("Hall", ((TextView) page.findViewById(R.id.bindsuccess_setremark)).getText().toString());
        page.findViewById(R.id.bindsuccess_share).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(DevShareAuthorizeActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("1001", share.getStringExtra("device_id"));
    }

    @Test
    public void wifiEntryOffWifiCannotGoOn() {
        System.setProperty("products", "1700004:1:1:Plug");
        TestPhone.boot("10001");
        android.os.Bundle scanned = new android.os.Bundle();
        scanned.putInt("productId", 1700004);
        scanned.putString("serialNumber", "plug1");
        // No scan ran, so the scan result the Wi-Fi page reads is put in place by hand; with no
        // wifi property set, the phone has no Wi-Fi.
        TencentIMEngine.sDeviceScanResultData = scanned;
        WifiDeviceBindActivity wifi = Robolectric.buildActivity(WifiDeviceBindActivity.class).setup().get();
        assertEquals(wifi.getString(R.string.device_remain_network_nowifi),
                ((TextView) wifi.findViewById(R.id.wifi_ssid_text)).getText().toString());
        assertFalse(wifi.findViewById(R.id.wifi_next_button).isEnabled());
    }

    @Test
    public void pickedNetworkFromTheScanFillsTheWifiEntry() throws Exception {
        System.setProperty("products", "1700004:1:1:Plug");
        // Three comma-separated networks with slash fields; "office" has no security or key
        // fields, and "garden" has an empty key field followed by a last field.
        System.setProperty("wifi", "home/02:00:00:00:00:09/127.0.9.1/[WPA2-PSK-CCMP][ESS]/secret88,office/02:00:00:00:00:0a/127.0.9.2,"
                + "garden/02:00:00:00:00:0b/127.0.9.3/[ESS]//5180");
        TestPhone.boot("10001");
        android.os.Bundle scanned = new android.os.Bundle();
        scanned.putInt("productId", 1700004);
        scanned.putString("serialNumber", "plug1");
        TencentIMEngine.sDeviceScanResultData = scanned;
        WifiDeviceBindActivity wifi = Robolectric.buildActivity(WifiDeviceBindActivity.class).setup().get();
        wifi.findViewById(R.id.wifi_select_layout).performClick();
        // Peeking keeps the intent queued, so follow can still pop it; open is kept so the
        // picker's result can be delivered against it.
        Intent open = shadowOf(wifi).peekNextStartedActivityForResult().intent;
        DeviceWifiSelectActivity select = follow(wifi);

        // The scan's 2.4 GHz networks are listed in one group, the 5 GHz one in another: picking it
        // first asks whether to use it anyway. The user picks "office" (a 2.4 GHz network with a
        // signal: no confirm dialog).
        android.widget.ExpandableListView list = select.findViewById(R.id.wifi_list);
        android.widget.ExpandableListAdapter networks = list.getExpandableListAdapter();
        assertEquals(2, networks.getChildrenCount(0));
        assertEquals("garden", ((com.tencent.device.utils.WifiInfoEntity) networks.getChild(1, 0)).ssid);
        // Clicking "garden" opens the dialog and leaves the picker open.
        networks.getChildView(1, 0, true, null, list).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(select.isFinishing());
        // The order of "home" and "office" in group 0 isn't fixed, so both children are checked by
        // SSID.
        for (int i = 0; i < 2; i++) {
            if ("office".equals(((com.tencent.device.utils.WifiInfoEntity) networks.getChild(0, i)).ssid)) {
                networks.getChildView(0, i, false, null, list).performClick();
            }
        }
        assertTrue(select.isFinishing());
        // Hands the picker's result code and intent back to the Wi-Fi page, as Android would when
        // the picker finishes.
        shadowOf(wifi).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("office", ((TextView) wifi.findViewById(R.id.wifi_ssid_text)).getText().toString());
    }
}
