package com.tencent.device.ipc;

import android.os.Handler;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.QLog;

import mqq.app.AppRuntime;
import unnamed.MsfRequestTask;

/**
 * Carries the device SDK's SSO requests to the host's MSF channel and hands the replies back to
 * SmartDeviceMSFHandler. Requests are sent one after another on the SSO handler thread, which is
 * started with the first request.
 */
public class SmartDeviceMSFService
{
  public static final String LOG_TAG = "SmartDevice.MSFService";
  private static SmartDeviceMSFService instance = null;
  private SmartDeviceAppInterface appInterface = null;
  private SmartDeviceSSOHandlerThread ssoThread = null;
  private Handler ssoHandler = null;

  /**
   * Synchronized so that callers racing on first use share one instance.
   */
  public static synchronized SmartDeviceMSFService getInstance()
  {
    if (instance == null)
      instance = new SmartDeviceMSFService();
    return instance;
  }

  public static AppRuntime getAppRuntime(SmartDeviceMSFService paramSmartDeviceMSFService)
  {
    return paramSmartDeviceMSFService.appInterface;
  }

  public void setAppInterface(SmartDeviceAppInterface paramSmartDeviceAppInterface)
  {
    this.appInterface = paramSmartDeviceAppInterface;
  }

  public void sendMessage(ToServiceMsg paramToServiceMsg)
  {
    // A null request is dropped with no reply passed on to SmartDeviceMSFHandler.
    if (paramToServiceMsg == null)
      return;
    // Every request goes through the one looper thread, so requests are sent in the order they
    // came in.
    getSsoHandler().post(new MsfRequestTask(this, paramToServiceMsg));
  }

  /**
   * Synchronized so two first requests cannot start two SSO threads.
   */
  private synchronized Handler getSsoHandler()
  {
    if (this.ssoHandler == null)
    {
      this.ssoThread = new SmartDeviceSSOHandlerThread("SmartDeviceSSOThread");
      this.ssoThread.start();
      this.ssoHandler = new Handler(this.ssoThread.getLooper());
    }
    return this.ssoHandler;
  }

  /**
   * With no data given, a successful reply's body is its wup buffer, without the 4-byte length
   * prefix when the reply carries one framed the way MsfRequestTask frames requests (a big-endian
   * total length, the 4 bytes included).
   */
  public void handleResponse(boolean paramBoolean, ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg, Object paramObject)
  {
    if (QLog.isColorLevel())
      QLog.d(LOG_TAG, QLog.CLR, "resp cmd: " + (paramFromServiceMsg == null ? null : paramFromServiceMsg.getServiceCmd()) + " ok: " + paramBoolean + " code: " + (paramFromServiceMsg == null ? 0 : paramFromServiceMsg.getResultCode()));
    Object localObject = paramObject;
    // A supplied data object, or a failed reply, is passed on unchanged.
    if ((paramBoolean) && (localObject == null) && (paramFromServiceMsg != null))
      localObject = unframe(paramFromServiceMsg.getWupBuffer());
    SmartDeviceMSFHandler.getInstance().dispatchResponse(paramToServiceMsg, paramFromServiceMsg, localObject);
  }

  private static byte[] unframe(byte[] paramArrayOfByte)
  {
    if ((paramArrayOfByte == null) || (paramArrayOfByte.length < 4))
      return paramArrayOfByte;
    // Big-endian length; the 0xFFL mask keeps bytes of 0x80 and up from sign-extending. For
    // example, 00 00 00 0A followed by 6 bytes reads 10, which matches the array length, so 6
    // bytes remain.
    long l = (paramArrayOfByte[0] & 0xFFL) << 24 | (paramArrayOfByte[1] & 0xFFL) << 16 | (paramArrayOfByte[2] & 0xFFL) << 8 | paramArrayOfByte[3] & 0xFFL;
    // A length that does not match means the buffer is not framed, so it goes on as is. A 4-byte
    // buffer holding the value 4 unframes to an empty array.
    if (l != paramArrayOfByte.length)
      return paramArrayOfByte;
    byte[] arrayOfByte = new byte[paramArrayOfByte.length - 4];
    System.arraycopy(paramArrayOfByte, 4, arrayOfByte, 0, arrayOfByte.length);
    return arrayOfByte;
  }
}
