/*
 * Screen shown after device binding fails. onCreate copies the result, binder uin, product id and
 * device id from TencentIMEngine.sDeviceScanResultData, and refreshTimeoutView builds the page for
 * that result. It also registers AuthRequestReceiver for "On_Device_Auth_Request", which onDestroy
 * unregisters. The buttons lead three ways: diagnose opens a help page picked by bind type,
 * reconnect returns to DeviceBindPrepareRemaindAC, and OK sends an auth request behind a progress
 * dialog.
 */
package com.tencent.device.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.utils.StringUtil;
import com.tencent.mobileqq.widget.QQProgressDialog;

import unnamed.AuthRequestReceiver;

public class DeviceBindConTimeOutAc extends QQSmartDeviceBaseActivity
  implements View.OnClickListener
{
  /**
   * These fields keep their 0 defaults when there is no scan result bundle.
   */
  int productId = 0;
  int result = 0;
  public QQProgressDialog progressDialog;
  long binderUin = 0L;
  long deviceId = 0L;
  AuthRequestReceiver authReceiver;

  /**
   * Result 1 shows the network-config timeout and 6 shows the "already bound" page. Any other
   * result keeps the layout's default texts and buttons, but all three listeners are attached in
   * every case.
   */
  private void refreshTimeoutView()
  {
    TextView titleView = (TextView)findViewById(R.id.timeout_title);
    TextView contextView = (TextView)findViewById(R.id.timeout_context);
    ImageView imageView = (ImageView)findViewById(R.id.timeout_image);
    Button diagnoseButton = (Button)findViewById(R.id.btn_diagnose);
    Button reconnectButton = (Button)findViewById(R.id.btn_reconnect);
    Button okButton = (Button)findViewById(R.id.btn_ok);
    if (this.result == 1)
    {
      titleView.setText(R.string.device_con_timeout_title_netconfig);
      contextView.setText(R.string.device_con_timeout_context_netconfig);
      imageView.setImageResource(R.drawable.devicecon_timeout_netconfig);
    }
    else if (this.result == 6)
    {
      // the device is already bound to another account: show its nickname and uin
      String binderName;
      try
      {
        // A name that is not the uin becomes "name(uin)", with "..." added when cutString shortens
        // it. For example, a long nickname with uin 12345 gives "<first part>...(12345)". A
        // missing name leaves just "12345", because the equalsIgnoreCase check skips the suffix.
        String uin = Long.toString(this.binderUin);
        binderName = DeviceUtils.getBuddyName(this.appInterface, uin);
        if (TextUtils.isEmpty(binderName))
          binderName = uin;
        if (!binderName.equalsIgnoreCase(uin))
        {
          String shortName = StringUtil.cutString(binderName, 0, 12);
          if (shortName.length() < binderName.length())
            shortName = shortName + "...";
          binderName = shortName + "(" + uin + ")";
        }
      }
      catch (Exception e)
      {
        // Any failure while looking up or formatting the name falls back to the plain uin.
        binderName = Long.toString(this.binderUin);
      }
      String content = String.format(getResources().getString(R.string.device_has_been_binded_content), new Object[] { binderName });
      SpannableStringBuilder contentBuilder = new SpannableStringBuilder(content);
      // Assumes the name starts at character 4 of the formatted resource string; if the text
      // changes, the black span covers the wrong characters.
      contentBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 4, 4 + binderName.length(), 33);
      contextView.setText(contentBuilder);
      titleView.setText(R.string.device_has_been_binded_title);
      imageView.setImageResource(R.drawable.devicecon_has_been_binded);
      // 8 is View.GONE and 0 is View.VISIBLE, so only the OK button stays.
      diagnoseButton.setVisibility(8);
      reconnectButton.setVisibility(8);
      okButton.setVisibility(0);
    }
    diagnoseButton.setOnClickListener(this);
    reconnectButton.setOnClickListener(this);
    okButton.setOnClickListener(this);
  }

  public void onBackPressed()
  {
    // Code 2 marks leaving with back, while onClick sends 1 for reconnect and 3 for diagnose.
    SmartDeviceReport.getInstance().reportEvent(null, "Usr_WifiConfig_Retry", 2);
    super.onBackPressed();
  }

  public void onClick(View view)
  {
    Intent intent = new Intent();
    // Looked up on every click and may be null, which the diagnose and reconnect branches check.
    ProductInfo productInfo = TencentIMEngine.getProductInfo(this.productId);
    switch (view.getId())
    {
    default:
      return;
    case R.id.btn_ok:
      // Created once and reused on later clicks; the tip text is set only when the dialog is
      // created.
      if (this.progressDialog == null)
      {
        this.progressDialog = new QQProgressDialog(this, getResources().getDimensionPixelSize(2131492899));
        this.progressDialog.setTipsText(getString(R.string.device_auth_request_doing));
      }
      this.progressDialog.show();
      TencentIMEngine.authRequest(this.deviceId);
      return;
    case R.id.btn_diagnose:
      SmartDeviceReport.getInstance().reportEvent(null, "Usr_WifiConfig_Retry", 3);
      intent.setClass(getOutActivity(), QQBrowserActivity.class);
      // Stays empty when productInfo is null or the bind type matches no branch. Bind types 3 and
      // 7 pick help page 3, 8 and 9 pick page 2, and 1 picks page 1.
      String url = "";
      if (productInfo != null)
      {
        // pick the troubleshooting page matching the bind type
        if ((productInfo.bindType == 7) || (productInfo.bindType == 3))
          url = "http://qzs.qq.com/iot/mobile/bind_wrong_page/solution3.html";
        else if ((productInfo.bindType == 8) || (productInfo.bindType == 9))
          url = "http://qzs.qq.com/iot/mobile/bind_wrong_page/solution2.html";
        else if (productInfo.bindType == 1)
          url = "http://qzs.qq.com/iot/mobile/bind_wrong_page/solution1.html";
      }
      intent.putExtra("url", url);
      getOutActivity().startActivity(intent);
      return;
    case R.id.btn_reconnect:
      // Result 1 reports a Wi-Fi retry. Otherwise only bind type 1 reports a search retry, and all
      // other cases send no report.
      if (this.result == 1)
        SmartDeviceReport.getInstance().reportEvent(null, "Usr_WifiConfig_Retry", 1);
      else if ((productInfo != null) && (productInfo.bindType == 1))
        SmartDeviceReport.getInstance().reportEvent(null, "Net_SearchDevice_Retry", 0);
      intent.setClass(this, DeviceBindPrepareRemaindAC.class);
      // FLAG_ACTIVITY_CLEAR_TOP: if the prepare screen is already in the task, the screens above
      // it are closed rather than a new copy being stacked.
      intent.addFlags(67108864);
      startActivity(intent);
      finish();
      return;
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.device_bindcon_timeout);
    setTitle(R.string.device_qrcode_new);
    // A static bundle filled by an earlier step; if it is null, result stays 0 and the page keeps
    // its defaults.
    Bundle scanResult = TencentIMEngine.sDeviceScanResultData;
    if (scanResult != null)
    {
      this.result = scanResult.getInt("result", 0);
      this.binderUin = scanResult.getLong("binderUin", 0L);
      this.productId = scanResult.getInt("productId", 0);
      // With no default given, a missing key yields 0.
      this.deviceId = scanResult.getLong("deviceId");
    }
    refreshTimeoutView();
    this.authReceiver = new AuthRequestReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("On_Device_Auth_Request");
    // Registered for the activity's whole lifetime.
    registerReceiver(this.authReceiver, filter);
  }

  /**
   * Unregisters the receiver registered in onCreate.
   */
  protected void onDestroy()
  {
    unregisterReceiver(this.authReceiver);
    super.onDestroy();
  }

  @Override
  protected boolean handleBackEvent()
  {
    // Reports the same back code as onBackPressed before handing the event to the base class.
    SmartDeviceReport.getInstance().reportEvent(null, "Usr_WifiConfig_Retry", 2);
    return super.handleBackEvent();
  }
}
