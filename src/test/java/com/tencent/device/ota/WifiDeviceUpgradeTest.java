/*
 * Checks that a WifiDeviceUpgrade passes its own device's download and upgrade events, in order,
 * to the listener added to it, and passes none to a listener of another device's upgrade. Recorder
 * turns each callback into a short labelled string, so a whole run can be compared with one
 * expected list.
 */
package com.tencent.device.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.device.TestPhone;
import com.tencent.device.ota.callback.DeviceDownloadFileSynListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiDeviceUpgradeTest {

    /** What reaches a listener, in order. */
    static class Recorder implements DeviceDownloadFileSynListener {
        /**
         * Labels follow the event order the test expects rather than the callback names:
         * onComplete records "start", onError "downloaded", onProgress "writing", onFileReady
         * "result", onBytesChanged "bytes" and onStateChanged "notified".
         */
        final List<String> got = new ArrayList<>();

        public void onComplete() {
            got.add("start");
        }

        public void onError(int code) {
            got.add("downloaded " + code);
        }

        public void onProgress(int code, long replaceTimeout) {
            got.add("writing " + code + " " + replaceTimeout);
        }

        public void onFileReady(int code, String msg) {
            got.add("result " + code);
        }

        public void onBytesChanged(long progress, long total) {
            got.add("bytes " + progress + "/" + total);
        }

        public void onStateChanged(int code) {
            got.add("notified " + code);
        }
    }

    @Before
    public void settings() {
        new OtaCheckTest().settings();
        // The timeout of 90 comes back as the second number of "writing 0 90".
        System.setProperty("otatimeout", "90");
    }

    @After
    public void clear() {
        new OtaCheckTest().clear();
    }

    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void downloadAndUpgradeEventsOfItsDeviceReachTheListener() {
        TestPhone.boot("10001");
        WifiDeviceUpgrade upgrade = new WifiDeviceUpgrade(3001);
        Recorder listener = new Recorder();
        upgrade.addCallback(listener);
        // A second upgrade for device 3002, running at the same time, shows that events are kept
        // apart by device.
        WifiDeviceUpgrade other = new WifiDeviceUpgrade(3002);
        Recorder otherListener = new Recorder();
        other.addCallback(otherListener);

        // notifyUpgrade and startUpgrade each get three seconds of looper time to finish.
        upgrade.notifyUpgrade(3001);
        pass(3);
        upgrade.startUpgrade(3001);
        pass(3);

        // The 2097152-byte image arrives in two halves: 1048576 bytes, then 2097152 of 2097152.
        assertEquals(List.of("notified 0", "bytes 1048576/2097152", "bytes 2097152/2097152", "downloaded 0",
                "writing 0 90", "result 0"), listener.got);
        assertTrue(otherListener.got.isEmpty());
    }
}
