/*
 * Collects the Wi-Fi network and password a smart device should join, then hands them to the next
 * binding page. onCreate reads the scanned device's product id and serial number from a shared
 * static bundle, shows the phone's current SSID, starts a Wi-Fi scan through the bind helper and
 * wires the click listeners, which reach the activity's private state through the static
 * accessors. When the scan reports back, onScanFinished decides whether the current network counts
 * as found and shows or hides a hint. A network chosen in the picker comes back through
 * onActivityResult. syncWifiInfo packs the SSID, password and property ids into an Intent for
 * either the prepare page or the connecting page, then closes this screen.
 */
package com.tencent.device.activities;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.device.utils.WifiDeviceBindHelper;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.widget.ClearableEditText;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.WifiBindClickListener;
import unnamed.WifiBindCloseClickListener;
import unnamed.WifiSelectClickListener;
import unnamed.PasswordVisibilityClickListener;

/**
 * Registered as the helper's scan-finish listener in onCreate, so onScanFinished runs when the
 * scan started there completes.
 */
public class WifiDeviceBindActivity extends QQSmartDeviceBaseActivity implements WifiDeviceBindHelper.WifiScanFinishListener
{
    static int RETRY_DELAY = 2500;
    static int POLL_INTERVAL = 200;
    /**
     * Request code matched in onActivityResult; results carrying any other code are ignored.
     */
    static int REQUEST_CODE_WIFI = 100;
    static int SCAN_TIMEOUT = 8000;
    // Seconds the device gets to join the network after the Wi-Fi config is pushed; the connecting
    // page counts down from it.
    static int configTimeout = 60;
    public static String TAG = "smartdevice::ui.wifisync_activity";
    Button nextButton;
    /**
     * Name of the network to configure, with surrounding quotes stripped; set from the current
     * connection in onCreate and replaced by a picker result.
     */
    String ssid = null;
    private WifiDeviceBindHelper bindHelper;
    private ImageView hintImage;
    private ClearableEditText passwordEdit;
    private ImageView passwordToggle;
    private int deviceType;
    private int productId;
    private String serialNumber;
    private TextView ssidText;
    /**
     * Set by onScanFinished from the helper's check on the current SSID and BSSID; after each such
     * callback wifiMissing holds its opposite, while before it both are false.
     */
    private boolean wifiFound;
    private WifiInfo wifiInfo;
    private boolean wifiMissing;
    private boolean passwordHidden = true;
    /**
     * Replaced in onCreate by the launching Intent's extra, which may leave it null; forwarded
     * unchanged to the next page.
     */
    private ArrayList propertyIds = new ArrayList();

    // Accessors used by the click listeners
    public static ImageView getPasswordToggle(WifiDeviceBindActivity activity)
    {
        return activity.passwordToggle;
    }

    public static ClearableEditText getPasswordEdit(WifiDeviceBindActivity activity)
    {
        return activity.passwordEdit;
    }

    public static boolean isWifiFound(WifiDeviceBindActivity activity)
    {
        return activity.wifiFound;
    }

    /**
     * Stores the flag and returns the same value, so a caller can assign and test in one
     * expression.
     */
    public static boolean setPasswordHidden(WifiDeviceBindActivity activity, boolean passwordHidden)
    {
        activity.passwordHidden = passwordHidden;
        return passwordHidden;
    }

    public static boolean isWifiMissing(WifiDeviceBindActivity activity)
    {
        return activity.wifiMissing;
    }

    public static boolean isPasswordHidden(WifiDeviceBindActivity activity)
    {
        return activity.passwordHidden;
    }

    // Nothing connects on this screen (the Wi-Fi config is pushed from the connecting page), so the
    // network picker is never held back by a connection.
    public static boolean isConnecting(WifiDeviceBindActivity activity)
    {
        return false;
    }

