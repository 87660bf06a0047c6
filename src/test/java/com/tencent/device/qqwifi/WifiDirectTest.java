package com.tencent.device.qqwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.device.TestPhone;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.wifi.WIFIDirectManager;
import com.tencent.device.qqwifi.wifi.WIFIStorageDevice;
import com.tencent.device.qqwifi.wifi.WiFiDirectBroadcastReceiver;
import com.tencent.device.qqwifi.wifi.WiFiDirectBroadcastReceiver$Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Wi-Fi Direct storage devices: discovery, connecting, and the merged device list. */
@RunWith(RobolectricTestRunner.class)
public class WifiDirectTest {

    @Before
    public void settings() throws Exception {
        // Two peers are in range: a dmfm_ disk and a Printer. Each entry is name/MAC/address, with
        // entries separated by commas.
        System.setProperty("p2p", "dmfm_ABCDEF/02:AB:CD:EF:01:24/127.0.8.3,Printer/0A:00:00:00:00:09/127.0.8.4");
        // The manager is a singleton. Nulling its private static field makes
        // WIFIDirectManager.init build a new one with this test's callback.
        Field instance = WIFIDirectManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        WiFiDirectBroadcastReceiver.currentDeviceAddress = null;
    }

    @After
    public void clear() {
        TestPhone.leave("p2p", "products", "devices");
    }

    /**
     * Every device gets productId 1000000523. This matches the product configured in the merge
     * test's "products" property.
     */
    static DeviceInfo device(int productType, String name, String serial) {
        DeviceInfo d = new DeviceInfo();
        d.productType = productType;
        d.productId = 1000000523;
        d.name = name;
        d.serialNum = serial;
        return d;
    }

    @Test
    public void discoveryReportsTheDiskPeerAndConnectingGivesItsAddress() throws Exception {
        TestPhone.boot("10001");
        // The callbacks arrive on the manager's threads while the test thread reads the list, so a
        // copy-on-write list is used.
        final List<Object> reports = new CopyOnWriteArrayList<>();
        WIFIDirectManager.init(RuntimeEnvironment.getApplication(), new WiFiDirectBroadcastReceiver$Callback() {
            public void onDeviceAddressReceived(String address) {
                reports.add(address);
            }

            public void onPeerListUpdated(ArrayList peers) {
                reports.add(peers == null ? "none" : new ArrayList<Object>(peers));
            }
        });
        final WIFIDirectManager manager = WIFIDirectManager.getInstance();

        manager.startDiscovery();
        WifiStorageScreensTest.until(() -> !reports.isEmpty());
        // The first report is the peer list. Only the dmfm_ entry comes back; the Printer is not
        // reported.
        List<?> peers = (List<?>) reports.get(0);
        assertEquals(1, peers.size());
        DeviceInfo disk = (DeviceInfo) peers.get(0);
        assertEquals(17, disk.productType);
        // The serial is the MAC 02:AB:CD:EF:01:24 without colons, followed by 1000: "02ABCDEF0124"
        // + "1000".
        assertEquals("02ABCDEF01241000", disk.serialNum);

        // The manager waits for the radio's answers, so it runs off the main thread.
        Future<String> connected = Executors.newSingleThreadExecutor().submit(() -> {
            // A result of 0 from connectWithRetry counts as a successful connection.
            assertEquals(0, manager.connectWithRetry(new Object(), 7550, disk));
            return manager.requestConnectionInfo();
        });
        // until idles the main looper between checks. Anything the connection posts there can run
        // while the worker waits.
        WifiStorageScreensTest.until(connected::isDone);

        assertEquals("127.0.8.3", connected.get());
        // The same address is also delivered through onDeviceAddressReceived.
        assertTrue(reports.contains("127.0.8.3"));
        // findFirstPeer also waits on the radio, so it too runs on its own executor.
        Future<Object> first = Executors.newSingleThreadExecutor().submit(() -> manager.findFirstPeer());
        WifiStorageScreensTest.until(first::isDone);
        assertNotNull(first.get());
    }

    @Test
    public void mergedListTakesTheRoomsDevicesAndDropsThoseTheServerKnows() {
        System.setProperty("products", "1000000523:16:1:Storage");
        System.setProperty("devices", "1001:1000000523:known1000:Disk");
        TestPhone.boot("10001");
        List<DeviceInfo> room = new ArrayList<>(List.of(device(17, "dmfm_ABCDEF", "new1000")));
        // The engine list starts with a stale dmfm_ entry and a type-16 disk whose serial differs
        // from the server's known1000 only in case.
        List<DeviceInfo> engine = new ArrayList<>(List.of(device(17, "dmfm_OLD", "old1000"), device(16, "PISEN_Disk_01", "KNOWN1000")));

        WIFIStorageDevice.mergeDeviceLists(room, engine);

        // After merging, the engine list holds only the room's entry. The old dmfm_ entry and the
        // KNOWN1000 entry have both been removed.
        assertEquals(1, engine.size());
        assertEquals("dmfm_ABCDEF", engine.get(0).name);
    }
}
