/*
 * Tests the device member page by seeding product and device system properties and booting the
 * phone as account 10001. Each test then fills the engine shadow's binders map for device 1001 and
 * launches SmartHardwareActivity with a share limit. Picker results are fed straight into
 * onActivityResult: request code 10001 for the add-member flow and 10000 for the share flow. The
 * tests then check the count label, the add button, the latest toast and the binders map. The last
 * test instead opens DeviceSettingActivity for a device shared to this account and checks the
 * query it sends and the script it pushes into its web view.
 */
package com.tencent.device.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.TestPhone;
import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.mobileqq.activity.selectmember.ResultRecord;
import com.tencent.mobileqq.activity.selectmember.SelectMemberActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceMemberShareTest {

    @Before
    public void settings() {
        // Fields are colon-separated; the device entry reads din 1001, product 1700001, serial
        // sn1, name Door, the same layout the public-device test in DeviceScanTest reads back from
        // a DeviceInfo.
        System.setProperty("products", "1700001:1:1:Camera");
        System.setProperty("devices", "1001:1700001:sn1:Door");
    }

    @After
    public void clear() {
        // Also removes "sharelimit" and "shared", which single tests set, so they cannot reach a
        // later test.
        TestPhone.leave("products", "devices", "sharelimit", "shared");
    }

    /** The member page of device 1001 for the account 10001, which administers it with 20002 as a member. */
    private static SmartHardwareActivity membersPage(int limit, int selfRole) {
        TestPhone.boot("10001");
        ShadowTencentIMEngine.selfUin = 10001;
        Map<Long, Integer> binders = new LinkedHashMap<>();
        // The value stored for 10001 decides its role: the tests pass 1 to act as administrator
        // and 0 to act as a plain member, while 20002 is always stored with 0.
        binders.put(10001L, selfRole);
        binders.put(20002L, 0);
        ShadowTencentIMEngine.binders.put(1001L, binders);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartHardwareActivity.class)
                .putExtra("appid", "1300000607").putExtra("device_id", "1001").putExtra("share_limit_count", limit)
                .putExtra("device_info", TencentIMEngine.getDeviceInfoByDin(1001));
        SmartHardwareActivity page = Robolectric.buildActivity(SmartHardwareActivity.class, intent).setup().get();
        // Runs the work setup() posted to the main looper, so the member list and count label are
        // filled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The host's member picker answers with the chosen accounts. */
    private static void pick(SmartHardwareActivity page, int requestCode, String... uins) {
        ArrayList<ResultRecord> chosen = new ArrayList<>();
        for (String uin : uins) {
            ResultRecord r = new ResultRecord();
            r.uin = uin;
            r.name = "friend" + uin;
            chosen.add(r);
        }
        // The extra name "result_set" and OK result are what the page reads as the picker's
        // answer; each record gets a made-up name from its uin.
        page.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result_set", chosen));
        // Lets the page finish whatever it posts while handling the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String count(SmartHardwareActivity page) {
        return ((TextView) page.findViewById(R.id.hardware_member_count)).getText().toString();
    }

    @Test
    public void memberPageListsTheBindersAndAddsChosenMembers() {
        SmartHardwareActivity page = membersPage(3, 1);
        // With limit 3 and binders {10001 admin, 20002 member}, the label reads 1 of 3, so only
        // the member 20002 is counted.
        assertEquals(page.getString(R.string.hardware_member_count, 1, 3), count(page));

        page.findViewById(R.id.hardware_add_member).performClick();
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(SelectMemberActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is capped at 2, the free places left: limit 3 minus the 1 counted member.
        assertEquals(2, picker.getIntExtra("param_max", 0));
        pick(page, 10001, "30003", "30004");

        assertEquals(page.getString(R.string.hardware_member_count, 3, 3), count(page));
        // After adding 30003 and 30004 the count reaches 3 of 3, so the add button is disabled.
        assertFalse(page.findViewById(R.id.hardware_add_member).isEnabled());
        // Added accounts enter the binders map with role 0, as plain members.
        assertEquals(Integer.valueOf(0), ShadowTencentIMEngine.binders.get(1001L).get(30004L));
    }

    @Test
    public void membersAreAddedOnlyByTheAdministratorAndWithinTheServersLimit() {
        SmartHardwareActivity page = membersPage(5, 0);
        pick(page, 10001, "30003");
        // As a non-administrator the pick is refused with a toast, and the label reads 2 of 5
        // afterwards.
        assertEquals(page.getString(2131362813), ShadowToast.getTextOfLatestToast());
        assertEquals(page.getString(R.string.hardware_member_count, 2, 5), count(page));

        // Sets a server-side limit of 3 below the page's 5: 2 binders plus 2 chosen make 4, so the
        // add is refused.
        System.setProperty("sharelimit", "3");
        page = membersPage(5, 1);
        pick(page, 10001, "30003", "30004");
        assertEquals(page.getString(2131362813), ShadowToast.getTextOfLatestToast());
        // The refusal adds none of the chosen accounts.
        assertFalse(ShadowTencentIMEngine.binders.get(1001L).containsKey(30003L));
    }

    @Test
    public void sharingWithChosenFriendsSendsTheListAndToastsTheResult() {
        SmartHardwareActivity page = membersPage(5, 1);
        // Request code 10000 goes to the share flow, which ends in a success toast and also binds
        // the chosen accounts.
        pick(page, 10000, "30003", "30004");

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowTencentIMEngine.binders.get(1001L).containsKey(30004L));
    }

    @Test
    public void memberOpeningTheSettingsLearnsTheAdministratorFromTheCloud() {
        // Device 1002 of product 1700001, serial sn2, named Gate, is shared with this account; the
        // last field 20002 is the administrator the page must learn.
        System.setProperty("shared", "1002:1700001:sn2:Gate:20002");
        DeviceManageTest.hostLightApp(DeviceManageTest.boot());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSettingActivity.start(caller, TencentIMEngine.getDeviceInfoByDin(1002), null, 5, null);
        // start() only launches from the caller, so the started intent is taken from the caller's
        // shadow and opened here.
        DeviceSettingActivity page = DeviceManageTest.open(DeviceSettingActivity.class, shadowOf(caller).getNextStartedActivity());

        // The page asks the engine, by product id and serial, whether the device is bound.
        assertTrue(ShadowTencentIMEngine.requests.contains("queryIsDeviceHasBeenBinded 1700001 sn2"));
        java.util.List<String> urls = DeviceManageTest.find(page.getWindow().getDecorView(),
                com.tencent.smtt.sdk.WebView.class).getLoadedUrls();
        // The administrator from that answer reaches the web page as an onDeviceStatusChange call;
        // the URL list is put in the failure message to show what was loaded instead.
        assertTrue(urls.toString(), urls.contains("javascript:onDeviceStatusChange({\"adminName\":\"20002\"});void(0)"));
    }
}
