/*
 * Robolectric tests for taking a device a friend shared. The confirm screen either binds the
 * device or hands off to a failed notice, and a legal notice leads to the sharing page. A public
 * device is looked up and opened in its light-app page, and the accepted device's settings page
 * receives its admin data. Products and shared devices come from system properties set before
 * boot, and each test sets any extra properties before calling boot. Screens are driven through
 * DeviceManageTest's boot, idle and open helpers.
 */
package com.tencent.device.activities;

import static com.tencent.device.activities.DeviceManageTest.boot;
import static com.tencent.device.activities.DeviceManageTest.idle;
import static com.tencent.device.activities.DeviceManageTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.TestPhone;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.lightapp.LightAppActivity;
import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Accepting a device a friend shared, from the share message the host opens. */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareTest {

    @Before
    public void settings() {
        // Product 1700001 is named "Door" here; the confirm screen shows this product name rather
        // than the "Cam" in the shared record, as agreeingBindsTheSharedDevice checks.
        System.setProperty("products", "1700001:2:1:Door");
        // One shared device, din 2001 of product 1700001; its last field, 30003, is what the
        // settings page later receives as adminName, and a din with no record here, such as 2009,
        // counts as no longer shared.
        System.setProperty("shared", "2001:1700001:sn9:Cam:30003");
    }

    @After
    public void clear() {
        // Also names "devices" and "publicdevices", which only some tests set, so every key any
        // test here sets is handed to TestPhone.leave.
        TestPhone.leave("products", "shared", "devices", "publicdevices");
    }

    private static DeviceShareConfirmActivity openShare(String din) {
        // Built as the host sends it: the din goes in troop_uin as a string, uinname is the sharer
        // shown on the screen, and public_device 0 selects the friend-share path instead of the
        // public lookup.
        Intent intent = new Intent().putExtra("troop_uin", din).putExtra("uinname", "Ann").putExtra("public_device", 0);
        return open(DeviceShareConfirmActivity.class, intent);
    }

    @Test
    public void agreeingBindsTheSharedDevice() {
        boot();
        DeviceShareConfirmActivity screen = openShare("2001");
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.bindsuccess_host)).getText().toString());
        assertEquals("Door", ((TextView) screen.findViewById(R.id.bindsuccess_devname)).getText().toString());

        // Binding completes through posted work, so the looper is drained before the engine's
        // device table and the toast are checked.
        screen.findViewById(R.id.bind_button).performClick();
        idle();

        // The accepted device is stored as a non-admin one, isAdmin 0.
        assertEquals(0, ShadowTencentIMEngine.devices.get(2001L).isAdmin);
        assertEquals(screen.getString(R.string.device_sharesuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceNoLongerSharedOpensTheFailedNotice() {
        boot();
        DeviceShareConfirmActivity screen = openShare("2009");
        // With no shared record for 2009, the screen starts the failed notice while opening and
        // finishes itself, with no click needed.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceShareFailedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2009L, next.getLongExtra("din", 0));
        assertTrue(screen.isFinishing());

        DeviceShareFailedActivity notice = open(DeviceShareFailedActivity.class, next);
        // Clicking the notice's rightViewText is enough to close it.
        notice.rightViewText.performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void legalNoticeRemembersTheAnswerAndOpensSharing() {
        System.setProperty("devices", "1001:1700001:sn1:Door");
        boot();
        // device_id carries the din as a string, and appid reaches the sharing page unchanged, as
        // the check on next shows.
        Intent intent = new Intent().putExtra("device_id", "1001").putExtra("appid", "1");
        DevShareAuthorizeActivity screen = open(DevShareAuthorizeActivity.class, intent);
        screen.findViewById(R.id.share_authorize_button).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SmartHardwareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("appid"));
        assertFalse(DevShareAuthorizeActivity.isAuthorized(screen, "1001"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPublicDeviceIsLookedUpAndItsPageOpens() throws InterruptedException {
        System.setProperty("publicdevices", "3001:1700001:pub1:Kiosk");
        LightAppSettingInfo app = DeviceManageTest.lightApp();
        app.entryUrl = "file:///android_asset/kiosk.html";
        DeviceManageTest.hostLightApp(boot(), app);
        // public_device 1 takes the lookup path, so no sharer name is passed, unlike openShare.
        Intent intent = new Intent().putExtra("troop_uin", "3001").putExtra("public_device", 1);
        DeviceShareConfirmActivity screen = open(DeviceShareConfirmActivity.class, intent);
        // The request reaches the host channel from the plug-in's own thread.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            // Real sleeps let the plug-in thread run while idle drains what it posted: at most 100
            // rounds of 20 ms, about 2 s, ending early once the screen finishes.
            Thread.sleep(20);
            idle();
        }

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.device.lightapp.LightAppActivity", next.getComponent().getClassName());
        // The serial pub1 comes from the publicdevices record for 3001, so the device info was
        // looked up, not taken from the intent.
        assertEquals("pub1", next.<DeviceInfo>getParcelableExtra("device_info").serialNum);
        assertTrue(next.getBooleanExtra("isPublicDevice", false));
        assertTrue(screen.isFinishing());

        // The first URL the page's WebView loads shows where the lookup's fields end up.
        LightAppActivity page = open(LightAppActivity.class, next);
        String url = DeviceManageTest.find(page.getWindow().getDecorView(), WebView.class).getLoadedUrls().get(0);
        // Each key is matched together with its separators, so a din such as 30011 or a longer
        // serial would not pass.
        assertTrue(url, url.contains("din=3001&") && url.contains("&serialNum=pub1&") && url.contains("&ispubdev=1&"));
    }

    @Test
    public void theAcceptedDevicesSettingsPageIsToldItsAdministrator() {
        // The share is accepted first so that getDeviceInfoByDin(2001) below finds the bound
        // device.
        DeviceManageTest.hostLightApp(boot());
        openShare("2001").findViewById(R.id.bind_button).performClick();
        idle();
        // A plain activity acts as the caller so the intent DeviceSettingActivity.start builds can
        // be taken from its shadow and opened.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSettingActivity.start(caller, TencentIMEngine.getDeviceInfoByDin(2001), null, 5, null);
        DeviceSettingActivity page = open(DeviceSettingActivity.class, shadowOf(caller).getNextStartedActivity());

        List<String> urls = DeviceManageTest.find(page.getWindow().getDecorView(), WebView.class).getLoadedUrls();
        // The page URL carries the non-admin flag, and the administrator's id from the shared
        // record reaches the page through a JavaScript call to onDeviceStatusChange.
        assertTrue(urls.get(0), urls.get(0).contains("&isAdmin=0&"));
        assertTrue(urls.toString(), urls.contains("javascript:onDeviceStatusChange({\"adminName\":\"30003\"});void(0)"));
    }
}
