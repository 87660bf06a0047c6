// Stand-in for the host app's open-SDK servlet: sends the intent's "cmd" with the body "data" over
// the server channel (see mqq.app.Packet) and hands the reply to the intent's observer as a Bundle
// ("data" = the reply body, "result_code").
package com.tencent.open.appcommon;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.qphone.base.remote.FromServiceMsg;

import mqq.app.MSFServlet;
import mqq.app.NewIntent;
import mqq.app.Packet;
import mqq.observer.BusinessObserver;

public class OpensdkServlet extends MSFServlet {
    @Override
    public void onSend(Intent intent, Packet packet) {
        packet.setSSOCommand(intent.getStringExtra("cmd"));
        packet.putSendData(intent.getByteArrayExtra("data"));
    }

    @Override
    public void onReceive(Intent intent, FromServiceMsg fromServiceMsg) {
        Bundle bundle = new Bundle();
        bundle.putInt("result_code", fromServiceMsg.getResultCode());
        bundle.putByteArray("data", fromServiceMsg.getWupBuffer());
        BusinessObserver observer = intent instanceof NewIntent ? ((NewIntent) intent).getObserver() : null;
        if (observer != null) {
            observer.onReceive(0, fromServiceMsg.isSuccess(), bundle);
        }
    }
}
