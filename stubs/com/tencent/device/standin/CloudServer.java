/*
 * Stand-in for the servers behind the host's channel (the device cloud's CGI and SSO services), which
 * cannot be had here. Installed as mqq.app.Packet's server by ShadowTencentIMEngine.reset(), so the
 * start and the tests run on it. Each served command has a handler that answers from the request and
 * the server's state; a command with no handler is left unanswered (the channel times it out), and a
 * handler that returns null refuses the request (result code 1001).
 */
package com.tencent.device.standin;

import com.tencent.qphone.base.remote.FromServiceMsg;

import java.util.HashMap;
import java.util.Map;

import mqq.app.Packet;

public class CloudServer implements Packet.Server {
    /** Answers one request body with the reply body, or null to refuse it. */
    public interface Handler {
        byte[] answer(String account, byte[] request) throws Exception;
    }

    private static final Map<String, Handler> HANDLERS = new HashMap<>();

    /** Forgets the served state and installs the server on the channel. */
    public static synchronized void reset() {
        HANDLERS.clear();
        Packet.server = new CloudServer();
        ShareCloud.serve();
        FaceCloud.serve();
        OpenAvCloud.serve();
        AvCloud.serve();
        SuperavCloud.serve();
        LightAppCloud.serve();
    }

    @Override
    public void onPacket(Packet packet) {
        Handler handler;
        synchronized (CloudServer.class) {
            handler = HANDLERS.get(packet.getSSOCommand());
        }
        if (handler == null || packet.isNoResponse()) {
            return;
        }
        String account = String.valueOf(ShadowTencentIMEngine.selfUin);
        FromServiceMsg reply = new FromServiceMsg(account, packet.getSSOCommand());
        byte[] body;
        try {
            body = handler.answer(account, packet.getSendData());
        } catch (Exception e) {
            body = null;
        }
        if (body == null) {
            reply.setMsgFail();
        } else {
            reply.setResultCode(1000);
            reply.putWupBuffer(body);
        }
        packet.answer(reply);
    }

    public static synchronized void serve(String command, Handler handler) {
        HANDLERS.put(command, handler);
    }
}
