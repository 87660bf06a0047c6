package com.tencent.device.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.tencent.device.standin.ShadowTencentIMEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceLinkAndWifiHelperTest {

    /**
     * Polls for up to 300 × 10 ms = 3 s and does not assert itself. The caller checks the outcome
     * afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void voiceLinkPlaysTheEngineSamplesUntilStopped() throws Exception {
        ShadowTencentIMEngine.reset();
        VoiceLinkHelper helper = new VoiceLinkHelper();
        // The SSID and key bytes go to the engine's convertMsg2Voice, whose samples are then
        // played.
        helper.playAudio("ssid".getBytes(), "key".getBytes(), 1, (short) 2);
        waitFor(() -> VoiceLinkHelper.isPlaying(helper));
        assertTrue(ShadowTencentIMEngine.requests.contains("convertMsg2Voice"));
        AudioTrack track = VoiceLinkHelper.getAudioTrack(helper);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        // stop releases the track, and a released AudioTrack reports STATE_UNINITIALIZED. The
        // release happens on the player thread, which is why the test waits for it.
        helper.stop();
        waitFor(() -> track.getState() == AudioTrack.STATE_UNINITIALIZED);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void voiceLinkWithoutSamplesNeverPlays() throws Exception {
        ShadowTencentIMEngine.reset();
        VoiceLinkHelper helper = new VoiceLinkHelper();
        helper.playAudio(new byte[0], new byte[0], 1, (short) 2);
        waitFor(() -> ShadowTencentIMEngine.requests.contains("convertMsg2Voice"));
        // This gives the player thread time, so a late start would show up in the check below.
        Thread.sleep(50);
        assertFalse(VoiceLinkHelper.isPlaying(helper));
    }

    @Test
    public void wifiScanIsMergedAndGroupedByBand() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = new ArrayList<>(Arrays.asList(
                ShadowScanResult.newInstance("home", "00:00:00:00:00:01", "[WPA2-PSK]", -80, 2437),
                ShadowScanResult.newInstance("HOME", "00:00:00:00:00:02", "[WPA2-PSK]", -50, 2412),
                ShadowScanResult.newInstance("office", "00:00:00:00:00:03", "[ESS]", -60, 2462),
                ShadowScanResult.newInstance("fast", "00:00:00:00:00:04", "[WPA2-PSK]", -40, 5180),
                ShadowScanResult.newInstance("", "00:00:00:00:00:05", "[ESS]", -40, 2412)));
        shadowOf(wifi).setScanResults(results);
        WifiDeviceBindHelper helper = new WifiDeviceBindHelper(context);
        boolean[] finished = new boolean[1];
        helper.setScanFinishListener(() -> finished[0] = true);
        // The helper's receiver only sees the broadcast once the main looper is idled on the next
        // line.
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished[0]);

        helper.refreshGroups();
        assertEquals(Arrays.asList(WifiDeviceBindHelper.GROUP_2G, WifiDeviceBindHelper.GROUP_5G), helper.getGroupTypes());
        // The 2.4 GHz group is left with "home" and "office". The empty-SSID network is not in it,
        // and "fast" is in the 5 GHz group.
        List<?> band2 = (List<?>) helper.getGroupedResults().get(0);
        // the two "home" entries merge into one (Robolectric gives every network the same level)
        assertEquals(2, band2.size());
        assertEquals("home", ((WifiInfoEntity) band2.get(0)).ssid);
        // A [WPA2-PSK] capability marks a network as secured, while [ESS] alone does not.
        assertTrue(((WifiInfoEntity) band2.get(0)).secured);
        assertEquals("office", ((WifiInfoEntity) band2.get(1)).ssid);
        assertFalse(((WifiInfoEntity) band2.get(1)).secured);
        assertEquals("fast", ((WifiInfoEntity) ((List<?>) helper.getGroupedResults().get(1)).get(0)).ssid);
        // "office" is found on 2.4 GHz even with an unrelated BSSID. "fast" at 5180 MHz is not on
        // that band.
        assertTrue(helper.isOn2GBand("office", "any"));
        assertFalse(helper.isOn2GBand("fast", "00:00:00:00:00:04"));
        helper.release();
    }
}
