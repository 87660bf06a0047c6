/*
 * Confirms a shared device or opens a public device's chat. onCreate takes the din from the
 * troop_uin extra. On the public path it opens the chat from a static cache or requests device
 * info from CommDevSvr.deviceInfo. On the share path it shows a progress dialog and looks the din
 * up in the server device list, waiting on receivers for login or a list refresh when needed. A
 * found device either opens its chat or fills the confirm fields and posts message 2 to handler.
 * Tapping bind starts the bind and sets bindPending, which NotifyReceiver needs before returning
 * the result.
 */
package com.tencent.device.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.device.utils.UniAgentHelper;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.widget.ClickableColorSpanTextView;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.mobileqq.widget.StatableSpanTextView;
import com.tencent.open.base.ToastUtil;
import com.tencent.qphone.base.util.QLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ShareHeaderClickListener;
import unnamed.OpenPublicDeviceCallback;
import unnamed.PublicDeviceChatCallback;
import unnamed.DeviceInfoCallback;
import unnamed.ShareImageLoadTask;
import unnamed.SpanClickListener;
import unnamed.ShareHandler;
import unnamed.DeviceChatCallback;
import unnamed.LoginReceiver;
import unnamed.DeviceListReceiver;

public class DeviceShareConfirmActivity extends QQSmartDeviceBaseActivity implements View.OnClickListener {
    public static String TAG = "smartdevice::ui.share_confirm_activity";
    /**
     * Shared by every instance for the life of the class. It maps a din string to the DeviceInfo
     * built from the service reply, so reopening the same public device skips the request.
     */
    private static HashMap deviceInfoCache = new HashMap();
    /**
     * Set when a bind starts and cleared by NotifyReceiver on the first matching bind
     * notification; while it is false, bind notifications are ignored.
     */
    boolean bindPending;
    private Button bindButton;
    private ImageView deviceIcon;
    private String deviceName;
    /**
     * NotifyReceiver posts bind results here as message 0 with the result in arg1, and
     * showShareFlow posts message 2 once the confirm fields are filled.
     */
    public Handler handler = new ShareHandler(this);
    /**
     * Created only on the waiting paths of shareDevice, so onDestroy unregisters it only when it
     * is non-null; the same holds for loginReceiver.
     */
    public DeviceListReceiver deviceListReceiver;
    public LoginReceiver loginReceiver;
    private DeviceShareConfirmActivity$NotifyReceiver notifyReceiver;
    private QQProgressDialog progressDialog;
    private int productId;
    private int productType;
    private String serialNum;
    private String troopUin;
    private String uinName;

