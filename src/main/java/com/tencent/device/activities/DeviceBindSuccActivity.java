/*
 * Shows the details of a device just bound to the current account and offers three follow-ups:
 * open the device chat, edit the device's remark, or share the device. onCreate reads the device
 * uin, name and serial number from the launching intent and fills the labels. The remark label
 * comes from TencentIMEngine's record for that serial number. Editing goes to an external edit
 * screen with request code 0, and onActivityResult passes the returned text to
 * TencentIMEngine.setRemark. A receiver for the set-remark broadcast is registered in onCreate and
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.tencent.device.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.open.agent.SmartHardwareActivity;

import unnamed.BindSuccCloseClickListener;
import unnamed.BindSuccSettingListener;
import unnamed.BindSuccRemarkReceiver;

public class DeviceBindSuccActivity extends QQSmartDeviceBaseActivity implements View.OnClickListener
{
  public static String TAG = "smartdevice::ui.bind_success_activity";
  String deviceName = "";
  String deviceUin = "";
  private Button returnButton;

  /**
   * Key for every TencentIMEngine lookup in this class; filled from the "account" extra in
   * onCreate.
   */
  public String serialNumber = "";
  private Button shareButton;
  /**
   * Created and registered in onCreate; onDestroy unregisters this same instance.
   */
  BindSuccRemarkReceiver setRemarkReceiver = null;

  /**
   * Static accessors expose the private buttons to other classes, since onClick disables them
   * before opening the chat.
   */
  public static Button getReturnButton(DeviceBindSuccActivity activity)
  {
    return activity.returnButton;
  }

  public static Button getShareButton(DeviceBindSuccActivity activity)
  {
    return activity.shareButton;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 0 is handled, the code used when onClick launches the remark editor; any
    // other code returns right after the super call.
    switch (requestCode) {
    default:
      return;
    case 0:
    }

    String result = null;
    if (data != null) {
      result = data.getStringExtra("result");
    }

    // A null result, from a missing data intent or a missing extra, leaves the remark unchanged;
    // an empty string is still sent.
    if (result != null) {
      TencentIMEngine.setRemark(this.serialNumber, TencentIMEngine.getDeviceInfoBySerialNum(this.serialNumber).productId, result);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = super.getIntent();
    this.deviceUin = intent.getStringExtra("uin");
    this.deviceName = intent.getStringExtra("uinname");
    this.serialNumber = intent.getStringExtra("account");
    super.setContentView(R.layout.device_bindsucc);
    super.setTitle(R.string.device_bindinfo);
    // 8 is View.GONE, so the left title view is hidden and takes no space.
    leftView.setVisibility(8);
    rightViewText.setText(2131367407);
    rightViewText.setClickable(false);
    rightViewText.setVisibility(View.VISIBLE);

    // setOnClickListener makes the view clickable again, so the earlier setClickable(false) does
    // not block this listener.
    rightViewText.setOnClickListener(new BindSuccCloseClickListener(this));

    TextView devNameView = (TextView)super.findViewById(R.id.bindsuccess_devname);
    TextView devIdView = (TextView)super.findViewById(R.id.bindsuccess_devid);
    TextView devSerialView = (TextView)super.findViewById(R.id.bindsuccess_devserialnum);
    TextView bindHostView = (TextView)super.findViewById(R.id.bindsuccess_host);
    Button setRemarkButton = (Button)super.findViewById(R.id.bindsuccess_setremark);
    devNameView.setText(this.deviceName);
    devIdView.setText(this.deviceUin);
    devSerialView.setText(this.serialNumber);
    bindHostView.setText(app.getCurrentAccountUin());
    // The remark text comes from the engine's record rather than from the intent, so it reflects
    // any remark already stored for this serial number.
    DeviceInfo deviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(this.serialNumber);
    setRemarkButton.setText(deviceInfo.remark);
    setRemarkButton.setOnClickListener(this);
    this.returnButton = ((Button)super.findViewById(R.id.bindsuccess_return));
    this.returnButton.setOnClickListener(this);

    this.shareButton = ((Button)findViewById(R.id.bindsuccess_share));
    this.shareButton.setOnClickListener(this);

    this.setRemarkReceiver = new BindSuccRemarkReceiver(this);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("SmartDevice_DeviceSetRemarkRst");
    super.registerReceiver(this.setRemarkReceiver, intentFilter);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    super.unregisterReceiver(this.setRemarkReceiver);
  }

  @Override
  public void onClick(View view)
  {
    // default returns early, so only the share case falls out of the switch into the code below
    // it.
    switch (view.getId()) {
    default:
      return;
    case R.id.bindsuccess_return:
      // Both buttons are disabled before the chat opens so repeated taps do not start it twice;
      // nothing in this method turns them back on.
      this.returnButton.setClickable(false);
      this.shareButton.setClickable(false);
      DeviceInfo devInfo = TencentIMEngine.getDeviceInfoBySerialNum(this.serialNumber);
      BindSuccSettingListener callBack = new BindSuccSettingListener(this);
      TencentIMEngine.openDeviceChatActivity(this, devInfo, false, callBack);
      return;
    case R.id.bindsuccess_setremark:
      String remark = TencentIMEngine.getDeviceInfoBySerialNum(this.serialNumber).remark;
      // Posting an empty value is allowed only when a remark already exists; for example, an empty
      // remark gives false and "Lamp" gives true.
      boolean canPostNull = !TextUtils.isEmpty(remark);
      Intent intent = new Intent();
      intent.putExtra("title", 2131366137).putExtra("limit", 96).putExtra("current", remark)
        .putExtra("canPostNull", canPostNull).putExtra("multiLine", false);
      intent.setClassName("com.tencent.minihd.qq", "com.tencent.mobileqq.activity.EditActivity");
      // Request code 0 ties the edited text back to onActivityResult; the current remark and a
      // limit of 96 go along as extras.
      startActivityForResult(intent, 0);
      return;
    case R.id.bindsuccess_share:
    }
    Intent lightAppIntent = new Intent();
    // Devices already authorized go to DevShareAuthorizeActivity; others open
    // SmartHardwareActivity from the outer activity given by getOutActivity. Both targets receive
    // the same bundle.
    if (DevShareAuthorizeActivity.isAuthorized(this, this.deviceUin)) {
      lightAppIntent.setClass(this, DevShareAuthorizeActivity.class);
    } else {
      lightAppIntent.setClass(super.getOutActivity(), SmartHardwareActivity.class);
    }
    Bundle bundle = new Bundle();
    bundle.putString("appid", "1300000607");
    bundle.putString("device_id", this.deviceUin);
    bundle.putString("device_name", this.deviceName);
    lightAppIntent.putExtras(bundle);
    super.setTitle("");
    super.startActivity(lightAppIntent);
  }

  /**
   * Looks the remark button up on each call instead of keeping it in a field, then replaces its
   * label.
   */
  public void setRemarkText(String curRemark) {
    Button textView = (Button)super.findViewById(R.id.bindsuccess_setremark);
    textView.setText(curRemark);
  }
}
