/*
 * Checks the route an engine request takes to the host channel and back. The engine's
 * netSender.sendData puts a Packet on the channel, the tests read it with Packet.pollSent, and the
 * answer they give reaches the engine as "onRecvData" or "onTimeOut" in
 * ShadowTencentIMEngine.requests once the main looper runs. Each test first boots the runtime as
 * user 10001. Bodies both ways carry a four-byte big-endian length that counts the prefix plus the
 * payload: "ping" is 4 + 4 = 8, so 0,0,0,8; one payload byte gives 0,0,0,5.
 */
package com.tencent.device.JNICallCenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.device.TestRuntime;
import com.tencent.device.activities.openav.AuthBufServlet;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import mqq.app.NewIntent;

import mqq.app.Packet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmartDeviceCSProxyTest {

    @Before
    public void drainChannel() {
        // The empty body is enough because each pollSent call takes one packet; this drains
        // packets left by earlier tests so sent() only returns this test's own.
        while (Packet.pollSent() != null) {
        }
    }

    /** Waits for the SSO thread to hand the request to the host channel. */
    private static Packet sent() throws InterruptedException {
        // The packet is handed over on another thread, so this polls up to 1000 times 10 ms apart,
        // about ten seconds, and returns null if nothing arrives.
        for (int i = 0; i < 1000; i++) {
            Packet p = Packet.pollSent();
            if (p != null) {
                return p;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void engineRequestGoesOutFramedAndTheReplyComesBack() throws Exception {
        TestRuntime.boot("10001");
        // The returned sequence number is what the packet carries as its "cookie" attribute and
        // what the engine gets back in "onTimeOut".
        int seq = ShadowTencentIMEngine.netSender.sendData("OidbSvc.0x5e1", 77, "ping".getBytes(), 0);
        Packet packet = sent();
        assertNotNull(packet);
        assertEquals("OidbSvc.0x5e1", packet.getSSOCommand());
        // The request goes out with a 30000 ms timeout, which the next test waits out on the
        // looper clock.
        assertEquals(30000L, packet.getTimeout());
        assertArrayEquals(new byte[] {0, 0, 0, 8, 'p', 'i', 'n', 'g'}, packet.getSendData());
        assertEquals(seq, packet.getAttributes().get("cookie"));

        FromServiceMsg reply = new FromServiceMsg("10001", "OidbSvc.0x5e1");
        reply.setResultCode(1000);
        reply.putWupBuffer(new byte[] {0, 0, 0, 8, 'p', 'o', 'n', 'g'});
        packet.answer(reply);
        // The engine only sees the reply after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        // The engine gets app id 77, the command and the reply body with its length prefix
        // removed.
        assertTrue(ShadowTencentIMEngine.requests.toString(), ShadowTencentIMEngine.requests.contains("onRecvData 77 OidbSvc.0x5e1 pong"));
    }

    @Test
    public void unansweredRequestTimesOutAfterThirtySeconds() throws Exception {
        TestRuntime.boot("10001");
        int seq = ShadowTencentIMEngine.netSender.sendData("OidbSvc.0x5e2", 78, new byte[] {1}, 0);
        assertNotNull(sent());
        // No answer is given; moving the looper clock on by 30 seconds makes the request time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(ShadowTencentIMEngine.requests.contains("onTimeOut " + seq));
    }

    @Test
    public void replyWithoutBodyOrWithAnErrorCodeIsATimeout() throws Exception {
        TestRuntime.boot("10001");
        int seq = ShadowTencentIMEngine.netSender.sendData("OidbSvc.0x5e3", 79, new byte[] {1}, 0);
        Packet packet = sent();
        FromServiceMsg empty = new FromServiceMsg("10001", "OidbSvc.0x5e3");
        empty.setResultCode(1000);
        // Result code 1000 with no body must count as a timeout.
        packet.answer(empty);
        // The first request's number is checked below as seq - 1, so the two sends must get
        // consecutive numbers.
        seq = ShadowTencentIMEngine.netSender.sendData("OidbSvc.0x5e3", 80, new byte[] {1}, 0);
        FromServiceMsg refused = new FromServiceMsg("10001", "OidbSvc.0x5e3");
        refused.setResultCode(2001);
        refused.putWupBuffer(new byte[] {0, 0, 0, 5, 1});
        // Code 2001 counts as a timeout even though a framed body is present.
        sent().answer(refused);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowTencentIMEngine.requests.contains("onTimeOut " + (seq - 1)));
        assertTrue(ShadowTencentIMEngine.requests.contains("onTimeOut " + seq));
        // Neither reply may reach the engine as data.
        assertFalse(ShadowTencentIMEngine.requests.stream().anyMatch(c -> c.startsWith("onRecvData")));
    }

    @Test
    public void theCallScreensServletHandsItsReplyOnToTheEngine() throws Exception {
        SmartDeviceAppInterface app = TestRuntime.boot("10001");
        // The request is built by hand and sent through AuthBufServlet instead of sendData; its
        // cookie 81 is the id the engine sees in "onRecvData".
        ToServiceMsg request = new ToServiceMsg("", "10001", "OidbSvc.0x5e4");
        request.addAttribute("cookie", 81);
        request.addAttribute("ssoseq", 81);
        request.putWupBuffer(new byte[] {1});
        NewIntent intent = new NewIntent(app.getApplication(), AuthBufServlet.class);
        intent.putExtra(ToServiceMsg.class.getSimpleName(), request);
        app.startServlet(intent);
        FromServiceMsg reply = new FromServiceMsg("10001", "OidbSvc.0x5e4");
        reply.setResultCode(1000);
        reply.putWupBuffer(new byte[] {0, 0, 0, 6, 'o', 'k'});
        sent().answer(reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowTencentIMEngine.requests.toString(), ShadowTencentIMEngine.requests.contains("onRecvData 81 OidbSvc.0x5e4 ok"));
    }
}
