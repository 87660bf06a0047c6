/*
 * Sends one protobuf request out through SmartDeviceMSFServlet. The body is framed with a length
 * header first. Only requests flagged for protobuf that have a buffer are sent; any other request
 * passes through with no send and no error. An exception anywhere is turned into a failed
 * FromServiceMsg and passed back through the service's handleResponse.
 */
package unnamed;

import com.tencent.device.ipc.SmartDeviceMSFService;
import com.tencent.device.ipc.SmartDeviceMSFServlet;
import com.tencent.mobileqq.utils.httputils.PkgTools;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.QLog;

import mqq.app.NewIntent;

public class MsfRequestTask
  implements Runnable
{
  final SmartDeviceMSFService service;
  final ToServiceMsg msg;

  public MsfRequestTask(SmartDeviceMSFService paramSmartDeviceMSFService, ToServiceMsg paramToServiceMsg)
  {
    this.service = paramSmartDeviceMSFService;
    this.msg = paramToServiceMsg;
  }

  @Override
  public void run()
  {
    if (QLog.isColorLevel())
      QLog.d("SmartDevice.MSFService", 2, "req cmd: " + this.msg.getServiceCmd());
    try
    {
      // The flag defaults to false when the extra is missing, so unflagged requests are never
      // framed or sent.
      boolean bool = this.msg.extraData.getBoolean("req_pb_protocol_flag", false);
      byte[] arrayOfByte2;
      long l1;
      long l2;
      if ((bool) && (this.msg.getWupBuffer() != null))
      {
        // prefix the protobuf body with its total length, the 4 length bytes included
        arrayOfByte2 = this.msg.getWupBuffer();
        // The header counts itself. For a 10-byte body, l1 is 14: the new 14-byte array gets 14 as
        // a uint32 at offset 0, and the body is copied from offset 4.
        l1 = 4L + arrayOfByte2.length;
        l2 = arrayOfByte2.length;
        byte[] arrayOfByte1 = new byte[(int)(l2 + 4L)];
        PkgTools.writeUInt32(arrayOfByte1, 0, l1);
        PkgTools.copyData(arrayOfByte1, 4, this.msg.getWupBuffer(), (int)l2);
        this.msg.putWupBuffer(arrayOfByte1);
        bool = true;
        if (QLog.isColorLevel())
          QLog.d("SmartDevice.MSFService", 2, "PB cmd: req cmd: " + this.msg.getServiceCmd());
      }
      else
      {
        bool = false;
      }
      // Without an app runtime the framed message is dropped without any response.
      if ((bool) && (SmartDeviceMSFService.getAppRuntime(this.service) != null))
      {
        NewIntent localNewIntent = new NewIntent(SmartDeviceMSFService.getAppRuntime(this.service).getApplication(), SmartDeviceMSFServlet.class);
        localNewIntent.putExtra(ToServiceMsg.class.getSimpleName(), this.msg);
        SmartDeviceMSFService.getAppRuntime(this.service).startServlet(localNewIntent);
        // The send time is recorded only after the servlet has started.
        l1 = System.currentTimeMillis();
        this.msg.extraData.putLong("sendtimekey", l1);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (QLog.isColorLevel())
      {
        String str = "";
        if (this.msg != null)
          str = this.msg.getServiceCmd();
        QLog.e("SmartDevice.MSFService", 2, "handleRequest Exception. cmd=" + str, localException);
      }
      // The failure reply uses the request's uin and cmd, so the caller can match it to this
      // request.
      FromServiceMsg localFromServiceMsg = new FromServiceMsg(this.msg.getUin(), this.msg.getServiceCmd());
      localFromServiceMsg.setMsgFail();
      this.service.handleResponse(false, this.msg, localFromServiceMsg, localException);
    }
  }
}