    // The picker lists the networks of a Wi-Fi scan, so it opens only with Wi-Fi switched on.
    public static boolean checkWifiEnabled(WifiDeviceBindActivity activity)
    {
        WifiManager wifiManager = (WifiManager)activity.getSystemService("wifi");
        // A missing WifiManager is treated like disabled Wi-Fi: the toast is shown and false is
        // returned.
        if ((wifiManager != null) && wifiManager.isWifiEnabled())
            return true;
        QQToast.makeText(activity, activity.getString(R.string.device_remain_network_nowifi), 0).show();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPE8O1fCan6bE69H+fDWiqtCe4byAzCI+7XXlJPHy0wTwlw7EDIHzxowPfhkmWyFPg0tOeja9h+UsoiQTvitSmYmcj2f05cEyCF0/lZUJgYZqTek9CUA2W9D");
        // -1 is Activity.RESULT_OK; a cancelled picker or another request code leaves the SSID and
        // password untouched.
        if ((resultCode == -1) && (requestCode == REQUEST_CODE_WIFI))
        {
            this.ssid = data.getStringExtra("ssid");
            // Strips one pair of surrounding quotes, e.g. "Home" in quotes becomes Home; an
            // unquoted name is kept as is.
            if ((this.ssid != null) && (this.ssid.startsWith("\"")) && (this.ssid.endsWith("\"")))
                this.ssid = this.ssid.substring(1, -1 + this.ssid.length());
            if ((this.ssidText != null) && (this.ssid != null))
                this.ssidText.setText(this.ssid);
            // Choosing a new network clears the old password and returns the field to masked mode,
            // keeping passwordHidden in step with the toggle icon.
            if ((this.passwordEdit != null) && (this.passwordToggle != null))
            {
                this.passwordEdit.setText("");
                this.passwordToggle.setImageResource(2130838345);
                this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                this.passwordHidden = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPE8O1fCan6bE69H+fDWiqtCe4byAzCI+7XXlJPHy0wTwlw7EDIHzxowPfhkmWyFPg1gXUqWVol0lXOcXDX6PsoDXL4NBUBnHqo=");
        super.onCreate(paramBundle);
        super.setContentView(R.layout.device_wifi_bind);
        // Device identity comes from the static scan-result bundle rather than the Intent; when it
        // is null, productId stays 0 and serialNumber null, so syncWifiInfo later launches
        // nothing.
        Bundle localBundle = TencentIMEngine.sDeviceScanResultData;
        if (localBundle != null)
        {
            this.productId = localBundle.getInt("productId", 0);
            this.serialNumber = localBundle.getString("serialNumber");
            this.deviceType = TencentIMEngine.getProductInfo(this.productId).deviceType;
        }
        Intent localIntent = getIntent();
        if (localIntent != null)
            this.propertyIds = localIntent.getIntegerArrayListExtra("propertyIds");
        // The title depends on whether property id 200031 is in the list; a null list takes the
        // default title.
        if ((this.propertyIds != null) && (this.propertyIds.contains(Integer.valueOf(200031))))
            setTitle("\u8fde\u63a5\u7f51\u7edc");
        else
            setTitle(R.string.device_qrcode_new);
        // The scan is started before the current connection is read; its outcome arrives in
        // onScanFinished, which relies on ssid and wifiInfo.
        this.bindHelper = new WifiDeviceBindHelper(this);
        this.bindHelper.setScanFinishListener(this);
        this.bindHelper.startScan();
        this.wifiInfo = ((WifiManager)getSystemService("wifi")).getConnectionInfo();
        this.ssid = this.wifiInfo.getSSID();
        if ((this.ssid != null) && (this.ssid.startsWith("\"")) && (this.ssid.endsWith("\"")))
            this.ssid = this.ssid.substring(1, -1 + this.ssid.length());
        // Android reports <unknown ssid> when no network name is available, so a fixed label is
        // shown in its place.
        if ("<unknown ssid>".equals(this.ssid))
            this.ssid = "\u672a\u8fde\u63a5WiFi";
        this.ssidText = ((TextView)super.findViewById(R.id.wifi_ssid_text));
        if ((this.ssidText != null) && (this.ssid != null))
            this.ssidText.setText(this.ssid);
        this.nextButton = ((Button)findViewById(R.id.wifi_next_button));
        this.nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.device_btn_rightraw), null);
        this.nextButton.setOnClickListener(new WifiBindClickListener(this));
        // Only Wi-Fi is supported for network configuration
        if ((this.ssidText != null) && (NetworkUtil.getNetworkType(this) != 1))
        {
            this.ssidText.setText(getResources().getString(R.string.device_remain_network_nowifi));
            // Picks the number shown in the toast: types 2 and 3 map to themselves and every other
            // type to 4, e.g. type 3 gives 3 and type 0 gives 4.
            int generation = NetworkUtil.getNetworkType(this) == 2 ? 2 : NetworkUtil.getNetworkType(this) == 3 ? 3 : NetworkUtil.getNetworkType(this) == 4 ? 4 : 4;
            QQToast.makeText(this, "\u6682\u4e0d\u652f\u6301" + generation + "G\u914d\u7f51\uff0c\u8bf7\u8fde\u63a5wifi\u540e\u91cd\u65b0\u914d\u7f51", 2000).show();
            // Disables the next step so no network config can be sent while the phone is off
            // Wi-Fi.
            this.nextButton.setClickable(false);
            this.nextButton.setEnabled(false);
        }
        this.passwordEdit = ((ClearableEditText)super.findViewById(R.id.wifi_password_edit));
        this.leftView.setText("\u8fd4\u56de");
        this.leftView.setOnClickListener(new WifiBindCloseClickListener(this));
        this.hintImage = ((ImageView)super.findViewById(R.id.wifi_hint_image));
        ((RelativeLayout)super.findViewById(R.id.wifi_select_layout)).setOnClickListener(new WifiSelectClickListener(this));
        this.passwordToggle = ((ImageView)super.findViewById(R.id.wifi_password_toggle));
        this.passwordToggle.setOnClickListener(new PasswordVisibilityClickListener(this));
        // Reports reaching this screen with the product id, which is 0 if no scan-result bundle
        // was present.
        SmartDeviceReport.report(null, "Usr_Bind_Net_Setting", 0, 0, this.productId);
        SmartDeviceReport.getInstance().reportEvent(null, "Usr_Show_WifiConfig_UI", 0);
    }

