/*
 * Callback used to run one action per registered listener; the shown notifyListeners passes each
 * live FaceRecognizeRspListener as the argument.
 */
package com.tencent.device.face.callback;

public abstract interface ICallbackHelper$Caller
{
  public abstract void onCallback(Object paramObject);
}
