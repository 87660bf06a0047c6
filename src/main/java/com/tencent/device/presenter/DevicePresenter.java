/*
 * Declares the presenter a device screen drives: lifecycle callbacks, user actions (settings, menu
 * choice, chat entry), handler messages and a ping request. The STATUS_ constants are the
 * connection codes passed to the view.
 */
package com.tencent.device.presenter;

import android.content.Intent;
import android.os.Message;

import com.tencent.device.app.SmartDeviceAppInterface;

public abstract interface DevicePresenter extends MvpPresenter
{
  public static final int STATUS_CONNECTING = 2;
  public static final int STATUS_OFFLINE = 1;
  public static final int STATUS_ONLINE = 0;
  /**
   * Unknown (3) follows the three real states. The implementation shows it for devices whose link
   * state it does not track.
   */
  public static final int STATUS_UNKNOWN = 3;

  public abstract void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent);

  public abstract void onCreate(SmartDeviceAppInterface paramSmartDeviceAppInterface, Intent paramIntent);

  public abstract void onDestroy();

  public abstract void onMenuItemSelected(int paramInt);

  public abstract void onSettingClicked();

  public abstract void sendPing(boolean paramBoolean);

  public abstract void handleMessage(Message paramMessage);

  public abstract void onAIOEntryClicked();

  public abstract void onPause();

  public abstract void onResume();
}
