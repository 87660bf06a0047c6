/*
 * Tests DeviceSearchActivity. search boots account 10001, launches the page and advances the
 * looper 6 s so the nearby scan answers. listed lays the device list out and collects the bind
 * buttons tagged with a DeviceInfo, and tests click one and check the confirm intent. The Wi-Fi
 * storage tests select the disk with pickDisk and type its password into the page's inputDialog
 * with type. They then wait with until, which sleeps in real time because the connection runs on
 * another thread. Teardown resets the TaskManager singleton and removes the properties.
 */
package com.tencent.device.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DeviceSearchTest {

    @After
    public void clear() {
        // The task manager is a singleton, so resetting it keeps a connection task from one test
        // out of the next.
        com.tencent.device.qqwifi.task.TaskManager.resetInstance();
        TestPhone.leave("products", "nearby", "wifi", "wifistorage");
    }

    private static DeviceSearchActivity search() {
        TestPhone.boot("10001");
        ShadowTencentIMEngine.selfUin = 10001;
        DeviceSearchActivity page = Robolectric.buildActivity(DeviceSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return page;
    }

    /** The listed devices' bind buttons. */
    private static void bindButtons(View view, List<View> found) {
        // Each row's bind button carries its device as the tag, which is how rows are recognised
        // and later told apart.
        if (view.getId() == R.id.bind_btn && view.getTag() instanceof DeviceInfo) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            bindButtons(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private static List<View> listed(DeviceSearchActivity page) {
        List<View> found = new ArrayList<>();
        View list = page.findViewById(R.id.device_list);
        // Measuring and laying the list out at 1080x1920 makes sure its rows exist before the
        // walk.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        bindButtons(list, found);
        return found;
    }

    @Test
    public void nearbyDevicesAreListedAndOnePickedGoesToConfirm() throws Exception {
        System.setProperty("products", "1700001:1:1:Camera,1700003:1:5:Box");
        System.setProperty("nearby", "1700001:sn9:Cam:lan,1700003:box1:Box");
        DeviceSearchActivity page = search();
        List<View> rows = listed(page);
        // The two nearby entries give two rows, one for the camera and one for the box.
        assertEquals(2, rows.size());

        for (View bind : rows) {
            if ("sn9".equals(((DeviceInfo) bind.getTag()).serialNum)) {
                bind.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent confirm = shadowOf(page).getNextStartedActivity();
        assertEquals(DeviceBindConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("sn9", confirm.getStringExtra("serialNumber"));
    }

    @Test
    public void noDeviceShowsTheEmptyStateAndRetrySearchesAgain() {
        System.setProperty("products", "1700001:1:1:Camera");
        DeviceSearchActivity page = search();
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_none).getVisibility());

        // Adds a device straight to the engine shadow's nearby list, so only the retried scan can
        // find it.
        ShadowTencentIMEngine.nearby.add(new ShadowTencentIMEngine.Nearby());
        ShadowTencentIMEngine.nearby.get(0).productId = 1700001;
        ShadowTencentIMEngine.nearby.get(0).serialNum = "sn9";
        page.findViewById(R.id.scan_nfc).performClick();
        // 26 s of looper time let the retried scan run to its end and the list refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));

        // Two scanNearByDevice requests in total: the one at page start and the retry.
        assertEquals(2, ShadowTencentIMEngine.requests.stream().filter(r -> r.startsWith("scanNearByDevice")).count());
        assertEquals(1, listed(page).size());
        assertEquals(View.GONE, page.findViewById(R.id.search_none).getVisibility());
    }

    @Test
    public void qrCodeButtonOpensTheHostsScanner() {
        DeviceSearchActivity page = search();
        page.findViewById(R.id.qrcode_scan_btn).performClick();
        Intent scanner = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.biz.qrcode.activity.ScannerActivity", scanner.getComponent().getClassName());
        assertEquals("ScanSmartDevice", scanner.getStringExtra("from"));
    }

    /** The user types into the page's password dialog and confirms (its last button). */
    private static void type(DeviceSearchActivity page, String text) {
        List<View> found = new ArrayList<>();
        views(page.inputDialog.getWindow().getDecorView(), found);
        ((EditText) found.stream().filter(v -> v instanceof EditText).findFirst().get()).setText(text);
        // The first button's parent holds all the dialog's buttons; its last child is the confirm
        // button.
        ViewGroup buttons = (ViewGroup) found.stream().filter(v -> v instanceof Button).findFirst().get().getParent();
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void views(View view, List<View> found) {
        found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /**
     * Lets the connect thread work (real time) while the main looper runs, until done or 40 s
     * (the plug-in waits 28 s for the phone to join with a wrong key).
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // 800 rounds of 50 ms allow about 40 s of real time; the final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The search lists a nearby camera and a Wi-Fi storage disk in range; the user picks the disk. */
    private static DeviceSearchActivity pickDisk() {
        System.setProperty("products", "1700001:1:1:Camera,1000000523:16:1:Storage");
        System.setProperty("nearby", "1700001:sn9:Cam:lan");
        // Each network reads name/BSSID/address/capabilities/password; the second is the disk's
        // own network, whose password is secret123.
        System.setProperty("wifi", "Home/0A:00:00:00:00:01/127.0.9.1/[WPA2-PSK-CCMP][ESS]/homepass1,"
                + "PISEN_Disk_01/02:AB:CD:EF:01:23/127.0.8.1/[WPA2-PSK-CCMP][ESS]/secret123");
        // The storage entry links product 1000000523 and serial abcdef01231000 to the disk's
        // network name.
        System.setProperty("wifistorage", "1000000523:abcdef01231000:PISEN_Disk_01:2.1");
        DeviceSearchActivity page = search();
        List<View> rows = listed(page);
        assertEquals(2, rows.size());
        // Product type 16, from the storage product's second field, picks the disk row over the
        // camera row.
        rows.stream().filter(b -> ((DeviceInfo) b.getTag()).productType == 16).findFirst().get().performClick();
        return page;
    }

    @Test
    public void wifiStorageDiskPickedFromTheListJoinsWithItsPasswordAndGoesToConfirm() throws Exception {
        DeviceSearchActivity page = pickDisk();
        type(page, "secret123");
        // Waits until any activity has been started, then expects it to be the confirm page for
        // the disk's serial.
        until(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(page).getNextStartedActivity();
        assertEquals(DeviceBindConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("abcdef01231000", confirm.getStringExtra("serialNumber"));
        assertTrue(confirm.getBooleanExtra("is_from_wifisd", false));
    }

    @Test
    public void wifiStoragePasswordOutsideEightToTwentyOrRefusedByTheDiskShowsTheError() throws Exception {
        DeviceSearchActivity page = pickDisk();
        // "short" has 5 characters, under the 8 allowed, so the error toast appears at once
        // without connecting.
        type(page, "short");
        assertEquals(page.getString(R.string.qm_ssid_error_pwd), ShadowToast.getTextOfLatestToast());
        // "wrongpass1" has 10 characters, passing the length check, but is not the disk's
        // password, so the error comes only after the connection attempt, as the second toast.
        type(page, "wrongpass1");
        until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(page.getString(R.string.qm_ssid_error_pwd), ShadowToast.getTextOfLatestToast());
        // Neither wrong password leads to a confirm page.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
