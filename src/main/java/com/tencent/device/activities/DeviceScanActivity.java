/*
 * Runs the first screen of a device binding flow. It reads a serial number, token and product id
 * from the launching intent, starts a device scan, shows a timer-driven progress ring, and
 * registers a ScanResultReceiver for the scan and bind broadcasts. The static accessors give that
 * receiver and the listener classes built here access to private state and to startBleScan.
 * handleScanResult picks a branch from a result bundle: it opens the next screen (often finishing
 * this one), shows an error dialog, or starts a Bluetooth LE scan. onDestroy undoes this setup by
 * cancelling the timer, stopping the LE scan and unregistering the receiver.
 */
package com.tencent.device.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.device.DeviceHeadMgr;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.ble.BluetoothWorkFailedActivity;
import com.tencent.device.ble.ScanManager;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.qqwifi.WiFiStorageRebindActivity;
import com.tencent.device.qqwifi.wifi.WIFIStorageDevice;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.device.utils.LightAppUtil;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.profile.view.CircularProgressBar;
import com.tencent.mobileqq.util.DisplayUtil;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.qphone.base.util.QLog;

import java.util.Timer;

import unnamed.ScanSettingFinishListener;
import unnamed.ScanUnrecognizedFinishListener;
import unnamed.ScanRetryClickListener;
import unnamed.ScanCloseClickListener;
import unnamed.ScanProgressTask;
import unnamed.ScanExitDialogListener;
import unnamed.ScanUnrecognizedDialogListener;
import unnamed.ScanResultReceiver;

public class DeviceScanActivity extends QQSmartDeviceBaseActivity {

  private static String logTag = "smartdevice.DeviceBindFlow";

  private int productId;

  private String serialNumber;

  private String deviceToken = "";

  private ScanResultReceiver scanReceiver;

  private QQProgressDialog progressDialog;

  private boolean bleScanActive;

  private boolean isScanning;

  private Drawable loadingDrawable;

  /**
   * Created once in onCreate and cancelled and nulled in onDestroy, so the progress task stops
   * ticking once the screen is gone.
   */
  Timer progressTimer;

  /**
   * Taken from the result bundle in handleScanResult and forwarded as the productType extra when
   * the bind confirmation screen is opened.
   */
  private int productType = 0;

  /**
   * Starts at 1 and is set to 0 by every result that reaches handleScanResult, including error
   * results, unless the activity is already finishing.
   */
  public int scanState = 1;

  public int retryLimit = 6;

  /**
   * Reset to 0 in onDestroy; nothing else in this class changes it.
   */
  public int bindStep = 0;

  /**
   * When true, result codes -1 and -2 show no dialog; every other error code still does.
   */
  public boolean suppressErrorDialog = false;

  static int scanTimeout = 25;

  protected static final String qqDownloadUrl = "http://qzs.qq.com/open/mobile/qq_download/index.html";

  // Entry points for the receiver and listeners that work on this activity's private state.
  public static boolean isBleScanActive(DeviceScanActivity activity) {
    return activity.bleScanActive;
  }

  public static void setBleScanActive(DeviceScanActivity activity, boolean active) {
    activity.bleScanActive = active;
  }

  public static String getSerialNumber(DeviceScanActivity activity) {
    return activity.serialNumber;
  }

  public static int getProductId(DeviceScanActivity activity) {
    return activity.productId;
  }

  public static boolean isScanning(DeviceScanActivity activity) {
    return activity.isScanning;
  }

  public static void setScanning(DeviceScanActivity activity, boolean scanning) {
    activity.isScanning = scanning;
  }

  public static void triggerBleScan(DeviceScanActivity activity) {
    activity.startBleScan();
  }

  public static void showDialog(DeviceScanActivity activity, String title, String message) {
    activity.showErrorDialog(title, message);
  }

