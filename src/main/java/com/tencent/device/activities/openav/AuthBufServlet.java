/*
 * Bridges MSF traffic for smart-device requests: onSend fills a packet from the ToServiceMsg
 * carried in the intent, and onReceive pairs the response with that request before passing both
 * on.
 */
package com.tencent.device.activities.openav;

import android.content.Intent;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.ipc.SmartDeviceMSFService;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import mqq.app.AppRuntime;
import mqq.app.MSFServlet;
import mqq.app.Packet;

/**
 * Relays ToServiceMsg requests as MSF packets and hands each response to SmartDeviceMSFService.
 */
public class AuthBufServlet extends MSFServlet {

	@Override
	public void onSend(Intent intent, Packet pkt) {

		if (intent == null) {
			return;
		}

		ToServiceMsg msg = null;
		msg = (ToServiceMsg) intent.getParcelableExtra(ToServiceMsg.class.getSimpleName());
		// Without an intent or a request extra, the packet is left unfilled.
		if (msg == null) {
			return;
		}

		pkt.setSSOCommand(msg.getServiceCmd());
		pkt.putSendData(msg.getWupBuffer());
		pkt.setTimeout(msg.getTimeout());
		pkt.setAttributes(msg.getAttributes());
		// Requests that need no callback are marked so MSF expects no reply.
		if (!msg.isNeedCallback()) {
			pkt.setNoResponse();
		}
	}

	@Override
	public void onReceive(Intent intent, FromServiceMsg fromSvcMsg) {
		ToServiceMsg toSvcMsg = null;

		if (intent != null) {
			toSvcMsg = (ToServiceMsg) intent.getParcelableExtra(ToServiceMsg.class.getSimpleName());
			// The request is stored in the response's attributes under the FromServiceMsg class
			// name.
			fromSvcMsg.attributes.put(FromServiceMsg.class.getSimpleName(), toSvcMsg);
		} else {
			// Without an intent, a request is rebuilt from the response's uin and command.
			toSvcMsg = new ToServiceMsg("", fromSvcMsg.getUin(), fromSvcMsg.getServiceCmd());
		}
		AppRuntime runtime = getAppRuntime();
		// As in SmartDeviceMSFServlet, the response goes on only in a smart-device runtime.
		if (runtime instanceof SmartDeviceAppInterface) {
			SmartDeviceMSFService.getInstance().handleResponse(fromSvcMsg.isSuccess(), toSvcMsg, fromSvcMsg, null);
		}
	}

}
