// Stand-in for the host app's web SSO servlet: sends the intent's "extra_cmd" with the body
// "extra_data" over the server channel (see mqq.app.Packet) and hands the reply to the intent's
// observer as a Bundle ("extra_cmd", "extra_result_code", "extra_data", and the request's
// "extra_callbackid"). The static times are
// stamped at start of send, at send and at receive; the observer stamps the end.
package com.tencent.mobileqq.jsp;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.qphone.base.remote.FromServiceMsg;

import mqq.app.MSFServlet;
import mqq.app.NewIntent;
import mqq.app.Packet;
import mqq.observer.BusinessObserver;

public class WebSSOAgentServlet extends MSFServlet {
	public static long startTime;
	public static long sendTime;
	public static long receiveTime;
	public static long endTime;

	@Override
	public void onSend(Intent intent, Packet packet) {
		startTime = System.currentTimeMillis();
		packet.setSSOCommand(intent.getStringExtra("extra_cmd"));
		packet.putSendData(intent.getByteArrayExtra("extra_data"));
		sendTime = System.currentTimeMillis();
	}

	@Override
	public void onReceive(Intent intent, FromServiceMsg fromServiceMsg) {
		receiveTime = System.currentTimeMillis();
		Bundle bundle = new Bundle();
		bundle.putString("extra_cmd", fromServiceMsg.getServiceCmd());
		bundle.putInt("extra_result_code", fromServiceMsg.getResultCode());
		bundle.putByteArray("extra_data", fromServiceMsg.getWupBuffer());
		// The page's callback name travels with the request and comes back with the reply.
		bundle.putString("extra_callbackid", intent.getStringExtra("extra_callbackid"));
		BusinessObserver observer = intent instanceof NewIntent ? ((NewIntent) intent).getObserver() : null;
		if (observer != null) {
			observer.onReceive(0, fromServiceMsg.isSuccess(), bundle);
		}
	}
}
