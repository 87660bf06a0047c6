/*
 * Drives the firmware-upgrade screen under Robolectric for device 3001. Each test boots a test
 * phone, runs the upgrade check, opens the screen with the device's extras, then clicks its
 * button, answers its dialogs and moves the main looper's clock forward so timed steps run.
 * OtaCheckTest's settings and clear put in place and remove the product, device and firmware-offer
 * properties, and the "otafail" and "otatimeout" properties steer the failure cases. The values
 * read through getStatus follow the flow: 8 after the reboot is confirmed, 9 on success, 7 after a
 * failed download and 10 after a failed or unanswered upgrade.
 */
package com.tencent.device.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.TestPhone;
import com.tencent.device.activities.DeviceOTAActivity;
import com.tencent.device.standin.ShadowTencentIMEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceOTAActivityTest {

    @Before
    public void settings() {
        // Reuses the shared setup: both devices are on product 1700010 at version 3, with version
        // 4 on offer, and all of it must be set before any boot reads it.
        new OtaCheckTest().settings();
    }

    @After
    public void clear() {
        // Also drops "otafail" and "otatimeout", so one test's failure mode does not reach the
        // next test.
        new OtaCheckTest().clear();
    }

    private static void pass(int seconds) {
        // Runs every main-looper task due within the given number of seconds of looper time; 0
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The screen as DeviceCheckUpgrade.openOtaActivity opens it, after the device page's check. */
    private static DeviceOTAActivity open() {
        TestPhone.boot("10001");
        // The check runs before the screen exists so the screen finds the device's update state
        // filled in; pass(0) delivers the check's posted results first.
        DeviceCheckUpgrade.getInstance().queryUpgrade(3001, true);
        pass(0);
        // Builds the intent the check would hand the screen; the device id goes in as a long.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceOTAActivity.class);
        intent.putExtra("device_din", 3001L);
        intent.putExtra("device_Type", 0);
        // setup() takes the activity through create, start and resume, so its views are filled
        // before any assertion reads them.
        return Robolectric.buildActivity(DeviceOTAActivity.class, intent).setup().get();
    }

    private static String text(DeviceOTAActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shown(DeviceOTAActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(DeviceOTAActivity screen, int id) {
        TestPhone.allowClick();
        screen.findViewById(id).performClick();
    }

    /** Presses a button of the dialog on top by its text. */
    private static void answer(String button) {
        // Takes the most recently created dialog, so answer must be called right after the action
        // that opens it; the assertion fails if that dialog was already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Finds the button by its visible label; when no button matches, the assertion reports the
        // missing label.
        Button b = find(dialog.getWindow().getDecorView(), button);
        assertNotNull(button, b);
        b.performClick();
    }

    private static Button find(View view, String text) {
        // contentEquals compares against the CharSequence itself, so a styled label still matches
        // by its characters.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // Searches depth-first in child order and returns the first match, or null when no
        // descendant matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Up to "restart to upgrade": the firmware is on the device. */
    private static DeviceOTAActivity downloaded() {
        DeviceOTAActivity screen = open();
        click(screen, R.id.upgrade_btn);
        // Three seconds covers the whole download, which the first test shows at half progress
        // after one second and finished after two.
        pass(3);
        return screen;
    }

    @Test
    public void upgradeRunsFromTheOfferToTheNewFirmware() {
        DeviceOTAActivity screen = open();
        assertFalse(screen.isFinishing());
        assertEquals("当前版本: 3", text(screen, R.id.device_cur_version));
        assertEquals("4", text(screen, R.id.device_latest_version));
        assertEquals("Sharper night view", text(screen, R.id.device_intro_info));
        assertEquals(screen.getString(R.string.device_ota_start_upgrade), text(screen, R.id.upgrade_btn));

        click(screen, R.id.upgrade_btn);
        // One second in, the download layout is visible and the bar stands at 50.
        pass(1);
        assertTrue(shown(screen, R.id.firmware_download_layout));
        assertEquals(50, ((ProgressBar) screen.findViewById(R.id.firmware_progressbar)).getProgress());
        pass(1);
        // After the second second the download is done and the button label changes to the
        // reboot-upgrade text.
        assertEquals(screen.getString(R.string.device_ota_reboot_upgrade), text(screen, R.id.upgrade_btn));

        click(screen, R.id.upgrade_btn);
        // The reboot is confirmed in a dialog, and status 8 is set at once, before any time
        // passes.
        answer(screen.getString(R.string.ok));
        assertEquals(8, DeviceOTAActivity.getStatus(screen));
        // Two seconds lets the device report its result; the engine's record for 3001 then holds
        // version 4.
        pass(2);

        assertEquals(9, DeviceOTAActivity.getStatus(screen));
        assertTrue(shown(screen, R.id.upgrade_complete));
        assertEquals(4, ShadowTencentIMEngine.devices.get(3001L).productVer);
    }

    @Test
    public void failedDownloadShowsItsErrorAndOffersTheUpgradeAgain() {
        // The download fails: status 7, the error title begins with the failed-download tip and
        // ends with a suffix carrying code 1, and the button offers the upgrade again.
        System.setProperty("otafail", "download");
        DeviceOTAActivity screen = downloaded();

        assertEquals(7, DeviceOTAActivity.getStatus(screen));
        assertTrue(text(screen, R.id.errorTitle).startsWith(screen.getString(R.string.device_ota_upgrade_download_failed_tip)));
        assertTrue(text(screen, R.id.errorTitle).endsWith("（错误码：1）"));
        assertEquals(screen.getString(R.string.device_ota_start_upgrade), text(screen, R.id.upgrade_btn));
    }

    @Test
    public void failedUpgradeShowsTheFailure() {
        // Here the download succeeds and the write fails, so the failure is reached only after the
        // reboot is confirmed.
        System.setProperty("otafail", "upgrade");
        DeviceOTAActivity screen = downloaded();
        click(screen, R.id.upgrade_btn);
        answer(screen.getString(R.string.ok));
        pass(2);

        assertEquals(10, DeviceOTAActivity.getStatus(screen));
        assertTrue(shown(screen, R.id.deviceUpgradeErrorLayout));
        assertEquals(screen.getString(R.string.device_ota_upgrade_failed), text(screen, R.id.errorTitle));
    }

    @Test
    public void upgradeWithoutAResultTimesOutAndTheDeviceStatusDecides() throws Exception {
        // No upgrade result ever arrives, and "otatimeout" shortens the wait to 1.
        System.setProperty("otafail", "noreport");
        System.setProperty("otatimeout", "1");
        DeviceOTAActivity screen = downloaded();
        click(screen, R.id.upgrade_btn);
        answer(screen.getString(R.string.ok));
        pass(0);

        // The timeout runs in real time, so the loop sleeps 10 ms and then drains the looper, for
        // at most 400 rounds (about four seconds), until the status leaves 8. The pass(0) after it
        // delivers anything posted after the last check.
        for (int i = 0; i < 400 && DeviceOTAActivity.getStatus(screen) == 8; i++) {
            Thread.sleep(10);
            pass(0);
        }
        pass(0);

        // After the timeout the screen requests the device status, and that answer, not an upgrade
        // result, moves the status to 10.
        assertTrue(ShadowTencentIMEngine.requests.contains("updateDeviceStatus"));
        assertEquals(10, DeviceOTAActivity.getStatus(screen));
        assertTrue(shown(screen, R.id.deviceUpgradeErrorLayout));
    }

    @Test
    public void leavingDuringTheDownloadAsksFirst() {
        DeviceOTAActivity screen = open();
        click(screen, R.id.upgrade_btn);

        // Back during the download does not finish the screen; it opens a confirmation, and only
        // OK finishes it.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        answer(screen.getString(R.string.ok));

        assertTrue(screen.isFinishing());
    }
}
