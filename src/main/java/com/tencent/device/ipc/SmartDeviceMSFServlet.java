/*
 * Adapts the smart-device messages to the MSF servlet channel. onSend copies the command, payload,
 * timeout and attributes from the ToServiceMsg carried in the intent into the outgoing Packet.
 * onReceive recovers or rebuilds that request and passes it with the reply to
 * SmartDeviceMSFService.handleResponse, but only while the app runtime is a
 * SmartDeviceAppInterface.
 */
package com.tencent.device.ipc;

import android.content.Intent;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import mqq.app.AppRuntime;
import mqq.app.MSFServlet;
import mqq.app.Packet;

public class SmartDeviceMSFServlet extends MSFServlet
{
  public void onReceive(Intent paramIntent, FromServiceMsg paramFromServiceMsg)
  {
    Object localObject;
    if (paramIntent != null)
    {
      // The request travels in the intent under its class's simple name; it is also put on the
      // reply's attributes under the FromServiceMsg simple name.
      localObject = (ToServiceMsg)paramIntent.getParcelableExtra(ToServiceMsg.class.getSimpleName());
      paramFromServiceMsg.attributes.put(FromServiceMsg.class.getSimpleName(), localObject);
    }
    else
    {
      // Without an intent, a request is rebuilt from the reply's uin and command, with an empty
      // service name.
      localObject = new ToServiceMsg("", paramFromServiceMsg.getUin(), paramFromServiceMsg.getServiceCmd());
    }
    AppRuntime localAppRuntime = getAppRuntime();
    if ((localAppRuntime == null) || (!(localAppRuntime instanceof SmartDeviceAppInterface)))
      return;
    SmartDeviceMSFService.getInstance().handleResponse(paramFromServiceMsg.isSuccess(), (ToServiceMsg)localObject, paramFromServiceMsg, null);
  }

  public void onSend(Intent paramIntent, Packet paramPacket)
  {
    // With no intent, or no request inside it, the packet is left untouched.
    if (paramIntent == null)
      return;
    ToServiceMsg localToServiceMsg = (ToServiceMsg)paramIntent.getParcelableExtra(ToServiceMsg.class.getSimpleName());
    if (localToServiceMsg == null)
      return;
    paramPacket.setSSOCommand(localToServiceMsg.getServiceCmd());
    paramPacket.putSendData(localToServiceMsg.getWupBuffer());
    paramPacket.setTimeout(localToServiceMsg.getTimeout());
    paramPacket.setAttributes(localToServiceMsg.getAttributes());
    // A request that needs no callback is sent as a no-response packet.
    if (!localToServiceMsg.isNeedCallback())
      paramPacket.setNoResponse();
  }
}
