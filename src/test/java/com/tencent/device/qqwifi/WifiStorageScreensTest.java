package com.tencent.device.qqwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.TestPhone;
import com.tencent.device.activities.DeviceBindConfirmActivity;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.device.standin.WifiInRange;
import com.tencent.device.utils.LightAppSettingInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The Wi-Fi storage screens: opening a device, rebinding one. */
@RunWith(RobolectricTestRunner.class)
public class WifiStorageScreensTest {
    static final String HOME = "Home/0A:00:00:00:00:01/127.0.9.1/[WPA2-PSK-CCMP][ESS]/homepass1";
    /**
     * The disk's network, given as SSID/BSSID/address/capabilities/password.
     */
    static final String DISK = "PISEN_Disk_01/02:AB:CD:EF:01:23/127.0.8.1/[WPA2-PSK-CCMP][ESS]/secret123";
    /** The serial the plug-in reads from the disk's BSSID. */
    static final String SERIAL = "abcdef01231000";

    @Before
    public void settings() {
        // These are defaults for every test. A test may override them before calling
        // TestPhone.boot.
        System.setProperty("products", "1000000523:16:1:Storage");
        System.setProperty("devices", "1001:1000000523:" + SERIAL + ":PISEN_Disk_01");
        System.setProperty("wifi", HOME + "," + DISK);
        // Unlike WifiStorageHttpTest's device, this one carries a trailing 10001, the uin the
        // phone boots as.
        System.setProperty("wifistorage", "1000000523:" + SERIAL + ":PISEN_Disk_01:2.1:10001");
    }

    @After
    public void clear() {
        TaskManager.resetInstance();
        TestPhone.leave("products", "devices", "wifi", "wifistorage");
    }

    /** Lets the screen's threads work (real time) while the main looper runs, until done or 20 s. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms give 20 s. The sleep lets background threads run in real time, and
        // idle then runs whatever they posted to the main looper.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never came true within the limit.
        assertTrue(done.getAsBoolean());
    }

    /** The user types into the input dialog and confirms (its last button). */
    static void type(Dialog dialog, String text) {
        View root = dialog.getWindow().getDecorView();
        find(root, EditText.class).setText(text);
        // The confirm button is taken as the last child of the first button's parent.
        ViewGroup buttons = (ViewGroup) find(root, Button.class).getParent();
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        // Runs the click's consequences on the main looper, such as a toast or the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order. It returns the view itself if it matches, otherwise the
     * first matching descendant, or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static WiFiStorageActivity openStorage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiFiStorageActivity.class);
        // The device info comes from the engine by din 1001, which the "devices" property
        // registers.
        intent.putExtra("device_info", TencentIMEngine.getDeviceInfoByDin(1001));
        intent.putExtra("lightapp_setting", new LightAppSettingInfo());
        // setup() takes the activity through create, start and resume, so its connection work
        // begins at once.
        return Robolectric.buildActivity(WiFiStorageActivity.class, intent).setup().get();
    }

    static WiFiStorageRebindActivity openRebind() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiFiStorageRebindActivity.class);
        intent.putExtra("serialNumber", SERIAL);
        intent.putExtra("productId", 1000000523);
        return Robolectric.buildActivity(WiFiStorageRebindActivity.class, intent).setup().get();
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void openingAsksThePasswordJoinsTheDiskAndStopsAtTheEmptyTokenKey() throws Exception {
        TestPhone.boot("10001");
        WiFiStorageActivity screen = openStorage();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        type(dialog, "short");
        // A password of "short" is rejected with the error toast and nothing is joined. The same
        // dialog then takes the right password.
        assertEquals(screen.getString(R.string.qm_ssid_error_pwd), ShadowToast.getTextOfLatestToast());
        type(dialog, "secret123");

        // The disk is asked for its info and joins the engine's list; attaching then
        // needs a token made with UToken.KEY, which is empty, so the screen ends on its failure.
        until(() -> shown(screen, R.id.vg_connectfail));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Android returns the current SSID wrapped in double quotes.
        assertEquals("\"PISEN_Disk_01\"", wifi.getConnectionInfo().getSSID());
        assertTrue(WifiInRange.device.requests.contains("GET info"));
        assertTrue(ShadowTencentIMEngine.requests.contains("addDevice2List " + SERIAL + " 1000000523"));
        assertEquals(SERIAL, TaskManager.getInstance().qwifiDevice.sn);
    }

    @Test
    public void rebindReadsTheDiskAndOpensTheBindConfirmation() throws Exception {
        // With no devices registered, the disk is not bound, so the rebind screen handles it as
        // new.
        System.setProperty("devices", "");
        System.setProperty("wifi", DISK);
        TestPhone.boot("10001");
        WiFiStorageRebindActivity screen = openRebind();

        // The rebind screen finishes itself once it has read the disk.
        until(screen::isFinishing);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceBindConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SERIAL, next.getStringExtra("serialNumber"));
        assertEquals(1000000523, next.getIntExtra("productId", 0));
        // This flag marks the confirmation as started from the Wi-Fi storage flow.
        assertTrue(next.getBooleanExtra("is_from_wifisd", false));
        assertTrue(WifiInRange.device.requests.contains("GET info"));
    }

    @Test
    public void diskOutOfRangeShowsRetryOnBothScreens() throws Exception {
        // Only the home network is in range, so neither screen can reach the disk.
        System.setProperty("wifi", HOME);
        TestPhone.boot("10001");
        WiFiStorageActivity storage = openStorage();
        WiFiStorageRebindActivity rebind = openRebind();

        until(() -> shown(storage, R.id.vg_connectfail) && shown(rebind, R.id.container));
        storage.findViewById(R.id.retry_button).performClick();

        // Retrying switches the storage screen from its failure view back to the connecting view.
        assertTrue(shown(storage, R.id.vg_connecting));
        assertTrue(shown(rebind, R.id.retry));
    }
}
