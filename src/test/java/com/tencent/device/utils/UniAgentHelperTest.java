/*
 * Checks that UniAgentHelper sends a JSON string as a WebSSO request packet under the configured
 * SSO command, then turns each reply or channel failure into a result JSON passed to its callback.
 * Sent packets are read back from Packet's queue and answered by hand. The tests then idle the
 * main looper so the reply handling, or the timeout, runs before the results list is checked.
 */
package com.tencent.device.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.device.TestRuntime;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.pb.webssoagent.WebSSOAgent;
import com.tencent.qphone.base.remote.FromServiceMsg;

import mqq.app.Packet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniAgentHelperTest {
    private final List<JSONObject> results = new ArrayList<>();
    private UniAgentHelper helper;
    private Activity activity;

    @Before
    public void setUp() {
        // Drains packets left by earlier tests, so the next pollSent returns this test's request.
        while (Packet.pollSent() != null) {
        }
        SmartDeviceAppInterface runtime = TestRuntime.boot("10001");
        helper = new UniAgentHelper();
        // Each result JSON is appended to results, in the order the replies are handled.
        helper.setup("CommDevSvr.useDevice", results::add, runtime);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void requestGoesThroughTheWebSsoServletAndTheReplyIsParsed() throws Exception {
        helper.sendRequest(activity, "{\"din\":1}");
        Packet packet = Packet.pollSent();
        assertEquals("CommDevSvr.useDevice", packet.getSSOCommand());
        // The packet body decodes as UniSsoServerReq. It holds the JSON unchanged and platform
        // 109.
        WebSSOAgent.UniSsoServerReq req = new WebSSOAgent.UniSsoServerReq().mergeFrom(packet.getSendData());
        assertEquals("{\"din\":1}", req.reqdata.get());
        assertEquals(109L, req.comm.platform.get());

        WebSSOAgent.UniSsoServerRsp rsp = new WebSSOAgent.UniSsoServerRsp();
        rsp.ret.set(3);
        rsp.errmsg.set("busy");
        rsp.rspdata.set("{\"ok\":false}");
        FromServiceMsg reply = new FromServiceMsg("10001", "CommDevSvr.useDevice");
        // Result code 1000 with a reply body is the successful case. ssoRet is then 0, and ret,
        // errmsg and rspdata become businessRet, msg and data.
        reply.setResultCode(1000);
        reply.putWupBuffer(rsp.toByteArray());
        packet.answer(reply);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject result = results.get(0);
        assertEquals(0, result.getInt("ssoRet"));
        assertEquals(3, result.getInt("businessRet"));
        assertEquals("busy", result.getString("msg"));
        assertEquals("{\"ok\":false}", result.getString("data"));
    }

    @Test
    public void channelFailuresMapToSsoCodes() throws Exception {
        helper.sendRequest(activity, "a");
        // 31 s of looper time passes the helper's request timeout without any answer, which gives
        // ssoRet 0xca.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(0xca, results.get(0).getInt("ssoRet"));

        helper.sendRequest(activity, "b");
        FromServiceMsg failed = new FromServiceMsg("10001", "CommDevSvr.useDevice");
        failed.setMsgFail();
        // The unanswered "a" packet is still queued. It is removed here so the next poll returns
        // "b".
        Packet.pollSent();
        Packet.pollSent().answer(failed);
        shadowOf(Looper.getMainLooper()).idle();
        // A reply marked as failed gives ssoRet 0xc9.
        assertEquals(0xc9, results.get(1).getInt("ssoRet"));

        helper.sendRequest(activity, "c");
        FromServiceMsg noData = new FromServiceMsg("10001", "CommDevSvr.useDevice");
        // Code 1000 but no body gives ssoRet 0xff.
        noData.setResultCode(1000);
        Packet.pollSent().answer(noData);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xff, results.get(2).getInt("ssoRet"));
    }
}
