/*
 * Adds admin-change and group-chat-status callbacks to DeviceView.
 */
package com.tencent.device.activities;

public abstract interface DeviceSettingView extends DeviceView
{
  public abstract void onAdminChanged(long paramLong);

  public abstract void onGroupChatStatusChanged(int paramInt);
}
