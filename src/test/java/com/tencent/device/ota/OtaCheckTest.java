/*
 * Checks the bookkeeping of the upgrade check for device 3001: the LocalUpdateState that
 * queryUpgrade stores, the broadcast sent when a check ends, what the host learns through the
 * "isDeviceHasUpdate" IPC command, the short-cut on a repeated check, and the stored red-dot
 * setting. settings writes the system properties that describe products, devices and the firmware
 * offer the engine answers with, and clear removes them; DeviceOTAActivityTest and
 * WifiDeviceUpgradeTest call both methods for the same setup.
 */
package com.tencent.device.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.device.JNICallCenter.OtaMsgPkg;
import com.tencent.device.TestPhone;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.ota.entity.LocalUpdateState;
import com.tencent.device.standin.ShadowTencentIMEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtaCheckTest {

    @Before
    public void settings() {
        System.setProperty("products", "1700010:2:1:Camera");
        // Both devices share product 1700010, so one offer covers them, yet only the device that
        // is checked gets a state.
        System.setProperty("devices", "3001:1700010:cam1:Door:3,3002:1700010:cam2:Gate:3");
        System.setProperty("ota", "1700010:4:1:2097152:Sharper night view");
    }

    @After
    public void clear() {
        // TestPhone.leave takes the names of the properties to drop, including those only some
        // tests set.
        TestPhone.leave("products", "devices", "ota", "otafail", "otatimeout");
    }

    static void pass() {
        // Runs tasks that are already due without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the host's isDeviceHasUpdate command answers for a device. */
    static Bundle hostAsksForUpdate(SmartDeviceAppInterface runtime, long din) {
        Bundle b = new Bundle();
        // The command name travels in "notify_cmd" and is also the first argument. The reply
        // bundle is null for a device never checked, and otherwise holds "hasUpdate".
        b.putString("notify_cmd", "isDeviceHasUpdate");
        b.putLong("din", din);
        return runtime.getIpcRemote().handleRemoteCmd("notify_cmd", b);
    }

    private static long count(String request) {
        // Matches by prefix, so requests that carry arguments after the name are counted too.
        return ShadowTencentIMEngine.requests.stream().filter(r -> r.startsWith(request)).count();
    }

    @Test
    public void checkKeepsTheOfferedUpdatePerDeviceAndTheHostSeesIt() {
        SmartDeviceAppInterface runtime = TestPhone.boot("10001");
        final List<Long> ended = new ArrayList<>();
        // Records the "din" extra of every "ota_notifyendcheck" broadcast; the exported flag is
        // passed because newer platform levels require a flag on runtime registration.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ended.add(intent.getLongExtra("din", 0));
            }
        }, new IntentFilter("ota_notifyendcheck"), Context.RECEIVER_EXPORTED);
        // Before any check the host gets no answer at all, not a false one.
        assertEquals(null, hostAsksForUpdate(runtime, 3001));

        // The first query returns false; its results and the end broadcast arrive only once pass()
        // runs them.
        assertFalse(DeviceCheckUpgrade.getInstance().queryUpgrade(3001, true));
        pass();

        assertEquals(List.of(3001L), ended);
        LocalUpdateState state = DeviceCheckUpgrade.getInstance().getUpdateState(3001);
        assertEquals(0, state.checkState);
        assertEquals(4, state.currentInfo.version);
        assertEquals("Sharper night view", state.currentInfo.getDescription());
        assertEquals(OtaMsgPkg.OTA_STEP_NULL, state.latestInfo.upgradeState);
        assertTrue(state.isReady());
        assertTrue(state.hasPendingUpdate());
        assertTrue(hostAsksForUpdate(runtime, 3001).getBoolean("hasUpdate"));
        // Device 3002 is on the same product but was never checked, so it has no state.
        assertEquals(null, DeviceCheckUpgrade.getInstance().getUpdateState(3002));
    }

    @Test
    public void deviceAlreadyOnTheOfferedVersionHasNoUpdate() {
        // The device is already on version 4, the offered version, so the check finds nothing
        // newer.
        System.setProperty("devices", "3001:1700010:cam1:Door:4");
        SmartDeviceAppInterface runtime = TestPhone.boot("10001");

        DeviceCheckUpgrade.getInstance().queryUpgrade(3001, true);
        pass();

        assertFalse(DeviceCheckUpgrade.getInstance().getUpdateState(3001).hasNewVersion());
        assertFalse(hostAsksForUpdate(runtime, 3001).getBoolean("hasUpdate"));
    }

    @Test
    public void recheckOfTheSameFirmwareWithinTenMinutesEndsAtOnce() {
        TestPhone.boot("10001");
        DeviceCheckUpgrade.getInstance().queryUpgrade(3001, true);
        pass();

        // The second query returns true and ends without asking the engine again, which the single
        // queryOTAUpdate request confirms.
        assertTrue(DeviceCheckUpgrade.getInstance().queryUpgrade(3001, true));
        pass();

        assertEquals(1, count("queryOTAUpdate"));
    }

    @Test
    public void redDotSettingIsWrittenAndReadBackAfterARestart() {
        TestPhone.boot("10001");
        assertTrue(DeviceCheckUpgrade.getInstance().isRedDotEnabled());

        DeviceCheckUpgrade.getInstance().setRedDotEnabled(false);
        // Booting again makes the setting come back from the "qsmart_preference" store, where the
        // key "ota_showupdatereddot" now holds false.
        TestPhone.boot("10001");

        assertFalse(DeviceCheckUpgrade.getInstance().isRedDotEnabled());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("qsmart_preference", 0)
                .getBoolean("ota_showupdatereddot", true));
    }
}
