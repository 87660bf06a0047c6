/*
 * Consent screen shown before sharing a device. Per-device state lives in the
 * "dev_share_authorize_preference" SharedPreferences under the device id as a boolean that
 * defaults to true. Only the share button writes false. onCreate reads device_id from the intent,
 * looks up the product id and reports that the screen was shown. The share button clears the flag,
 * forwards all extras to SmartHardwareActivity and reports code 1. The pause button only reports
 * code 2. Both buttons close the screen.
 */
package com.tencent.device.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.widget.ClickableColorSpanTextView;
import com.tencent.mobileqq.widget.StatableSpanTextView;

import unnamed.AgreementSpanClickListener;

public class DevShareAuthorizeActivity extends QQSmartDeviceBaseActivity
  implements View.OnClickListener
{
  protected static final String PREF_NAME = "dev_share_authorize_preference";
  protected String deviceId;
  protected int productId;

  /**
   * commit writes synchronously, so a later isAuthorized call for this id already returns false.
   */
  public static void disableAuthorize(Context context, String deviceId)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("dev_share_authorize_preference", 0).edit();
    editor.putBoolean(deviceId, false);
    editor.commit();
  }

  /**
   * Any id that was never written reads as true.
   */
  public static boolean isAuthorized(Context context, String deviceId)
  {
    return context.getSharedPreferences("dev_share_authorize_preference", 0).getBoolean(deviceId, true);
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    // Returns inside the case, so the pause report below is skipped.
    case R.id.share_authorize_button:
      String extraDeviceId = getIntent().getStringExtra("device_id");
      disableAuthorize(this, extraDeviceId);
      Intent intent = new Intent(getOutActivity(), SmartHardwareActivity.class);
      intent.putExtras(getIntent());
      startActivity(intent);
      // Reads the field set in onCreate, which must hold a decimal number, or parseLong throws.
      SmartDeviceReport.report(null, Long.parseLong(this.deviceId, 10), "Usr_Share_LegalButton", 1, 0, this.productId);
      finish();
      return;
    // Empty case that falls out of the switch into the code-2 report below; the default case
    // returns before reaching it.
    case R.id.pause_authorize_button:
    }
    SmartDeviceReport.report(null, Long.parseLong(this.deviceId, 10), "Usr_Share_LegalButton", 2, 0, this.productId);
    finish();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.device_share_authorize);
    setTitle(R.string.device_share_authorize_title);
    Button shareButton = (Button)findViewById(R.id.share_authorize_button);
    Button pauseButton = (Button)findViewById(R.id.pause_authorize_button);
    ClickableColorSpanTextView agreeTextView = (ClickableColorSpanTextView)findViewById(R.id.device_agree_text_link);
    shareButton.setOnClickListener(this);
    pauseButton.setOnClickListener(this);
    // The span offsets 10 to 22 index into this resource string, so editing its text moves the
    // highlighted range. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
    SpannableString agreeText = new SpannableString(getString(R.string.device_agree_text_link));
    // highlight the clickable agreement part of the text
    agreeText.setSpan(new StatableSpanTextView.StatableForegroundColorSpan(-16734752), 10, 22, 33);
    agreeTextView.setText(agreeText);
    agreeTextView.setSpanClickListener(new AgreementSpanClickListener(this));
    Bundle extras = getIntent().getExtras();
    // The device_id extra is required: without it deviceId stays null and the decimal parse in the
    // report below fails.
    if (extras != null)
    {
      this.deviceId = extras.getString("device_id");
      DeviceInfo deviceInfo = TencentIMEngine.getDeviceInfoByDin(Long.valueOf(this.deviceId));
      if (deviceInfo != null)
        this.productId = deviceInfo.productId;
    }
    SmartDeviceReport.report(null, Long.parseLong(this.deviceId, 10), "Usr_Share_Legal", 0, 0, this.productId);
  }
}
