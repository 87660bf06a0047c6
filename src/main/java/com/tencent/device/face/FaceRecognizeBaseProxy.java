/*
 * Holds the device din, the owning activity and the app interface for a face-recognition request
 * channel, with a listener registry that subclasses use to report responses. Listener add, remove
 * and clear calls go straight to the ICallbackHelper, and dispatchToListeners hands a caller to it
 * for asynchronous delivery; subclasses decide how sendRequest delivers the JSON.
 */
package com.tencent.device.face;

import android.app.Activity;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.face.callback.FaceRecognizeRspListener;
import com.tencent.device.face.callback.ICallbackHelper;
import com.tencent.device.face.callback.ICallbackHelper$Caller;

import org.json.JSONObject;

public abstract class FaceRecognizeBaseProxy
{
  public static final String TAG = "DEVICE_FACE_RECOGNIZE";
  public Activity activity;
  /**
   * Each proxy owns its own registry, so listeners added on one proxy never receive another
   * proxy's dispatches.
   */
  private ICallbackHelper callbackHelper = new ICallbackHelper();
  protected long din;
  public SmartDeviceAppInterface appInterface;

  public FaceRecognizeBaseProxy(long paramLong, Activity paramActivity, SmartDeviceAppInterface paramSmartDeviceAppInterface)
  {
    this.din = paramLong;
    this.activity = paramActivity;
    this.appInterface = paramSmartDeviceAppInterface;
  }

  public void addListener(FaceRecognizeRspListener paramFaceRecognizeRspListener)
  {
    this.callbackHelper.addListener(paramFaceRecognizeRspListener);
  }

  public void clearListeners()
  {
    this.callbackHelper.clear();
  }

  public void dispatchToListeners(ICallbackHelper$Caller paramCaller)
  {
    this.callbackHelper.dispatchAsync(paramCaller);
  }

  public void removeListener(FaceRecognizeRspListener paramFaceRecognizeRspListener)
  {
    this.callbackHelper.removeListener(paramFaceRecognizeRspListener);
  }

  public abstract void sendRequest(JSONObject paramJSONObject);
}
