// Stand-in for the host app's protobuf servlet: sends the intent's "data" under the SSO command
// "cmd" over the server channel (see mqq.app.Packet), with the "timeout" extra when given, and hands
// the reply to the intent's observer as a Bundle ("cmd", "data", "extra_result_code").
package com.tencent.biz;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.qphone.base.remote.FromServiceMsg;

import mqq.app.MSFServlet;
import mqq.app.NewIntent;
import mqq.app.Packet;
import mqq.observer.BusinessObserver;

public class ProtoServlet extends MSFServlet {
	@Override
	public void onSend(Intent intent, Packet packet) {
		packet.setSSOCommand(intent.getStringExtra("cmd"));
		packet.putSendData(intent.getByteArrayExtra("data"));
		long timeout = intent.getLongExtra("timeout", 0L);
		if (timeout > 0L) {
			packet.setTimeout(timeout);
		}
	}

	@Override
	public void onReceive(Intent intent, FromServiceMsg fromServiceMsg) {
		Bundle bundle = new Bundle();
		if (intent.getExtras() != null) {
			bundle.putAll(intent.getExtras());
		}
		bundle.putString("cmd", fromServiceMsg.getServiceCmd());
		bundle.putInt("extra_result_code", fromServiceMsg.getResultCode());
		bundle.putByteArray("data", fromServiceMsg.getWupBuffer());
		BusinessObserver observer = intent instanceof NewIntent ? ((NewIntent) intent).getObserver() : null;
		if (observer != null) {
			observer.onReceive(0, fromServiceMsg.isSuccess(), bundle);
		}
	}
}