    @Override
    protected void onDestroy()
    {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPE8O1fCan6bE69H+fDWiqtCe4byAzCI+7XXlJPHy0wTwlw7EDIHzxowPfhkmWyFPg0K4MHHjstt55nHNCEJirRO");
        super.onDestroy();
        // The null check makes a repeated call harmless, and the reference is dropped once the
        // helper is released.
        if (this.bindHelper != null)
        {
            this.bindHelper.release();
            this.bindHelper = null;
        }
    }

    @Override
    public void onScanFinished()
    {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPE8O1fCan6bE69H+fDWiqtCe4byAzCI+7XXlJPHy0wTwlw7EDIHzxowPfhkmWyFPg2SfSDcX54nd7CTcGFZBUu/JLrYPaAw6Ak=");
        // With a null SSID the check is skipped and wifiFound keeps its previous value, false
        // unless set earlier.
        if (this.ssid != null)
            this.wifiFound = this.bindHelper.isOn2GBand(this.ssid, this.wifiInfo.getBSSID());
        if ((this.ssidText != null) && (this.ssid != null))
        {
            if (this.wifiFound)
                this.ssidText.setText(this.ssid);
            else
                this.ssidText.setHint("\u8bf7\u9009\u62e9\u7f51\u7edc");
        }
        // 4 and 0 are View.INVISIBLE and View.VISIBLE: the hint shows only when the network was
        // not found.
        if (this.wifiFound)
        {
            this.hintImage.setVisibility(4);
            this.wifiMissing = false;
        }
        else
        {
            this.hintImage.setVisibility(0);
            this.wifiMissing = true;
        }
    }

    public void syncWifiInfo()
    {
        PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPE8O1fCan6bE69H+fDWiqtCe4byAzCI+7XXlJPHy0wTwlw7EDIHzxowPfhkmWyFPg0epqlL5pRPpsME0Jt17SPxzFGxyq7KRQ0=");
        if (this.passwordEdit != null)
        {
            // The soft keyboard is hidden before leaving, using the password field's window token.
            InputMethodManager localInputMethodManager = (InputMethodManager)getSystemService("input_method");
            if (localInputMethodManager != null)
                localInputMethodManager.hideSoftInputFromWindow(this.passwordEdit.getWindowToken(), 0);
        }
        if (QLog.isColorLevel())
            QLog.d(TAG, 2, "start sync wifi info to pid:" + this.productId + " sn:" + this.serialNumber);
        String password = "";
        if (this.passwordEdit != null)
            password = this.passwordEdit.getText().toString();
        // Without a serial number or SSID nothing is launched, but the screen still closes below.
        if ((this.serialNumber != null) && (this.ssid != null))
        {
            String utf8Ssid = this.ssid;
            try
            {
                // Both strings are encoded with the platform default charset and decoded as UTF-8;
                // with a UTF-8 default the text comes out unchanged.
                utf8Ssid = new String(this.ssid.getBytes(), "UTF-8");
                password = new String(password.getBytes(), "UTF-8");
            }
            catch (UnsupportedEncodingException localUnsupportedEncodingException)
            {
                // UTF-8 is always available
            }
            ProductInfo localProductInfo = TencentIMEngine.getProductInfo(this.productId);
            boolean voicePrepare = false;
            // Products whose bindType is 8 or 9 go to the prepare page with voiceprepare set; all
            // others, and an unknown product, go straight to the connecting page.
            if ((localProductInfo != null) && ((localProductInfo.bindType == 8) || (localProductInfo.bindType == 9)))
                voicePrepare = true;
            SmartDeviceReport.getInstance().reportEvent(null, "Usr_WifiConfig", 1);
            Intent localIntent = new Intent();
            localIntent.putIntegerArrayListExtra("propertyIds", this.propertyIds);
            if (voicePrepare)
            {
                localIntent.setClass(this, DeviceBindPrepareRemaindAC.class);
                localIntent.putExtra("voiceprepare", true);
            }
            else
            {
                localIntent.setClass(this, DeviceBindConnectingAC.class);
            }
            // The SSID and password travel as Intent extras under these keys to whichever page was
            // chosen.
            localIntent.putExtra("utf8Ssid", utf8Ssid);
            localIntent.putExtra("utf8Pass", password);
            startActivity(localIntent);
        }
        // finish runs on both paths, so this screen closes whether or not a next page was started.
        finish();
    }
}
