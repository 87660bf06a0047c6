/*
 * Builds request messages for the smart-device service channel and routes their replies back.
 * sendRequest wraps a command name, sequence number, payload and cookie in a ToServiceMsg from
 * createMessage, stamps it in send and hands it to SmartDeviceMSFService. createMessage tags each
 * message with the account from getAccount, which prefers the stored app interface, then the
 * application runtime, and otherwise returns "0". dispatchResponse finds a SmartDeviceAppInterface
 * in the same order and passes the request, reply and payload to its CS proxy's onReceive.
 */
package com.tencent.device.ipc;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.SmartDeviceCSProxy;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import mqq.app.AppRuntime;

public class SmartDeviceMSFHandler
{
  public static final String LOG_TAG = "SmartDevice.MSFHandler";
  private static SmartDeviceMSFHandler instance = null;
  /**
   * Set by setAppInterface; while it is null, getAccount and dispatchResponse look up the runtime
   * from the application instead.
   */
  private SmartDeviceAppInterface appInterface = null;

  /**
   * The first call creates the handler and later calls return that same object.
   */
  public static SmartDeviceMSFHandler getInstance()
  {
    if (instance == null)
      synchronized (SmartDeviceMSFHandler.class)
      {
        instance = new SmartDeviceMSFHandler();
      }
    return instance;
  }

  public final void send(ToServiceMsg paramToServiceMsg)
  {
    // A null message is dropped without error; every other message gets the req_pb_protocol_flag
    // extra and the send time in milliseconds before it goes to the service.
    if (paramToServiceMsg != null)
    {
      paramToServiceMsg.extraData.putBoolean("req_pb_protocol_flag", true);
      paramToServiceMsg.extraData.putLong("time_stamp", System.currentTimeMillis());
      SmartDeviceMSFService.getInstance().sendMessage(paramToServiceMsg);
    }
  }

  public void setAppInterface(SmartDeviceAppInterface paramSmartDeviceAppInterface)
  {
    this.appInterface = paramSmartDeviceAppInterface;
  }

  public final void sendRequest(String paramString, int paramInt1, byte[] paramArrayOfByte, int paramInt2)
  {
    ToServiceMsg localToServiceMsg = createMessage(paramString);
    // A 30000 ms (30 s) timeout; the sequence number is stored both as the "ssoseq" attribute and
    // as the SSO request sequence, and the cookie as the "cookie" attribute.
    localToServiceMsg.setTimeout(30000L);
    localToServiceMsg.addAttribute("cookie", Integer.valueOf(paramInt2));
    localToServiceMsg.addAttribute("ssoseq", Integer.valueOf(paramInt1));
    localToServiceMsg.setRequestSsoSeq(paramInt1);
    localToServiceMsg.putWupBuffer(paramArrayOfByte);
    send(localToServiceMsg);
  }

  public String getAccount()
  {
    // A null account from either source becomes "0", so this method never returns null.
    if (this.appInterface == null)
    {
      BaseApplicationImpl localBaseApplicationImpl = BaseApplicationImpl.getApplication();
      AppRuntime localAppRuntime = null;
      if (localBaseApplicationImpl != null)
        localAppRuntime = localBaseApplicationImpl.getRuntime();
      if (localAppRuntime == null)
        return "0";
      if (localAppRuntime.getAccount() == null)
        return "0";
      return localAppRuntime.getAccount();
    }
    if (this.appInterface.getAccount() == null)
      return "0";
    return this.appInterface.getAccount();
  }

  public ToServiceMsg createMessage(String paramString)
  {
    return new ToServiceMsg("mobileqq.service", getAccount(), paramString);
  }

  public void dispatchResponse(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg, Object paramObject)
  {
    AppRuntime localObject1 = this.appInterface;
    if (localObject1 == null)
    {
      BaseApplicationImpl localObject2 = BaseApplicationImpl.getApplication();
      if (localObject2 != null)
        localObject1 = localObject2.getRuntime();
      // A runtime that is not a SmartDeviceAppInterface is discarded here.
      if ((localObject1 == null) || (!(localObject1 instanceof SmartDeviceAppInterface)))
        localObject1 = null;
    }
    if ((localObject1 != null) && (localObject1 instanceof SmartDeviceAppInterface))
    {
      SmartDeviceCSProxy localSmartDeviceCSProxy = ((SmartDeviceAppInterface)localObject1).getCsProxy();
      // With no interface or no proxy, the reply is ignored.
      if (localSmartDeviceCSProxy != null)
        localSmartDeviceCSProxy.onReceive(paramToServiceMsg, paramFromServiceMsg, paramObject);
    }
  }
}