    /**
     * 跳转到处理分享设备的私有方法
     * 
     * @param deviceInfo
     * @param sender
     */
    private void showShareFlow(DeviceInfo deviceInfo, String sender) {
        // Assumes the share path of onCreate created progressDialog; the public path leaves it
        // null.
        progressDialog.dismiss();

        // With isAdmin 1 or 0 the chat opens directly and no confirmation is shown; every other
        // value goes on to fill the confirm page.
        if (deviceInfo.isAdmin == 1
                || deviceInfo.isAdmin == 0) {
            TencentIMEngine.openDeviceChatActivity(this, deviceInfo,
                    false, new DeviceChatCallback(this));
            return;
        } else {
            SmartDeviceReport.getInstance().setSource(3);
            final SmartDeviceReport smartDeviceReport = SmartDeviceReport.getInstance();
            smartDeviceReport.serialNum = deviceInfo.serialNum;
            smartDeviceReport.productId = deviceInfo.productId;
            smartDeviceReport.reportEvent(null, "Usr_Entrance", 3);
            smartDeviceReport.reportEvent(null, "Usr_Show_Bind_Activity_UI", 0);

            ProductInfo productInfo = TencentIMEngine.getProductInfo(deviceInfo.productId);
            // The product's registered name wins, and the device's own name is the fallback when
            // no ProductInfo is known for its product id.
            this.deviceName = productInfo == null ? deviceInfo.name : productInfo.deviceName;

            this.serialNum = deviceInfo.serialNum;
            this.productId = deviceInfo.productId;
            this.productType = deviceInfo.productType;

            // productId and serialNum are stored first because onClick's bind call and
            // NotifyReceiver's image check read them later.
            this.handler.sendEmptyMessage(2);
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "DeviceBindFlow::Share device " + this.deviceName);
            }
        }
    }

    /**
     * Static accessors and forwarders expose private fields and methods to code outside the class,
     * such as NotifyReceiver's getProductId and getDeviceIcon calls.
     */
    public static QQProgressDialog getProgressDialog(DeviceShareConfirmActivity x0) {
        return x0.progressDialog;
    }

    public static int getProductId(DeviceShareConfirmActivity x0) {
        return x0.productId;
    }

    public static ImageView getDeviceIcon(DeviceShareConfirmActivity x0) {
        return x0.deviceIcon;
    }

    public static String getSerialNum(DeviceShareConfirmActivity x0) {
        return x0.serialNum;
    }

    public static void setupShareViews(DeviceShareConfirmActivity x0) {
        x0.initShareViews();
    }

    public static void handleShareDevice(DeviceShareConfirmActivity x0, DeviceInfo x1, String x2) {
        x0.showShareFlow(x1, x2);
    }

    public static void handlePublicDeviceInfo(DeviceShareConfirmActivity x0, JSONObject x1) {
        x0.openPublicDevice(x1);
    }

    /**
     * 解析设备信息请求的返回结果，并打开公共设备的会话页
     * @param public_device 请求返回的json
     */
    private void openPublicDevice(JSONObject public_device) {
        try {
            // The reply's data field is itself a JSON string and is parsed a second time. For
            // example, data {"product_id":5,"dev_sn":"A1","device_name":"Lamp"} with troopUin
            // "1001" yields din 1001, productId 5, serialNum A1 and name Lamp.
            JSONObject json = new JSONObject(public_device.getString("data"));
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.din = Long.parseLong(this.troopUin);
            deviceInfo.productId = json.getInt("product_id");
            deviceInfo.serialNum = json.getString("dev_sn");
            deviceInfo.name = json.getString("device_name");

            TencentIMEngine.openDeviceChatActivity(this, deviceInfo, true, new OpenPublicDeviceCallback(this));
            // Cached only after the chat was opened without an exception, keyed by the same
            // troopUin string that loadPublicDevice looks up.
            DeviceShareConfirmActivity.deviceInfoCache.put(this.troopUin, deviceInfo);
        } catch (Exception e) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "openPublicDevice error:" + e.getMessage());
            }
            ToastUtil.getInstance().showToast("获取公共设备信息失败");
            finish();
        }
    }

    /**
     * 通过din打开公共设备页，没有缓存时先请求设备信息
     */
    private void loadPublicDevice() {
        // A cache hit opens the chat with no network call; otherwise the network is required and
        // the reply is handed to DeviceInfoCallback.
        if (DeviceShareConfirmActivity.deviceInfoCache.get(this.troopUin) != null) {
            TencentIMEngine.openDeviceChatActivity(this, (DeviceInfo)DeviceShareConfirmActivity.deviceInfoCache.get(this.troopUin), true, new PublicDeviceChatCallback(this));
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.getInstance().showToast("获取公共设备信息失败");
            finish();
        } else {
            UniAgentHelper uniAgent = new UniAgentHelper();
            uniAgent.setup("CommDevSvr.deviceInfo", new DeviceInfoCallback(this), this.appInterface);
            JSONObject param = new JSONObject();
            try {
                // needCookie is 1 and din is the troop_uin extra as a string; a JSONException here
                // is only printed and the request is still sent.
                param.putOpt("needCookie", 1);
                param.putOpt("din", this.troopUin);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            uniAgent.sendRequest(this, param.toString());
        }
    }

    /**
     * 公共设备直接打开设备页，否则进入分享确认流程
     *
     * @param bundle
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        this.troopUin = intent.getStringExtra("troop_uin");
        this.uinName = intent.getStringExtra("uinname");
        //公共设备直接打开设备页
        if (intent.getIntExtra("public_device", 0) != 0) {
            setContentView(R.layout.device_shareconfirm);
            super.rightViewText.setText(2131367865);
            loadPublicDevice();
        } else {
            //分享设备走到这里
            this.progressDialog = new QQProgressDialog(this, getTitleBarHeight());
            this.progressDialog.setTipsText(getString(R.string.device_share_progress));
            this.progressDialog.show();
            setContentView(R.layout.device_shareconfirm);
            setTitle(R.string.device_shareconfirm);
            super.rightViewText.setText(2131367865);
            super.rightViewText.setClickable(true);
            super.rightViewText.setVisibility(0);
            super.rightViewText.setOnClickListener(new ShareHeaderClickListener(this));
            // troopUin is passed as the din and uinName as the sender.
            shareDevice(this.troopUin, this.uinName);
        }

    }

    /**
     * 初始化分享确认页的视图
     */
    private void initShareViews() {
        TextView ownerNickName = (TextView) findViewById(R.id.bindsuccess_devname);
        TextView troopUinText = (TextView) findViewById(R.id.bindsuccess_host);
        TextView devIdText = (TextView) findViewById(R.id.bindsuccess_devid);
        TextView reminder = (TextView) findViewById(R.id.share_content);
        View offline_notice = findViewById(R.id.device_share_deal_bg);
        this.deviceIcon = (ImageView) findViewById(R.id.device_icon);
        ClickableColorSpanTextView agreeCheck = (ClickableColorSpanTextView) findViewById(R.id.device_agree_text_link);

        // The host label shows uinName, and the device-id label shows troopUin, the din read in
        // onCreate.
        troopUinText.setText(this.uinName);
        devIdText.setText(this.troopUin);
        ownerNickName.setText(this.deviceName);
        offline_notice.setVisibility(View.GONE);

        this.bindButton = (Button) findViewById(R.id.bind_button);
        this.bindButton.setOnClickListener(this);

        // notifyReceiver is registered only here, hence the null check in onDestroy; deviceIcon is
        // assigned above, before the receiver can read it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onBindFlowNotify");
        filter.addAction("deviceImageUpdate");
        this.notifyReceiver = new DeviceShareConfirmActivity$NotifyReceiver(this);
        registerReceiver(this.notifyReceiver, filter);

        ThreadManager.executeOnSubThread(new ShareImageLoadTask(this));

        SpannableString agreeString = new SpannableString(getString(R.string.device_agree_text_link));
        // Colors the fixed character range 10 to 21 of the agreement text; DeviceUnBindActivity
        // sets the same span.
        agreeString.setSpan(new StatableSpanTextView.StatableForegroundColorSpan(-16734752), 10, 22, 33);
        agreeCheck.setText(agreeString);
        agreeCheck.setSpanClickListener(new SpanClickListener(this));
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.notifyReceiver != null) {
            unregisterReceiver(this.notifyReceiver);
        }

        if (this.deviceListReceiver != null) {
            unregisterReceiver(this.deviceListReceiver);
        }

        if (this.loginReceiver != null) {
            unregisterReceiver(this.loginReceiver);
        }

        // progressDialog is null on the public path, hence the null check.
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * 点击同意调用底层绑定方法。
     * @param view
     */
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bind_button://开始绑定按钮业务逻辑
                // Without a network the bind is not started and bindPending stays false.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.getInstance().showToast(getString(R.string.network_error));
                    return;
                }
                this.progressDialog.setTipsText(getString(R.string.device_agree_share));
                this.progressDialog.show();
                TencentIMEngine.startDeviceBind(this.productId, this.serialNum, "0.0", 3);
                this.bindPending = true;
                // troopUin is parsed as base 10 here; on this path it already passed
                // Long.parseLong in shareDevice.
                SmartDeviceReport.report(null, Long.parseLong(this.troopUin, 10), "Usr_Share_Button", 0, 0, this.productId);
                SmartDeviceReport.getInstance().reportEvent(null, "Usr_Bind_Activity", 1);
                break;
            default:
                break;
        }
    }

    /**
     * 查找被分享的设备；未登录或设备不在列表中时，注册广播等待登录或设备列表更新
     * @param din
     * @param sender
     */
    protected void shareDevice(String din, String sender) {
        // din must be a decimal long; Long.parseLong throws otherwise.
        Long dinLong = Long.parseLong(din);
        // A self uin of 0 is treated as not logged in, so the lookup is deferred to receivers for
        // the login broadcast and the device-list result.
        if (TencentIMEngine.getSelfUin() == 0L) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("SmartDevice_login");
            this.loginReceiver = new LoginReceiver(this, null);
            registerReceiver(this.loginReceiver, filter);

            // The filter object is reused, so by the time deviceListReceiver is registered its
            // filter holds both the login and the device-list actions.
            filter.addAction("SmartDevice_UpdateDeviceListResult");
            this.deviceListReceiver = new DeviceListReceiver(this, this, dinLong, sender);
            registerReceiver(this.deviceListReceiver, filter);
        } else {
            // When logged in, this is a linear search of the cached server list; a miss registers
            // for the list result and asks the engine to refresh it.
            DeviceInfo deviceInfo = findDeviceByDin(dinLong.longValue());
            if (deviceInfo == null) {
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "devinfo==null, update devicelist");
                }

                IntentFilter filter = new IntentFilter();
                filter.addAction("SmartDevice_UpdateDeviceListResult");
                this.deviceListReceiver = new DeviceListReceiver(this, this, dinLong, sender);
                registerReceiver(this.deviceListReceiver, filter);
                TencentIMEngine.updateServerDeviceList();
                return;
            }

            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "devinfo!=null, goto agree sharedevice");
            }

            showShareFlow(deviceInfo, sender);
            // Reported with the value 2 in the position where DeviceShareFailedActivity passes 3.
            SmartDeviceReport.report(null, deviceInfo.din, "Usr_Share_Confirm", 0, 2, deviceInfo.productId);
        }
    }

    /**
     * Returns the first entry whose din equals the argument, or null when the list is null or has
     * no match.
     */
    public DeviceInfo findDeviceByDin(long din) {
        DeviceInfo[] deviceList = TencentIMEngine.getServerDeviceList();
        if (deviceList != null) {
            for (DeviceInfo tmpInfo : deviceList) {
                if (tmpInfo.din == din) return tmpInfo;
            }
        }
        return null;
    }


}
