/*
 * Exercises finder reporting: a periodic scan alarm that reports the user's own devices with a
 * location, the tracked device list with its lost-status queries and unbinding, reports of nearby
 * devices after a pushed search, and step counts kept per finder. settings describes finder 2001
 * with serial KEYS and band 2002, one BLE advertiser for the finder and a fixed location, and
 * drains packets left by earlier tests. Host commands go in through the IPC remote, and results
 * are read from the engine's recorded requests, from broadcasts and from sent Packets.
 */
package com.tencent.device.qfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.device.TestPhone;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.standin.ShadowTencentIMEngine;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import mqq.app.Packet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QFindTest {
    /**
     * The finder's serial, reused for unBind and as the expected entry of a nearby report.
     */
    static final String KEYS = "AABBCCDDEE050000";

    @Before
    public void settings() {
        System.setProperty("products", "1700005:13:4:Finder,1700006:4:4:Band");
        System.setProperty("devices", "2001:1700005:" + KEYS + ":Keys,2002:1700006:AABBCCDDEE060000:Band");
        // The advertiser's address digits are the first twelve of KEYS, so the finder is seen in
        // scans.
        System.setProperty("ble", "AA:BB:CC:DD:EE:05:1700005");
        // The coordinates come back in reports scaled by a million: 22.543096 becomes 22543096 and
        // 114.057865 becomes 114057865.
        System.setProperty("location", "22.543096,114.057865");
        // Empties the sent-packet queue so aroundReport only sees this test's packets.
        while (Packet.pollSent() != null) {
        }
    }

    @After
    public void clear() {
        TestPhone.leave("products", "devices", "ble", "location", "qfind", "lost");
    }

    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A command the host sends to the plug-in's service. */
    private static void host(SmartDeviceAppInterface runtime, String cmd, Object... args) {
        Bundle b = new Bundle();
        b.putString("notify_cmd", cmd);
        // Arguments alternate between key and value; an Integer value goes in as an int and any
        // other value as a String.
        for (int i = 0; i < args.length; i += 2) {
            if (args[i + 1] instanceof Integer) {
                b.putInt((String) args[i], (Integer) args[i + 1]);
            } else {
                b.putString((String) args[i], (String) args[i + 1]);
            }
        }
        runtime.getIpcRemote().handleRemoteCmd("notify_cmd", b);
    }

    private static List<String> engineGot(String name) {
        List<String> got = new ArrayList<>();
        // Iterates over a copy made by toArray, then strips the name and its space;
        // "qfindReportMyDev 1 2001 …" gives "1 2001 …".
        for (String r : ShadowTencentIMEngine.requests.toArray(new String[0])) {
            if (r.startsWith(name + " ")) {
                got.add(r.substring(name.length() + 1));
            }
        }
        return got;
    }

    private static List<Intent> listen(String action) {
        final List<Intent> got = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_EXPORTED);
        return got;
    }

    @Test
    public void alarmScansLocatesAndReportsAndTheAnsweredIntervalIsKept() throws Exception {
        // The two numbers come back as QFindDef.duration 1 and a stored qfind_report_mydev_count
        // of 50.
        System.setProperty("qfind", "1:50");
        List<Intent> alarms = listen(DevReporter.getScanIntentAction());
        SmartDeviceAppInterface runtime = TestPhone.boot("10001");
        // The alarm broadcast arrives in real time, so the loop sleeps 10 ms and drains the
        // looper, for at most 200 rounds.
        for (int i = 0; i < 200 && alarms.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("the report timer ticks at once", 1, alarms.size());
        // Sending the device list triggers the first report, of type 1; 21 seconds lets its scan
        // finish.
        host(runtime, "updateServerDeviceList");
        pass(21);
        assertEquals(1, QFindDef.duration);
        // Sleeps just over a second of real time before the wake-up broadcast starts the alarm's
        // scan and report.
        Thread.sleep(1100);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mobileqq.msf.wakeup"));
        pass(21);

        List<String> reports = engineGot("qfindReportMyDev");
        assertEquals(2, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("1 2001 "));
        String alarmReport = reports.get(1);
        assertTrue(alarmReport, alarmReport.startsWith(DevReporter.TYPE_ALL + " 2001 {"));
        // The third space-separated token is the location JSON, so the report's JSON must contain
        // no spaces.
        JSONObject lbs = new JSONObject(alarmReport.split(" ")[2]);
        assertEquals(22543096, lbs.getInt("lbs_lat"));
        assertEquals(114057865, lbs.getInt("lbs_lon"));
        assertEquals(50, RuntimeEnvironment.getApplication().getSharedPreferences("qsmart_preference", 0)
                .getInt("qfind_report_mydev_count", 0));
    }

    @Test
    public void withoutALocationNothingIsReported() {
        // With the location removed, neither the list nor the scan produces a report.
        System.clearProperty("location");
        SmartDeviceAppInterface runtime = TestPhone.boot("10001");

        host(runtime, "updateServerDeviceList");
        pass(21);

        assertTrue(engineGot("qfindReportMyDev").isEmpty());
    }

    @Test
    public void trackedListKeepsTheFindersQueriesTheirLostStatusAndDropsWhatTheAdminUnbinds() {
        System.setProperty("lost", "2001");
        SmartDeviceAppInterface runtime = TestPhone.boot("10001");
        List<Intent> lostLists = listen("onQFindLostDeviceList");

        host(runtime, "updateServerDeviceList");
        pass(1);

        // Only finder 2001 is tracked; band 2002 is on a product that is not a finder.
        assertEquals(List.of(2001L), new ArrayList<>(DevReporter.getDevices(DevReporter.getInstance()).keySet()));
        assertEquals(List.of("2001"), engineGot("qfindQueryLostStatus"));
        assertEquals(1, lostLists.size());
        // The lost list goes out as a broadcast whose "qfind_dins" holds the lost devices' ids.
        assertTrue(Arrays.equals(new long[] {2001}, lostLists.get(0).getLongArrayExtra("qfind_dins")));

        // Unbinding by serial and product id removes the finder from tracking and sends
        // qfindClearTrack for it.
        host(runtime, "unBind", "gUID", KEYS, "pid", 1700005);
        pass(1);

        assertTrue(DevReporter.getDevices(DevReporter.getInstance()).isEmpty());
        assertEquals(List.of("2001"), engineGot("qfindClearTrack"));
    }

    /** A protobuf message's fields by number: varints as Long, length-delimited ones as byte[]. */
    private static Map<Integer, Object> fields(byte[] message) throws Exception {
        Map<Integer, Object> fields = new HashMap<>();
        CodedInputStream in = CodedInputStream.newInstance(message);
        // Varints are read as Long through readInt64, and every other field as a length-delimited
        // byte array; a repeated field number keeps its last value.
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            fields.put(WireFormat.getTagFieldNumber(tag), WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_VARINT
                    ? (Object) in.readInt64() : in.readByteArray());
        }
        return fields;
    }

    /**
     * The report the plug-in sent to QFindSvc, read back from the host channel: each device's
     * serial (field 3 of a device, field 1 of the report), then the place's latitude (field 2 of
     * field 2).
     */
    private static List<String> aroundReport() throws Exception {
        // Polls the sent packets up to 200 times, 10 ms apart, and returns null if no
        // QFindSvc.ReqReportAroundDevs packet appears.
        for (int i = 0; i < 200; i++) {
            Packet p = Packet.pollSent();
            if (p != null && "QFindSvc.ReqReportAroundDevs".equals(p.getSSOCommand())) {
                byte[] data = p.getSendData();
                // The protobuf body starts after the first four bytes of the sent data.
                CodedInputStream in = CodedInputStream.newInstance(Arrays.copyOfRange(data, 4, data.length));
                List<String> report = new ArrayList<>();
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                    Map<Integer, Object> f = fields(in.readByteArray());
                    // A field-1 entry becomes "serial/product", such as
                    // "AABBCCDDEE080000/1700005", and any other entry becomes "lat" with its
                    // latitude.
                    report.add(WireFormat.getTagFieldNumber(tag) == 1
                            ? new String((byte[]) f.get(3), "UTF-8") + "/" + f.get(2) : "lat " + f.get(2));
                }
                return report;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void pushedSearchReportsTheDevicesAroundOnceTheSoughtOneIsSeen() throws Exception {
        // Two finders advertise nearby, and one of them, the 07 device, is the one being sought.
        System.setProperty("ble", "AA:BB:CC:DD:EE:08:1700005,AA:BB:CC:DD:EE:07:1700005");
        SmartDeviceAppInterface runtime = TestPhone.boot("10001");

        host(runtime, "assistPushMsg", "sn", "AABBCCDDEE070000", "cookie", "push1", "count", 5);
        pass(1);

        List<String> report = aroundReport();
        // The order of the two devices is not fixed, so they are compared as a set, and the
        // latitude entry comes third.
        assertEquals(Set.of("AABBCCDDEE080000/1700005", "AABBCCDDEE070000/1700005"), new HashSet<>(report.subList(0, 2)));
        assertEquals("lat 22543096", report.get(2));
        // Once the report is sent the push business no longer counts as reporting.
        assertFalse(QFindPushBusiness.getInstance().reporting);
    }

    @Test
    public void pushedSearchThatMissesTheSoughtDeviceReportsWhatItSawWhenTheScanTimesOut() throws Exception {
        SmartDeviceAppInterface runtime = TestPhone.boot("10001");

        // The sought 09 device never shows up: nothing is sent by 29 seconds, and after the scan
        // times out the report lists only the finder seen from settings.
        host(runtime, "assistPushMsg", "sn", "AABBCCDDEE090000", "cookie", "push2", "count", 5);
        pass(29);
        assertEquals(null, Packet.pollSent());
        pass(2);

        assertEquals(List.of(KEYS + "/1700005", "lat 22543096"), aroundReport());
    }

    @Test
    public void stepsTheScansFeedAreGivenToTheLightAppForABoundFinder() throws Exception {
        SmartDeviceAppInterface runtime = TestPhone.boot("10001");
        host(runtime, "bindCloudDevice", "serialNum", "AABBCCDDEE0A0000", "productId", 1700005);
        pass(1);
        // The newly bound finder gets the highest din among the engine's devices.
        long din = ShadowTencentIMEngine.devices.keySet().stream().mapToLong(Long::longValue).max().getAsLong();
        // Its tracked record starts with an empty serial even though the steps are then looked up
        // by that serial.
        assertEquals("", DevReporter.getDevices(DevReporter.getInstance()).get(din).serialNum);

        // as a scan callback does with an advertisement's steps
        DevReporter.getInstance().updateDeviceSteps("AABBCCDDEE0A0000", 1700005, 1200, 30);

        // The steps come back as JSON, with the walked count under "wSteps" and the run count
        // under "rSteps".
        JSONObject steps = new JSONObject(DevReporter.getInstance().getDeviceSteps("AABBCCDDEE0A0000"));
        assertEquals(1200, steps.getInt("wSteps"));
        assertEquals(30, steps.getInt("rSteps"));
    }
}
