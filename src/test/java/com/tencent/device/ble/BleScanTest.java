/*
 * Checks how ScanManager finds a device to bind, in a simulated radio environment. Each BLE test
 * puts the nearby peers in the "ble" system property and boots TestPhone. It records events
 * through BleConnectTest.listen and moves the clock with BleConnectTest.pass. Because ScanManager
 * is a process-wide singleton, every scan resets its state before starting. One further test feeds
 * a raw advertisement straight to the parser.
 */
package com.tencent.device.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.device.TestPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Finding a device to bind by its serial, as the scan screen (DeviceScanActivity) asks for it. */
@RunWith(RobolectricTestRunner.class)
public class BleScanTest {

    @After
    public void clear() {
        // Runs after every test and drops the "ble" key that each scan test sets with
        // System.setProperty.
        TestPhone.leave("ble");
    }

    private static void scanFor(String sn) {
        // The singleton outlives each test, so the target serial and any running scan are reset
        // here before the new start, which must report true.
        ScanManager.getInstance().deviceSn = sn;
        ScanManager.getInstance().toggleLeScan(false);
        assertTrue(ScanManager.getInstance().toggleLeScan(true));
    }

    @Test
    public void targetInRangeIsReportedFoundWithItsProduct() {
        System.setProperty("ble", "AA:BB:CC:DD:EE:02:1700003,AA:BB:CC:DD:EE:03:1700004");
        TestPhone.boot("10001");
        List<String> found = BleConnectTest.listen("onScanFound", "sn");
        List<String> products = BleConnectTest.listen("onScanFound", "pid");

        // The wanted serial starts with the second peer's address digits without colons, so only
        // that peer is reported, and the event carries its product 1700004.
        scanFor("AABBCCDDEE030000");
        BleConnectTest.pass(1);

        assertEquals(List.of("AABBCCDDEE030000"), found);
        assertEquals(List.of("1700004"), products);
    }

    @Test
    public void scanWithoutTheTargetEndsWithATimeoutAfterThirtySeconds() {
        System.setProperty("ble", "AA:BB:CC:DD:EE:02:1700003");
        TestPhone.boot("10001");
        List<String> timeouts = BleConnectTest.listen("onScanTimeout", null);

        scanFor("AABBCCDDEE090000");
        // After 29 seconds no timeout has fired; 2 more seconds (31 in all) must give exactly one,
        // and scanning has stopped.
        BleConnectTest.pass(29);
        assertTrue(timeouts.isEmpty());
        BleConnectTest.pass(2);

        assertEquals(1, timeouts.size());
        assertTrue(!ScanManager.isScanning(ScanManager.getInstance()));
    }

    @Test
    public void anAdvertisementCutShortKeepsWhatCameBeforeTheCut() {
        PeerInfo peer = new PeerInfo();
        // a service list, then manufacturer data of 11 bytes cut off after two
        Utils.parseAdvertisement(new byte[] {3, 0x03, 0, 0, 11, (byte) 0xff, 1, 2}, peer);
        // Advertisement fields are length-prefixed, and each length counts the type byte. So 3
        // covers type 0x03 plus one 2-byte service id, and parsing keeps one service. The next
        // field claims 11 bytes but only 2 follow, so the product id keeps its default 0.
        assertEquals(1, peer.serviceList.size());
        assertEquals(0, peer.productId);
    }
}
