/*
 * Tests how a bound BLE band is found, connected and logged in. System properties describe one
 * product, one bound device 1001 with serial SN, and one advertising peer at MAC with signal -60.
 * connected() and letGo() repeat what the device page does, so tests chain them: connect, let go,
 * then connect again. This covers the quick handshake with the stored key, a full handshake after
 * the device loses its key, a refused handshake and RSSI reading. Results come from broadcasts
 * captured by listen, from GattManager's peers, from BleDevicesInRange's device records and from
 * recorded engine requests.
 */
package com.tencent.device.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tencent.device.TestPhone;
import com.tencent.device.standin.BleDevicesInRange;
import com.tencent.device.standin.ShadowJNIEngine;
import com.tencent.device.standin.ShadowTencentIMEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleConnectTest {
    static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * The serial is MAC's six bytes written without colons, followed by 0000.
     */
    static final String SN = "AABBCCDDEE010000";

    @Before
    public void settings() {
        System.setProperty("products", "1700002:4:4:Band");
        System.setProperty("devices", "1001:1700002:" + SN + ":Band");
        System.setProperty("ble", MAC + ":1700002:-60");
    }

    @After
    public void clear() {
        TestPhone.leave("products", "devices", "ble");
    }

    /** The values of one extra (or the actions) of the broadcasts that arrive. */
    static List<String> listen(String action, final String extra) {
        final List<String> got = new ArrayList<>();
        // The receiver stays registered for the rest of the test, so callers start listening just
        // before the step they check.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // With a null extra the action is recorded; otherwise String.valueOf turns the
                // extra into text, so an int RSSI of -60 becomes "-60" and a missing extra becomes
                // "null".
                got.add(extra == null ? intent.getAction() : String.valueOf(intent.getExtras().get(extra)));
            }
        }, new IntentFilter(action), Context.RECEIVER_EXPORTED);
        return got;
    }

    static void pass(int seconds) {
        // Advances the main looper's clock by whole seconds and runs everything that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The device page's way of keeping its device connected (DevicePresenterImpl), from the start.
     * A serial GattManager already knows is scanned for again by the 30 s restart task.
     */
    static PeerInfo connected() {
        // Checked before addScan. For example, the second connected() in a test finds the peer
        // left from the first and waits 31 s, while a first call waits 1 s.
        boolean known = GattManager.getInstance().findPeerBySerial(SN) != null;
        ScanManager.getInstance().addScan(SN);
        pass(known ? 31 : 1);
        return GattManager.getInstance().findPeerBySerial(SN);
    }

    /** And of letting it go. */
    static void letGo() {
        ScanManager.getInstance().removeScan(SN);
        // The scan is removed before the disconnect, in the page's order; the peer record is left
        // in GattManager.
        GattManager.getInstance().disconnectPeerBySerial(SN);
        pass(1);
    }

    @Test
    public void boundDeviceIsFoundConnectedAndLoggedInWithTheCloudsSessionKey() {
        TestPhone.boot("10001");
        List<String> logined = listen("onDeviceLogined", "sn");

        PeerInfo peer = connected();

        // Exactly one login broadcast, carrying the serial.
        assertEquals(List.of(SN), logined);
        assertTrue(GattManager.getInstance().isConnected(peer));
        assertEquals(1001, peer.din);
        BleDevicesInRange.Device device = BleDevicesInRange.devices.get(MAC);
        assertTrue(device.logined);
        // The key the device holds must equal what SKeyStorage saved for MAC, so both sides ended
        // with the same session key.
        assertArrayEquals(device.key, SKeyStorage.loadSKey(MAC, RuntimeEnvironment.getApplication()));
        assertTrue(ShadowJNIEngine.sessions.get(peer.serialNo).logined);
    }

    @Test
    public void reconnectLogsInAtOnceWithTheStoredKeyAndHandsTheDeviceANewOne() {
        TestPhone.boot("10001");
        connected();
        byte[] first = SKeyStorage.loadSKey(MAC, RuntimeEnvironment.getApplication());
        letGo();
        List<String> logined = listen("onDeviceLogined", "sn");

        connected();

        assertEquals(List.of(SN), logined);
        // The reconnect must use the quick handshake, and the stored key must then be replaced:
        // the saved key differs from the first one and matches the device's new key.
        assertTrue(ShadowJNIEngine.requests.stream().anyMatch(r -> r.startsWith("packQuickHandshakeWait")));
        byte[] second = SKeyStorage.loadSKey(MAC, RuntimeEnvironment.getApplication());
        assertFalse(java.util.Arrays.equals(first, second));
        assertArrayEquals(second, BleDevicesInRange.devices.get(MAC).key);
    }

    @Test
    public void deviceThatLostItsKeyIsHandshakenAgainFromScratch() {
        TestPhone.boot("10001");
        connected();
        letGo();
        // With its key cleared, the device can no longer do the quick handshake on reconnect.
        BleDevicesInRange.devices.get(MAC).key = null;

        PeerInfo peer = connected();

        BleDevicesInRange.Device device = BleDevicesInRange.devices.get(MAC);
        assertTrue(device.logined);
        assertArrayEquals(device.key, SKeyStorage.loadSKey(MAC, RuntimeEnvironment.getApplication()));
        assertTrue(GattManager.getInstance().isConnected(peer));
        // Two session-key fetches were recorded: one for the first connection's full handshake and
        // one for this one.
        assertEquals(2, ShadowTencentIMEngine.requests.stream().filter(r -> r.startsWith("fetchBlueToothDeviceSessionKey")).count());
    }

    @Test
    public void handshakeTheCloudRefusesDropsTheLink() {
        // An empty product list is the setup in which the handshake is expected to be refused, so
        // no login arrives and the link drops.
        System.setProperty("products", "");
        TestPhone.boot("10001");
        List<String> logined = listen("onDeviceLogined", "sn");
        List<String> dropped = listen("onDeviceDisconnected", "sn");

        PeerInfo peer = connected();

        assertTrue(logined.isEmpty());
        assertEquals(List.of(SN), dropped);
        assertFalse(peer.connected);
        assertFalse(BleDevicesInRange.devices.get(MAC).logined);
    }

    @Test
    public void deviceIsLetGoBySerialAndItsSignalReadInRssiMode() {
        TestPhone.boot("10001");
        PeerInfo peer = connected();
        List<String> rssi = listen(BluetoothLeService.ACTION_RSSI_READ, BluetoothLeService.EXTRA_RSSI);

        // Takes the serial; one second later exactly one reading, equal to the configured -60,
        // must have been broadcast.
        GattManager.getInstance().setBleMode(peer.serialNo);
        pass(1);
        assertEquals(List.of("-60"), rssi);

        List<String> dropped = listen("onDeviceDisconnected", "sn");
        GattManager.getInstance().disconnectPeerBySerial(SN);
        pass(1);
        assertEquals(List.of(SN), dropped);
        assertFalse(GattManager.getInstance().isConnected(peer));
        // Disconnecting by serial drops the link but keeps the peer, so findPeerBySerial still
        // returns it.
        assertNotNull(GattManager.getInstance().findPeerBySerial(SN));
    }
}
