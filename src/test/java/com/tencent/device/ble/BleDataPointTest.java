/*
 * Checks data points flowing both ways between the cloud and a BLE band connected with
 * BleConnectTest's properties and its connected() helper. Device reports are pushed through
 * BleDevicesInRange. They are expected both as recorded cloud requests, read by cloudGot, and as
 * local broadcasts of DataPoint parcels, read by received. Data points for the device go through
 * GattManager.sendDataPoint and are read back as the device's write sizes and stored property
 * bytes. GattManager's sendingList and failedSendList show what is still pending, and network
 * toggles connectivity to test that a report which failed offline is sent again.
 */
package com.tencent.device.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.tencent.device.JNICallCenter.DataPoint;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleDataPointTest {
    private BleDevicesInRange.Device device;

    @Before
    public void connectedDevice() {
        // A throwaway BleConnectTest instance supplies the same properties and, in clear, the same
        // cleanup.
        new BleConnectTest().settings();
        TestPhone.boot("10001");
        BleConnectTest.connected();
        device = BleDevicesInRange.devices.get(BleConnectTest.MAC);
    }

    @After
    public void clear() {
        new BleConnectTest().clear();
    }

    private static List<DataPoint> received() {
        final List<DataPoint> got = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add((DataPoint) intent.getExtras().getParcelable("dataPoint"));
            }
        }, new IntentFilter("SmartDevice_receiveDPMsg"), Context.RECEIVER_EXPORTED);
        return got;
    }

    private static List<String> cloudGot() {
        List<String> sent = new ArrayList<>();
        // Scans an array copy of the recorded requests and strips the method name and its space,
        // so each entry holds only the arguments.
        for (String r : ShadowTencentIMEngine.requests.toArray(new String[0])) {
            if (r.startsWith("sendCSDataPointMsgForBlueTooth")) {
                sent.add(r.substring("sendCSDataPointMsgForBlueTooth ".length()));
            }
        }
        return sent;
    }

    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Down sets no active network; up sets a connected Wi-Fi network. Either way a
        // CONNECTIVITY_ACTION broadcast and one second of looper time let listeners react.
        shadowOf(cm).setActiveNetworkInfo(!up ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        BleConnectTest.pass(1);
    }

    @Test
    public void propertyTheDeviceReportsGoesToTheCloudAndToTheScreens() {
        List<DataPoint> local = received();
        byte[] value = {7, 8, 9};

        // The device reports property 300 with sequence 12 and the bytes 7, 8, 9.
        BleDevicesInRange.report(device, ShadowJNIEngine.REPORT_PROPERTY, 12, 300, value);
        BleConnectTest.pass(1);

        String b64 = Base64.encodeToString(value, Base64.NO_WRAP);
        // Values travel as Base64 without line breaks, so {7, 8, 9} becomes "BwgJ" in both the
        // cloud request and the local broadcast.
        assertEquals(List.of("report_datapoint 300 1001 " + b64), cloudGot());
        assertEquals(1, local.size());
        assertEquals(b64, local.get(0).mValue);
        assertEquals("12", local.get(0).mSeq);
        // An empty sendingList shows that nothing is still waiting on the cloud.
        assertTrue(GattManager.getInstance().sendingList.isEmpty());
    }

    @Test
    public void reportThatFailedOfflineGoesOutAgainWhenTheNetworkIsBack() {
        network(false);
        BleDevicesInRange.report(device, ShadowJNIEngine.REPORT_PROPERTY, 13, 300, new byte[] {1});
        BleConnectTest.pass(1);
        // With no network, the report lands in failedSendList.
        assertEquals(1, GattManager.getInstance().failedSendList.size());

        network(true);

        // Two identical requests are expected: the attempt made offline and the resend after the
        // network returns, after which both lists are empty.
        assertEquals(2, cloudGot().size());
        assertEquals(cloudGot().get(0), cloudGot().get(1));
        assertTrue(GattManager.getInstance().failedSendList.isEmpty());
        assertTrue(GattManager.getInstance().sendingList.isEmpty());
    }

    @Test
    public void deviceErrorResultIsForwardedWithItsCodeAndMessage() {
        BleDevicesInRange.result(device, 1, 14, 300, 5, "busy".getBytes());
        BleConnectTest.pass(1);

        // An error result carries no value, so the value slot reads null, followed by error code 5
        // and the message bytes as text.
        assertEquals(List.of("report_data_point 300 1001 null error 5 busy"), cloudGot());
    }

    @Test
    public void dataPointForTheDeviceIsPackedAndWrittenInTwentyByteChunks() {
        byte[] value = new byte[30];
        for (int i = 0; i < value.length; i++) {
            value[i] = (byte) i;
        }
        // Clears the writes made while connecting, so only this data point's chunks are counted.
        device.writes.clear();
        // Bytes 0 to 29 are sent as a bytearray data point for property 300; mSeq is set after
        // construction.
        DataPoint dp = new DataPoint("set_data_point", 300, "bytearray", Base64.encodeToString(value, Base64.NO_WRAP));
        dp.mSeq = "21";

        assertTrue(GattManager.getInstance().sendDataPoint(dp, BleConnectTest.SN, 0));
        BleConnectTest.pass(1);

        // 2 bytes length, 1 command, 4 property, 4 sequence, 2 value length, 30 value: 43 bytes
        assertEquals(List.of(20, 20, 3), device.writes);
        // 43 bytes split into 20-byte writes gives 20, 20 and 3; once joined again, the payload
        // must give back the same 30 bytes as property 300.
        assertArrayEquals(value, device.properties.get(300));
    }

    @Test
    public void int32ValueGoesToTheDeviceLittleEndian() {
        // 0x01020304 is passed as its decimal text 16909060 and must reach the device as bytes 4,
        // 3, 2, 1, least significant first.
        DataPoint dp = new DataPoint("set_data_point", 301, "int32", String.valueOf(0x01020304));

        GattManager.getInstance().sendDataPoint(dp, BleConnectTest.SN, 0);
        BleConnectTest.pass(1);

        assertArrayEquals(new byte[] {4, 3, 2, 1}, device.properties.get(301));
    }

    @Test
    public void askingForAPropertyTheDeviceLacksMakesTheDeviceAskTheCloud() {
        // A get with no value for property 302; the device is expected to answer with a null
        // value, which is forwarded to the cloud.
        GattManager.getInstance().sendDataPoint(new DataPoint("get_data_point", 302, "int32", null), BleConnectTest.SN, 0);
        BleConnectTest.pass(1);

        assertEquals(List.of("report_datapoint 302 1001 null"), cloudGot());
    }
}
