/*
 * Sends face-recognition requests by serializing the JSON object to a string and posting it
 * through a FaceRecognizeSender bound to this proxy.
 */
package com.tencent.device.face;

import android.app.Activity;

import com.tencent.device.app.SmartDeviceAppInterface;

import org.json.JSONObject;

import unnamed.FaceRecognizeSender;

public class FaceRecognizeProxy extends FaceRecognizeBaseProxy
{
  /**
   * Field initializers run after the base constructor, so the sender is created once din, activity
   * and appInterface are already set.
   */
  private FaceRecognizeSender sender = new FaceRecognizeSender(this, "iotlink.fr");

  public FaceRecognizeProxy(long paramLong, Activity paramActivity, SmartDeviceAppInterface paramSmartDeviceAppInterface)
  {
    super(paramLong, paramActivity, paramSmartDeviceAppInterface);
  }

  @Override
  public void sendRequest(JSONObject paramJSONObject)
  {
    FaceRecognizeSender.postData(this.sender, paramJSONObject.toString());
  }
}
