/*
 * Checks SmartDeviceIPCRemote, the plug-in's end of the channel to the host, against a recording
 * HostEnd installed through PluginInterfaceHelper. Asynchronous commands posted before any host
 * interface exists are kept and delivered in order once one is installed and the main looper runs.
 * A synchronous call made before then returns null. A second test sends a host text message
 * through handleRemoteCmd and checks the data-point request the engine receives.
 */
package com.tencent.device.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.tencent.device.TestPhone;
import com.tencent.device.TestRuntime;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;
import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartDeviceIPCRemoteTest {
    /** The host's end of the plug-in channel: what arrives, in order. */
    static class HostEnd implements PluginInterface {
        final List<String> received = new ArrayList<>();

        public Bundle transfer(String cmd, Bundle b) {
            // Synchronous calls are logged as "sync" plus the invoke_cmd and always answered with
            // BuddyName Alice; async calls are logged with their channel name and never get a
            // callback.
            received.add("sync " + b.getString("invoke_cmd"));
            Bundle reply = new Bundle();
            reply.putString("BuddyName", "Alice");
            return reply;
        }

        public void transferAsync(String cmd, Bundle b, RemoteResultCallback callback) {
            received.add(cmd + " " + b.getString("invoke_cmd"));
        }
    }

    @After
    public void uninstall() {
        // Clears the host interface so that a later test starts with none installed.
        PluginInterfaceHelper.setPluginInterface(null);
        TestPhone.leave("products", "devices");
    }

    private static Bundle invoke(String name) {
        Bundle b = new Bundle();
        b.putString("invoke_cmd", name);
        return b;
    }

    @Test
    public void commandsWaitForTheHostInterfaceThenGoInOrder() {
        SmartDeviceAppInterface runtime = TestRuntime.boot("10001");
        SmartDeviceIPCRemote remote = runtime.getIpcRemote();
        remote.postInvokeRemoteCmd(invoke("first"));
        remote.openChatMsgActivity("sn1", "Lamp", false, 0);
        // a synchronous call before the host is there is not kept
        assertNull(remote.invokeRemoteCmd(invoke("lost")));

        HostEnd host = new HostEnd();
        PluginInterfaceHelper.setPluginInterface(host);
        // Idling the main looper lets the queued commands flush to the newly installed host.
        shadowOf(Looper.getMainLooper()).idle();
        int first = host.received.indexOf("com.qqsmartdevice.remotecall first");
        assertTrue(first >= 0);
        // The chat-screen request arrives as invokeCmdOpenChatMsgActivity directly after first, so
        // queued commands keep their order.
        assertEquals(first + 1, host.received.indexOf("com.qqsmartdevice.remotecall invokeCmdOpenChatMsgActivity"));
        // A request to start the proxy service is also sent on the same channel.
        assertTrue(host.received.contains("com.qqsmartdevice.remotecall SmartDeviceHandler_makeSureProxyServiceStart"));

        assertEquals("Alice", remote.invokeRemoteCmd(invoke("invokeCmdGetBuddyName")).getString("BuddyName"));
        assertEquals("sync invokeCmdGetBuddyName", host.received.get(host.received.size() - 1));
    }

    @Test
    public void hostTextMessageReachesTheDeviceWithItsLongSequence() {
        System.setProperty("products", "1700001:2:1:Door");
        System.setProperty("devices", "1001:1700001:sn1:Door");
        SmartDeviceAppInterface runtime = TestPhone.boot("10001");
        Bundle b = new Bundle();
        b.putString("notify_cmd", "sendTextMsg");
        b.putLong("din", 1001);
        b.putLong("msg_time", 1765699200L);
        // 4294967301 is 2^32 + 5, beyond int range; the request must carry it unchanged, where an
        // int would hold only 5.
        b.putLong("msgSeq", 4294967301L);
        b.putString("text", "hello");
        runtime.getIpcRemote().handleRemoteCmd("notify_cmd", b);

        // The JSON keeps msg_time, msgSeq and text in that order and adds senderDin set to the
        // din.
        assertTrue(ShadowTencentIMEngine.requests.contains(
                "sendCCDataPointMsg 10000 1001 {\"msg_time\":1765699200,\"msgSeq\":4294967301,\"text\":\"hello\",\"senderDin\":1001}"));
    }
}
