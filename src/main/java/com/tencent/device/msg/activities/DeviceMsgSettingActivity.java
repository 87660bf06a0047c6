package com.tencent.device.msg.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.activities.QQSmartDeviceBaseActivity;
import com.tencent.device.datadef.DeviceInfo;

/**
 * The message settings of one device (extras "din" as a string, "pid" the product id; the device
 * square uses its own din with pid 9971). It shows which device the settings are for; the device's
 * message options themselves come from the host's message settings, which are not part of this
 * plug-in.
 */
public class DeviceMsgSettingActivity extends QQSmartDeviceBaseActivity
{
  protected String din;
  protected int pid;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // The din comes as a string and is parsed only when the name is looked up.
    this.din = getIntent().getStringExtra("din");
    this.pid = getIntent().getIntExtra("pid", 0);
    setTitle(com.tencent.device.R.string.device_msg_setting_title);
    TextView name = new TextView(this);
    name.setText(deviceName());
    setMainContentView(name);
    initTitleBar(getIntent());
  }

  // The device's shown name, or its din when the engine does not know it.
  private String deviceName()
  {
    try
    {
      // parseLong throws NumberFormatException on a null or non-numeric din. The catch lets the
      // screen fall back to showing the din itself.
      DeviceInfo info = TencentIMEngine.getDeviceInfoByDin(Long.parseLong(this.din));
      if (info != null)
        return TencentIMEngine.getDisplayName(info);
    }
    catch (NumberFormatException localNumberFormatException) {}
    return this.din == null ? "" : this.din;
  }
}