  /**
   * Shows the progress dialog, then points the LE scanner at this activity's serial number. The
   * serial is first removed from the scanner's found-serials set, so a device seen in an earlier
   * scan can be reported again.
   */
  private void startBleScan() {
    showProgressDialog();
    ScanManager.getInstance().deviceSn = serialNumber;
    ScanManager.getFoundSns(ScanManager.getInstance()).remove(serialNumber);

    // Any running LE scan is stopped before a new one starts, so the restart always begins fresh.
    ScanManager.getInstance().toggleLeScan(false);
    bleScanActive = ScanManager.getInstance().toggleLeScan(true); // start
    // If the scan could not start, the target serial is cleared so the scanner is not left waiting
    // for a device.
    if (!bleScanActive) ScanManager.getInstance().deviceSn = null;
  }

  /**
   * Routes a scan or fetch result by its "result" code. The bundle is also stored on the engine
   * with this activity's productId added, so later screens can read it. Results that arrive after
   * finish() has been called are ignored.
   */
  public void handleScanResult(Bundle d) {
    if (isFinishing()) {
      return;
    }

    int result = d.getInt("result", 0);
    scanState = 0;
    d.putInt("productId", productId);
    TencentIMEngine.sDeviceScanResultData = d;
    productType = d.getInt("productType", 0);
    switch (result) {
      case -2:
      case -1:
        if (!suppressErrorDialog) {
          showErrorDialog(
              getResources().getString(R.string.device_unrecognize_device),
              getResources().getString(R.string.device_invalid_fetch_info)
          );
        }

        break;
      case 1:
      case 2:
        // 已被当前账号绑定
        if (d.getLong("binderUin", 0) == Long.parseLong(app.getCurrentAccountUin())) {
          startActivity(new Intent(DeviceScanActivity.this, DeviceBindedActivity.class));
          finish();
        } else {
          // 判断是否有网络
          if (NetworkUtil.getNetworkType(getOutActivity()) != 1) {
            showErrorDialog(
                getResources().getString(R.string.device_wifi_title),
                getResources().getString(R.string.device_nowifi)
            );
          }  else {
            startActivity(new Intent(DeviceScanActivity.this, DeviceBindPrepareRemaindAC.class));
            finish();
          }
        }
        break;
      // Error code 1170 with a known binder means another account owns the device. The binder is
      // shown as "<buddy name>(12345)" when a buddy name is found, or as plain "12345" when it is
      // not. Every other -3 result falls back to the generic unrecognized-device dialog.
      case -3: {
        int errorCode = d.getInt("errorCode",0);
        long binderUin = d.getLong("binderUin", 0);
        if (errorCode == 1170 && binderUin != 0) {
          String contact = DeviceUtils.getBuddyName(appInterface, binderUin+"");
          if (TextUtils.isEmpty(contact)) {
            contact = binderUin +"";
          }else{
            contact =  contact + "(" + binderUin +")";
          }

          String info =  String.format(getResources().getString(R.string.device_havenoauthority_info),contact);
          showErrorDialog(getResources().getString(R.string.device_havenoauthority_device),info);
          break;
        }
        else
        {
          showErrorDialog(
                  getResources().getString(R.string.device_unrecognize_device),
                  getResources().getString(R.string.device_invalid_fetch_info)
          );
          break;
        }
      }
      case -4:
        showErrorDialog(
            getResources().getString(R.string.device_unauth_title),
            getResources().getString(R.string.device_unauth_content)
        );
        break;
      // Error codes 35, 39 and 54 each get their own message under the unrecognized-device title;
      // any other code gets the generic fetch-failure text.
      case -7: {
        int errorCode = d.getInt("errorCode", 0);
        switch (errorCode) {
          case 35:
            showErrorDialog(
                getResources().getString(R.string.device_unrecognize_device),
                getResources().getString(R.string.device_qrcodeexpiredprompt)
            );
            break;
          case 39:
            showErrorDialog(
                getResources().getString(R.string.device_unrecognize_device),
                getResources().getString(R.string.device_qrcodetokeninvalidprompt)
            );
            break;
          case 54: {
            showErrorDialog(
                getResources().getString(R.string.device_unrecognize_device),
                getResources().getString(R.string.device_crossnetbindnouploadprompt)
            );
            break;
          }

          default:
            showErrorDialog(
                getResources().getString(R.string.device_unrecognize_device),
                getResources().getString(R.string.device_invalid_fetch_info)
            );
        }
        break;
      }
      case 4:
        // Carries the same three extras as bindDevice, so both paths open the confirmation screen
        // with the same data.
        Intent intent = new Intent(DeviceScanActivity.this, DeviceBindConfirmActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("serialNumber", serialNumber);
        intent.putExtra("productType", productType);
        startActivity(intent);
        finish();
        break;
      case -6:
        // Starts the browser activity by an explicit component name and passes the download page
        // as the "url" extra. Unlike most branches, this one leaves the scan screen open.
        Intent browser = new Intent();
        browser.setClassName("com.tencent.tim", "com.tencent.biz.pubaccount.PublicAccountBrowser");
        browser.putExtra("url", qqDownloadUrl);
        startActivity(browser);
        break;
      case -5:
        showSearchError();
        break;
      case 3:
        // The checks run in order. Known storage products skip all Bluetooth checks. A missing LE
        // feature or a missing adapter sends subtype 0 to the failure page, and Bluetooth being
        // turned off sends subtype 1.
        if (WIFIStorageDevice.isKnownProductId(this.productId)) {
          handleStorageDevice();
        } else if (!getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
          // 不支持蓝牙4.0
          openBluetoothWorkFailed(0);
        } else if (!ScanManager.getInstance().isAdapterAvailable()) {
          // 没有蓝牙的(手机)，跳到错误提示页面
          openBluetoothWorkFailed(0);
        } else if (!ScanManager.getInstance().isBluetoothEnabled()) {
          // 没有打开蓝牙,跳到错误提示页面
          openBluetoothWorkFailed(1);
        } else {
          // The serial in the bundle replaces the stored one when present; otherwise the serial
          // from the intent is kept.
          this.serialNumber = d.getString("serialNumber", this.serialNumber);

          long bindUin = d.getLong("binderUin", 0);
          long curUin = 0;
          // If the account id cannot be parsed, curUin stays 0. Because bindUin must be non-zero
          // to match, that case always falls through to a fresh LE scan.
          try {
            curUin = Long.parseLong(app.getCurrentAccountUin());
          } catch (Exception e) {
          }
          if (0 != bindUin && curUin == bindUin) {
            // A device already bound to this account skips scanning and opens its chat screen
            // directly. ScanSettingFinishListener is given this activity.
            DeviceInfo deviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(this.serialNumber, this.productId);
            TencentIMEngine.openDeviceChatActivity(DeviceScanActivity.this, deviceInfo, false, new ScanSettingFinishListener(this));
          } else {
            startBleScan();
          }
        }
        break;
      case 5: {
        // A public device opens a light app built from a temporary DeviceInfo filled from the
        // bundle, and this activity is not finished here. Otherwise the already-bound screen
        // replaces this one.
        boolean needRecompile = d.getBoolean("publicDevice",false);
        if (needRecompile) {
          LightAppUtil obj = new LightAppUtil(DeviceScanActivity.this, new ScanUnrecognizedFinishListener(DeviceScanActivity.this));
          DeviceInfo deviceTemp = new DeviceInfo();
          deviceTemp.name = d.getString("deviceName", "");
          deviceTemp.displayName = d.getString("deviceName", "");
          deviceTemp.din = d.getLong("deviceId", 0);
          deviceTemp.productId = productId;
          deviceTemp.serialNum = serialNumber;
          obj.openLightApp(deviceTemp, null, needRecompile);
        } else {
          Intent i = new Intent();
          i.setClass(DeviceScanActivity.this, DeviceBindedActivity.class);
          startActivity(i);
          finish();
        }
        break;
      }
      case 6: {
        //绑定超时
        Intent i = new Intent(this, DeviceBindConTimeOutAc.class);
        // Passes the device id from the bundle, or 0 when it is missing, to the timeout screen.
        i.putExtra("deviceId", d.getLong("deviceId", 0));
        startActivity(i);
        finish();
        break;
      }
      default:
        showErrorDialog(
            getResources().getString(R.string.device_unrecognize_device),
            getResources().getString(R.string.device_invalid_fetch_info)
        );
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.device_bindwelcom);
    setTitle(R.string.device_qrcode_new);

    Intent intent = getIntent();
    // The serial number and token are stored as given and may be null if the extras are absent.
    serialNumber = intent.getStringExtra("DeviceSN");
    deviceToken = intent.getStringExtra("DeviceToken");
    String pid = intent.getStringExtra("DevicePID");
    try {
      // A missing or non-numeric DevicePID finishes the activity before the receiver is registered
      // or any scan starts.
      productId = Integer.parseInt(pid);
    } catch (Exception e) {
      if (QLog.isColorLevel()) {
        QLog.d(logTag, 2, "parse pid error:" + e.getMessage());
      }
      finish();
      return;
    }

    // A non-zero report sequence from the caller is reused, so reports join the caller's sequence;
    // otherwise a new sequence is created.
    long dataReportSeq = intent.getLongExtra("DataReportSeq", 0);
    if (dataReportSeq == 0L) {
      SmartDeviceReport.getInstance().createSeq(1);
    } else {
      SmartDeviceReport.getInstance().seq = dataReportSeq;
    }
    SmartDeviceReport.getInstance().serialNum = serialNumber;
    SmartDeviceReport.getInstance().productId = productId;

    scanReceiver = new ScanResultReceiver(this);
    IntentFilter filter = new IntentFilter();

    // These five broadcast actions are everything the receiver gets. Results for any other action
    // never reach this screen.
    filter.addAction("onBindFlowNotify");
    filter.addAction("onScanFound");
    filter.addAction("onScanTimeout");
    filter.addAction("deviceImageUpdate");
    filter.addAction("SmartDevice_ProductFetchRst");
    registerReceiver(scanReceiver, filter);

    Button searchBtn = (Button) findViewById(R.id.search_button);
    if (searchBtn != null) {
      searchBtn.setOnClickListener(new ScanRetryClickListener(this));
    }

    Button bottomBtn = (Button) findViewById(R.id.binded_button);
    if (bottomBtn != null) {
      bottomBtn.setOnClickListener(new ScanCloseClickListener(this));
    }

    // Starts the scan as soon as the listeners are in place; isScanning is set right after the
    // call.
    TencentIMEngine.startDeviceScan(productId, serialNumber, deviceToken);
    isScanning = true;

    // Optional profile data from the caller. Any failure here, such as a bad parcelable, is
    // ignored so the scan flow carries on.
    try {
      String nickname = intent.getStringExtra("nickname");
      if (nickname != null) {
        app.setNickName(nickname);
        app.setFaceBitmap((Bitmap)intent.getParcelableExtra("bitmap"));
      }
    } catch (Exception e) {
    }

    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.bindwel_layout);
    CircularProgressBar progressBar = new CircularProgressBar(this, null);
    progressBar.setRimWidth(DisplayUtil.dip2px(this, 1.0F));
    progressBar.setBarWidth(DisplayUtil.dip2px(this, 1.0F));
    progressBar.setRimColor(getResources().getColor(2131427374));
    progressBar.setBarColor(Color.parseColor("#FFE2E2E2"));

    // The ring is 90 dp square and centred in the frame, with a 1 dp rim and a 1 dp bar.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtil.dip2px(this, 90.0F), DisplayUtil.dip2px(this, 90.0F));
    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    progressBar.setLayoutParams(params);

    frameLayout.addView(progressBar);

    if (progressTimer == null) {
      progressTimer = new Timer();
      // Runs ScanProgressTask at once and then every 100 ms, which is ten ticks per second, until
      // onDestroy cancels the timer. The null check stops a second timer from being created.
      progressTimer.schedule(new ScanProgressTask(this, progressBar), 0, 100);
    }

    ImageView deviceIcon = (ImageView) findViewById(R.id.deviceicon);
    Bitmap bp = DeviceHeadMgr.getInstance().getDeviceHead(productId);
    if (bp != null && deviceIcon != null) {
      deviceIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), bp));
    }
    TextView textView = (TextView) findViewById(R.id.devicename);
    ProductInfo productInfo = TencentIMEngine.getProductInfo(productId);
    if (productInfo != null) {
      textView.setText(productInfo.deviceName);
    }
  }

  @Override
  protected void onDestroy() {
    if (progressTimer != null) {
      progressTimer.cancel();
      progressTimer = null;
    }
    bindStep = 0;
    super.onDestroy();

    // The LE scanner is only touched on devices that report the Bluetooth LE feature, which
    // matches the check used before scanning in handleScanResult.
    if (getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
      ScanManager.getInstance().deviceSn = null;
      ScanManager.getInstance().toggleLeScan(false);
      bleScanActive = false;
    }
    // not registered when onCreate finished early
    if (scanReceiver != null) {
      unregisterReceiver(scanReceiver);
    }
  }

  public void bindDevice() {
    if (QLog.isColorLevel()) {
      QLog.d(logTag, 2, "bindDevice");
    }
    Intent intent = new Intent(this, DeviceBindConfirmActivity.class);
    intent.putExtra("serialNumber", serialNumber);
    intent.putExtra("productId", productId);
    intent.putExtra("productType", productType);
    startActivity(intent);
    finish();
  }

  /**
   * Refreshes the name and icon views of the search layout. Each view is updated only when both
   * the view and its data exist.
   */
  private void updateDeviceHeader() {
    ProductInfo productInfo = TencentIMEngine.getProductInfo(productId);
    TextView txtDeviceName = (TextView) super.findViewById(R.id.device_name);
    if (txtDeviceName != null && productInfo != null)
      txtDeviceName.setText(productInfo.deviceName);

    ImageView imgIcon = (ImageView) super.findViewById(R.id.device_icon);
    Bitmap deviceIcon = DeviceHeadMgr.getInstance().getDeviceHead(productId);
    if (deviceIcon != null && imgIcon != null) {
      imgIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), deviceIcon));
    }
  }

  /**
   * Shows the search layout with the given title and text. With showLoading, an animated loading
   * drawable is created once and started beside the title; repeat calls reuse it. Without
   * showLoading, the error icon is shown and any running loading animation is stopped and dropped.
   */
  private void showSearchState(int titleResId, String content, boolean showLoading) {
    updateDeviceHeader();
    View searchView = findViewById(R.id.device_search_layout);
    if (searchView != null) {
      searchView.setVisibility(View.VISIBLE);
    }

    TextView title = (TextView) findViewById(R.id.search_title);
    if (title != null) {
      title.setText(titleResId);
    }

    TextView contentView = (TextView) findViewById(R.id.search_content);
    if (contentView != null) {
      contentView.setText(content);
    }

    if (showLoading) {
      ImageView iv = (ImageView) findViewById(R.id.search_icon);
      if (iv != null) {
        iv.setImageDrawable(null);
      }
      if (this.loadingDrawable == null) {
        this.loadingDrawable = getResources().getDrawable(R.drawable.common_loading);
        if (title != null) {
          title.setCompoundDrawablePadding(10);
          title.setCompoundDrawablesWithIntrinsicBounds(this.loadingDrawable, null, null, null);
        }
        ((Animatable) this.loadingDrawable).start();
      }
    } else {
      ImageView iv = (ImageView) findViewById(R.id.search_icon);
      if (iv != null) {
        iv.setImageDrawable(getResources().getDrawable(R.drawable.device_search_error));
      }
      if (loadingDrawable != null) {
        ((Animatable) loadingDrawable).stop();
        if (title != null) {
          title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Clearing the cached drawable lets the next loading state create and start a new one.
        loadingDrawable = null;
      }
    }
  }

  /**
   * Switches to the error state and leaves only the search button visible, so the user can retry.
   */
  public void showSearchError() {
    int titleResId = R.string.device_search_error_title;
    String content = getResources().getString(R.string.device_search_error_content);
    showSearchState(titleResId, content, false);

    Button searchButt = (Button) findViewById(R.id.search_button);
    if (searchButt != null) {
      searchButt.setVisibility(View.VISIBLE);
    }

    Button bindButt = (Button) findViewById(R.id.binded_button);
    if (bindButt != null) {
      bindButt.setVisibility(View.GONE);
    }
  }

  /**
   * Switches to the searching state, hides both buttons, and starts a LAN scan with the given
   * firstScan flag.
   */
  public void startLanScan(int firstScan) {
    int titleResId = R.string.device_searching_title;
    String content = getResources().getString(R.string.device_searching_content);
    showSearchState(titleResId, content, true);

    Button searchButt = (Button) findViewById(R.id.search_button);
    if (searchButt != null) {
      searchButt.setVisibility(View.GONE);
    }

    Button bindButt = (Button) findViewById(R.id.binded_button);
    if (bindButt != null) {
      bindButt.setVisibility(View.GONE);
    }

    isScanning = true;
    TencentIMEngine.startLanDeviceScan(productId, serialNumber, firstScan);
  }

  /**
   * Every error dialog has only a negative button, handled by ScanExitDialogListener.
   */
  private void showErrorDialog(String title, String message) {
    QQCustomDialog dialog = DialogUtil.createCustomDialog(this, 230);
    dialog.setNegativeButton(2131366476, new ScanExitDialogListener(this));
    dialog.setTitle(title);
    dialog.setMessage(message);
    dialog.show();
  }

  public void showProgressDialog() {
    // A new dialog is created only when none is showing, so repeated calls do not stack dialogs.
    if (progressDialog == null || !progressDialog.isShowing()) {
      int progressDialogWidth = getResources().getDimensionPixelSize(2131492899);
      progressDialog = new QQProgressDialog(this, progressDialogWidth);
      progressDialog.setTipsText(getString(2131362280));
      progressDialog.setContentView(2130904678);
      progressDialog.show();
    }
  }

  public void dismissProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // The field is always cleared, even if the dialog was not showing, so the next
    // showProgressDialog creates a new one.
    progressDialog = null;
  }

  /**
   * Opens the Bluetooth failure page with tipsType fixed at 1 and the given subtype, then finishes
   * this screen.
   */
  public void openBluetoothWorkFailed(int tipsType) {
    if (QLog.isColorLevel()) {
      QLog.d(logTag, 2, "bindWifiDevice");
    }
    Intent intent = new Intent(this, BluetoothWorkFailedActivity.class);
    intent.putExtra("tipsType", 1);
    intent.putExtra("subTipsType", tipsType);
    startActivity(intent);
    finish();
  }

  private void handleStorageDevice() {
    DeviceInfo deviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(this.serialNumber, this.productId);
    // A storage device with status 3 opens its light app with ScanUnrecognizedDialogListener and
    // keeps this screen. Any other status opens the rebind screen and finishes this one.
    if (deviceInfo.status == 3) {
      LightAppUtil obj = new LightAppUtil(DeviceScanActivity.this, new ScanUnrecognizedDialogListener(DeviceScanActivity.this));
      obj.openLightApp(deviceInfo, null, false);
    } else {
      Intent intent = new Intent(this, WiFiStorageRebindActivity.class);
      intent.putExtra("serialNumber", serialNumber);
      intent.putExtra("productId", productId);
      startActivity(intent);
      finish();
    }
  }
}
