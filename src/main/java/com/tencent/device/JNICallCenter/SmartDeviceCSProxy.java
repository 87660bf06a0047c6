/*
 * Connects TencentIMEngine to the MSF request layer in both directions. setNetSender hands this
 * object to the engine. sendData forwards each outgoing packet to SmartDeviceMSFHandler, tagged
 * with a rising sequence number. onReceive takes replies and uses the request's "cookie" and
 * "ssoseq" attributes to pass the payload back to the engine on success, or to report a timeout
 * otherwise.
 */
package com.tencent.device.JNICallCenter;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.ipc.SmartDeviceMSFHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.QLog;

public class SmartDeviceCSProxy  implements IDeviceNetSender
{
  private static final String TAG = "smartdevice::jni.cs_proxy";
  /**
   * Static, so numbering keeps rising across every proxy instance; the first send uses 1.
   */
  private static int seqNum = 0;
  private SmartDeviceAppInterface app;

  public SmartDeviceCSProxy(SmartDeviceAppInterface app)
  {
    this.app = app;
  }

  public void setNetSender()
  {
    TencentIMEngine.setNetSender(this);
  }

  /**
   * Two uppercase hex digits plus a space for each byte, all in brackets; for example bytes 0x0A
   * and 0xFF give "[0A FF ]", because 0x0A becomes "a", is padded to "0a", then uppercased.
   */
  public String printHexString(byte[] bytes)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < bytes.length; i++)
    {
      String hex = Integer.toHexString(bytes[i] & 0xFF);
      if (hex.length() == 1)
        hex = '0' + hex;
      buffer.append(hex.toUpperCase() + " ");
    }
    return "[" + buffer.toString() + "]";
  }

  /**
   * Cancellation is not supported and always reports false.
   */
  public boolean cancelSend(int seq)
  {
    return false;
  }

  public void onReceive(ToServiceMsg request, FromServiceMsg response, Object data)
  {
    if ((request == null) || (response == null))
      return;
    Integer cookie = (Integer)request.getAttribute("cookie");
    Integer ssoSeq = (Integer)request.getAttribute("ssoseq");
    // A reply missing either attribute is dropped without notifying the engine.
    if ((cookie == null) || (ssoSeq == null))
      return;
    int cookieValue = cookie.intValue();
    int ssoSeqValue = ssoSeq.intValue();
    // Success needs both a payload and result code 1000. Success is keyed by ssoseq, while every
    // other outcome, including a null payload, is reported as a timeout keyed by cookie.
    if ((data != null) && (response.getResultCode() == 1000))
    {
      TencentIMEngine.onRecvData(ssoSeqValue, response.getServiceCmd(), (byte[])data);
      return;
    }
    String error = String.format("in SmartDeviceCSProxy onReceive error,res:%d", new Object[] { Integer.valueOf(response.getResultCode()) });
    if (QLog.isColorLevel())
      QLog.d("smartdevice::jni.cs_proxy", 2, error);
    TencentIMEngine.onTimeOut(cookieValue);
  }

  public synchronized int sendData(String serviceCmd, int cmd, byte[] data, int extra)
  {
    // Pre-increment, so the number sent with the request is the same one returned to the caller.
    SmartDeviceMSFHandler.getInstance().sendRequest(serviceCmd, cmd, data, ++seqNum);
    return seqNum;
  }
}
