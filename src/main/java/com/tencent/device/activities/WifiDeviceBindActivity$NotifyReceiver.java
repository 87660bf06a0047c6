/*
 * Turns broadcasts aimed at the device-binding screen into calls on its activity, choosing a
 * branch by intent action compared without case. Voice-link commands start or stop pairing. A
 * bind-flow result is handled only while configuration is pending, and an image update for this
 * product refreshes its picture.
 */
package com.tencent.device.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.tencent.device.DeviceHeadMgr;
import com.tencent.qphone.base.util.QLog;

public class WifiDeviceBindActivity$NotifyReceiver extends BroadcastReceiver
{
  /**
   * Owning activity; every branch reads or changes its fields.
   */
  final WifiDeviceBindActivity activity;

  public WifiDeviceBindActivity$NotifyReceiver(WifiDeviceBindActivity paramWifiDeviceBindActivity)
  {
    this.activity = paramWifiDeviceBindActivity;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    ImageView localImageView;
    Bitmap localBitmap;
    if (paramIntent.getAction().equalsIgnoreCase("onVoiceLinkNotify")) {
      // A missing cmd becomes an empty string, which matches neither start nor stop.
      String str = paramIntent.getExtras().getString("cmd", "");
      QLog.d("DeviceBindFlow", 2, "receive voiceLink cmd: " + str);
      if (str.equalsIgnoreCase("start")) {
        this.activity.startVoiceLink(null);
      } else if (str.equalsIgnoreCase("stop")) {
        this.activity.voiceLinkHelper.stop();
      }
    } else if (paramIntent.getAction().equalsIgnoreCase("onBindFlowNotify")) {
      // Results arriving when no configuration is pending are dropped, so clearing the flag below
      // makes repeats for one run ignored.
      if (this.activity.configInProgress) {
        Bundle localBundle = paramIntent.getExtras();
        if ((localBundle != null) && (localBundle.getString("cmd").equalsIgnoreCase("SD_DEVICE_BIND_FLOW_CONFIG"))) {
          this.activity.configInProgress = false;
          int i = localBundle.getInt("result", 0);
          this.activity.hideLoading();

          this.activity.productType = localBundle.getInt("productType", 0);
          // A result of 0, also used when the extra is missing, opens confirmation; any other
          // value shows the setup error.
          if (i == 0)
            this.activity.openConfirmActivity();
          else
            this.activity.showSetupError();
        }
      }
    }
    else if ((paramIntent.getAction().equalsIgnoreCase("deviceImageUpdate")) && 
      (this.activity.productId == paramIntent.getIntExtra("productId", 0))) {
      localImageView = (ImageView)this.activity.findViewById(2131297686);
      localBitmap = DeviceHeadMgr.getInstance().getDeviceHead(this.activity.productId);
      // Nothing is drawn if the cache has no picture yet or the view is absent.
      if ((localBitmap != null) && (localImageView != null))
        localImageView.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources(), localBitmap));
    }
  }
}
