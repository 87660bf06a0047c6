/*
 * Callback interface that receives a single integer result from an action.
 */
package com.tencent.device.qqwifi.task.interfaces;

public abstract interface IAction
{
  void onResult(int paramInt);
}
